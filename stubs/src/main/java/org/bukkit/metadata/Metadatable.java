// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** Values are kept per key, one per owning plugin. */
public interface Metadatable {
	void setMetadata(String key, MetadataValue value);

	boolean hasMetadata(String key);

	void removeMetadata(String key, Plugin owningPlugin);
}
