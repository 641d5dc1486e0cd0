package com.MT.triggersUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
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
	private transient boolean removed = false;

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
		File dataFolder = getDataFolder();
		if(dataFolder == null){
			throw new IllegalStateException("Saveable.plugin is not set");
		}
		return new File(new File(dataFolder, folder), name);
	}

	public void setSave(boolean save){
		this.save = save;
	}

	public boolean isSave(){
		return save;
	}

	/**
	 * true deletes the file now, and the object is never written again.
	 */
	public void setDelete(boolean delete){
		this.delete = delete;
		if(delete){
			unregister(this);
			deleteFile();
		}else if(!removed){
			register(this);
		}
	}

	public boolean isDelete(){
		return delete;
	}

	/**
	 * The object is no longer registered or saved, and its file is deleted.
	 */
	public void remove(){
		removed = true;
		unregister(this);
		deleteFile();
	}

	private void deleteFile(){
		if(getDataFolder() == null || folder == null || name == null){
			return;
		}
		File file = getFile();
		if(file.exists() && !file.delete()){
			log(Level.WARNING, "Could not delete " + file, null);
		}
	}

	/**
	 * Serialized in memory first, so a failure leaves the old file as it was.
	 */
	private void write(){
		File file = getFile();
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(this);
			out.close();
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes.toByteArray());
		}catch(IOException | RuntimeException e){
			log(Level.SEVERE, "Could not save " + file, e);
		}
	}

	public static void saveAll(){
		if(getDataFolder() == null){
			log(Level.SEVERE, "Saveable.plugin is not set, nothing saved", null);
			return;
		}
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
	 * and skipped; a file whose object is already registered is skipped.
	 */
	public static void loadAll(){
		File dataFolder = getDataFolder();
		if(dataFolder == null){
			log(Level.SEVERE, "Saveable.plugin is not set, nothing loaded", null);
			return;
		}
		File[] folders = dataFolder.listFiles(File::isDirectory);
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
				}catch(Exception | LinkageError e){
					log(Level.WARNING, "Could not load " + file + ", skipped", e);
					continue;
				}
				if(saveable.folder == null || saveable.name == null){
					log(Level.WARNING, "Could not load " + file + ", it has no name, skipped", null);
					continue;
				}
				if(isRegistered(saveable.folder, saveable.name)){
					continue;
				}
				register(saveable);
				try{
					saveable.onCreate(false);
				}catch(RuntimeException e){
					log(Level.WARNING, "Loading " + file + " failed in onCreate", e);
				}
			}
		}
	}

	private static Saveable read(File file) throws IOException, ClassNotFoundException{
		byte[] bytes = Files.readAllBytes(file.toPath());
		try(ObjectInputStream in = new PluginObjectInputStream(new ByteArrayInputStream(bytes))){
			Object object = in.readObject();
			if(!(object instanceof Saveable)){
				throw new IOException("not a Saveable: " + (object == null ? "null" : object.getClass().getName()));
			}
			return (Saveable)object;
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
		for(Saveable registered : saveables){
			if(registered == saveable){
				return;
			}
		}
		saveables.add(saveable);
	}

	private static void unregister(Saveable saveable){
		saveables.removeIf(registered -> registered == saveable);
	}

	private static boolean isRegistered(String folder, String name){
		for(Saveable registered : saveables){
			if(folder.equals(registered.folder) && name.equals(registered.name)){
				return true;
			}
		}
		return false;
	}

	private static File getDataFolder(){
		if(plugin == null){
			return null;
		}
		return plugin.getDataFolder();
	}

	private static void log(Level level, String message, Throwable thrown){
		Logger logger = plugin != null ? plugin.getLogger() : Bukkit.getLogger();
		if(thrown != null){
			logger.log(level, message, thrown);
		}else{
			logger.log(level, message);
		}
	}
}
