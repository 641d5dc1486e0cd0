// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

/** The inventory of two chests side by side. The stand-in world never joins chests, so none is made. */
public abstract class DoubleChestInventory extends Inventory {
	protected DoubleChestInventory(InventoryHolder holder, String title) {
		super(holder, 54, title);
	}
}
