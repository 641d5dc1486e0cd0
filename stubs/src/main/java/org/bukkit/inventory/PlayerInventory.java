// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/** 36 slots: 0-8 the hotbar, 9-35 the rest; the player holds slot 0. */
public class PlayerInventory extends Inventory {
	private static final int HELD_SLOT = 0;

	/** (host) Made with its player. */
	public PlayerInventory(HumanEntity owner) {
		super(owner, 36, "Crafting");
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}

	/** The held stack itself, or an AIR stack when the hand is empty. */
	public ItemStack getItemInMainHand() {
		ItemStack stack = getItem(HELD_SLOT);
		return stack == null ? new ItemStack(Material.AIR) : stack;
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(HELD_SLOT, item);
	}
}
