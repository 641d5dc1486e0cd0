// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block;

import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;

/**
 * A block with an inventory. The inventory is kept with the block while it stands; its title is
 * the custom name when one is set, else the default name.
 */
public abstract class Container extends BlockState implements BlockInventoryHolder {
	private final String defaultName;

	Container(Block block, String defaultName) {
		super(block);
		this.defaultName = defaultName;
		if (block.inventory == null)
			block.inventory = createInventory(block.customName != null ? block.customName : defaultName);
	}

	abstract Inventory createInventory(String title);

	@Override
	public Inventory getInventory() {
		return block.inventory;
	}

	public String getCustomName() {
		return block.customName;
	}

	public void setCustomName(String name) {
		block.customName = name;
		block.inventory.setTitle(name != null ? name : defaultName);
	}
}
