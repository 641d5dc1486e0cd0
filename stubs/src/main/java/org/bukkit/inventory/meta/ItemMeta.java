// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory.meta;

import java.util.List;

/** An item's display name and lore. ItemStack hands out and takes copies. */
public interface ItemMeta {
	boolean hasDisplayName();

	/** The display name, or "" when none is set. */
	String getDisplayName();

	/** null clears the name. */
	void setDisplayName(String name);

	boolean hasLore();

	/** A copy of the lore, or null when there is none. */
	List<String> getLore();

	/** null or an empty list clears the lore. */
	void setLore(List<String> lore);
}
