// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

/** Slot 0 smelting, 1 fuel, 2 result. */
public class FurnaceInventory extends Inventory {
	/** (host) Made by the furnace block state. */
	public FurnaceInventory(InventoryHolder holder, String title) {
		super(holder, 3, title);
	}

	public ItemStack getFuel() {
		return getItem(1);
	}

	public void setFuel(ItemStack stack) {
		setItem(1, stack);
	}

	public ItemStack getResult() {
		return getItem(2);
	}
}
