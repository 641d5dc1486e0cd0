package com.MT.triggersUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;

/**
 * An object kept between server runs by Java serialization. Each one is one file:
 * plugin data folder / folder / name. The object registers itself when made and is written by
 * saveAll; loadAll reads every file of every subfolder of the data folder back.
 */
public abstract class Saveable implements Serializable {

	private static final long serialVersionUID = 4172985530318820611L;

	/**
	 * The plugin whose data folder holds the files. Must be set before loadAll.
	 */
	public static Plugin plugin;

	//every object that saveAll writes
	private static ArrayList<Saveable> saveables = new ArrayList<Saveable>();

	private String folder;
	private String name;
	private boolean save = true;
	private boolean delete = false;

	public Saveable(String folder, String name){
		this.folder = folder;
		this.name = name;
		register(this);
		onCreate(true);
	}

	/**
	 * Runs once the object is registered: isFirstTime is true when it was just made, false when it
	 * was read back by loadAll.
	 */
	public abstract void onCreate(boolean isFirstTime);

	public String getFileName(){
		return name;
	}

	public File getFile(){
		return new File(new File(plugin.getDataFolder(), folder), name);
	}

	public void setSave(boolean save){
		this.save = save;
	}

	/**
	 * true deletes the file now, and the object is never written again.
	 */
	public void setDelete(boolean delete){
		this.delete = delete;
		if(delete){
			unregister(this);
			deleteFile();
		}
	}

	/**
	 * The object is no longer registered or saved, and its file is deleted.
	 */
	public void remove(){
		unregister(this);
		deleteFile();
	}

	private void deleteFile(){
		if(plugin != null){
			getFile().delete();
		}
	}

	private void write(){
		File file = getFile();
		file.getParentFile().mkdirs();
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))){
			out.writeObject(this);
		}catch(IOException e){
			plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
		}
	}

	public static void saveAll(){
		for(Saveable saveable : new ArrayList<Saveable>(saveables)){
			if(saveable.delete){
				saveable.deleteFile();
			}else if(saveable.save){
				saveable.write();
			}
		}
	}

	/**
	 * Reads every file in each subfolder of the data folder. A file that cannot be read is logged
	 * and skipped.
	 */
	public static void loadAll(){
		File[] folders = plugin.getDataFolder().listFiles(File::isDirectory);
		if(folders == null){
			return;
		}
		Arrays.sort(folders);
		for(File folder : folders){
			File[] files = folder.listFiles(File::isFile);
			if(files == null){
				continue;
			}
			Arrays.sort(files);
			for(File file : files){
				Saveable saveable;
				try{
					saveable = read(file);
				}catch(IOException | ClassNotFoundException | ClassCastException e){
					plugin.getLogger().log(Level.WARNING, "Could not load " + file + ", skipped", e);
					continue;
				}
				register(saveable);
				saveable.onCreate(false);
			}
		}
	}

	private static Saveable read(File file) throws IOException, ClassNotFoundException{
		try(ObjectInputStream in = new PluginObjectInputStream(new FileInputStream(file))){
			return (Saveable)in.readObject();
		}
	}

	/**
	 * Resolves classes through the plugin's own class loader, which a plain ObjectInputStream
	 * would not use.
	 */
	private static class PluginObjectInputStream extends ObjectInputStream {

		public PluginObjectInputStream(InputStream in) throws IOException{
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
			try{
				return Class.forName(desc.getName(), false, Saveable.class.getClassLoader());
			}catch(ClassNotFoundException e){
				//primitive types
				return super.resolveClass(desc);
			}
		}
	}

	private static void register(Saveable saveable){
		if(!saveables.contains(saveable)){
			saveables.add(saveable);
		}
	}

	private static void unregister(Saveable saveable){
		saveables.remove(saveable);
	}
}
