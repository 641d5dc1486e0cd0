// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends Container {
	Chest(Block block) {
		super(block, "Chest");
	}

	@Override
	Inventory createInventory(String title) {
		return new Inventory(this, 27, title);
	}
}
