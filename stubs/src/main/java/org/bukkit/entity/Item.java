// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** A dropped item. It hands out and takes copies of its stack. */
public class Item extends Entity {
	private ItemStack itemStack;

	/** (host) Made by World.dropItem. */
	public Item(Location location, ItemStack itemStack) {
		super(location, EntityType.DROPPED_ITEM);
		this.itemStack = itemStack.clone();
	}

	public ItemStack getItemStack() {
		return itemStack.clone();
	}

	public void setItemStack(ItemStack itemStack) {
		this.itemStack = itemStack.clone();
	}
}
