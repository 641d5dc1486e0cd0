// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options);
	}

	@Override
	public String saveToString() {
		Map<String, Object> out = toWrite();
		return out.isEmpty() ? "" : yaml().dump(out);
	}

	@Override
	public void loadFromString(String contents) {
		values.clear();
		// Bad YAML throws SnakeYAML's exception and a non-map top level loads empty; Bukkit throws
		// InvalidConfigurationException for both.
		if (yaml().load(contents) instanceof Map<?, ?> map)
			map.forEach((k, v) -> values.put(String.valueOf(k), v));
	}

	/** An empty configuration when the file does not exist. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try {
				config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				// Bukkit logs this and returns the configuration.
				throw new IllegalArgumentException("Cannot load " + file, e);
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		StringWriter text = new StringWriter();
		try (reader) {
			reader.transferTo(text);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot load configuration", e);
		}
		YamlConfiguration config = new YamlConfiguration();
		config.loadFromString(text.toString());
		return config;
	}
}
