// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationOptions;

/** Flat keys only (keys may hold spaces); a value not set reads from the defaults. */
public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();
	private final ConfigurationOptions options = new ConfigurationOptions();
	private FileConfiguration defaults;

	public ConfigurationOptions options() {
		return options;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public Object get(String path) {
		if (values.containsKey(path))
			return values.get(path);
		return defaults == null ? null : defaults.get(path);
	}

	public void set(String path, Object value) {
		if (value == null)
			values.remove(path);
		else
			values.put(path, value);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** The keys set here, after the defaults' keys when copyDefaults is on. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		if (options.copyDefaults() && defaults != null)
			keys.addAll(defaults.getKeys(deep));
		keys.addAll(values.keySet());
		return keys;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean b && b;
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	/** What save writes: the defaults' entries first when copyDefaults is on, then the values. */
	protected Map<String, Object> toWrite() {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String key : getKeys(false))
			out.put(key, get(key));
		return out;
	}

	public abstract String saveToString();

	public abstract void loadFromString(String contents);

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}
}
