// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;

/** Burn time is in ticks; the world counts it down by one each tick. */
public class Furnace extends Container {
	Furnace(Block block) {
		super(block, "Furnace");
	}

	@Override
	Inventory createInventory(String title) {
		return new FurnaceInventory(this, title);
	}

	@Override
	public FurnaceInventory getInventory() {
		return (FurnaceInventory) block.inventory;
	}

	public short getBurnTime() {
		return block.burnTime;
	}

	public void setBurnTime(short burnTime) {
		block.burnTime = burnTime;
	}
}
