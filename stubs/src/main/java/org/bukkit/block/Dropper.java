// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Dropper extends Container {
	Dropper(Block block) {
		super(block, "Dropper");
	}

	@Override
	Inventory createInventory(String title) {
		return new Inventory(this, 9, title);
	}
}
