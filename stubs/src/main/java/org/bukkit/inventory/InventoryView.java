// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * A player's view of an inventory (top) over their own (bottom). Raw slots number the top's slots
 * first, then the bottom's 27 storage slots (9-35), then its hotbar (0-8).
 */
public class InventoryView {
	private final Player player;
	private final Inventory top;
	private final String title;
	private ItemStack cursor;

	/** (host) */
	public InventoryView(Player player, Inventory top, String title) {
		this.player = player;
		this.top = top;
		this.title = title;
		top.views.add(this);
	}

	public String getTitle() {
		return title;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Inventory getBottomInventory() {
		return player.getInventory();
	}

	public Player getPlayer() {
		return player;
	}

	/** The stack on the cursor, or null. */
	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack item) {
		cursor = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	/** The inventory a raw slot belongs to; null outside both. */
	public Inventory getInventory(int rawSlot) {
		if (rawSlot < 0)
			return null;
		if (rawSlot < top.getSize())
			return top;
		return rawSlot < top.getSize() + getBottomInventory().getSize() ? getBottomInventory() : null;
	}

	/** The slot index within getInventory(rawSlot). */
	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize())
			return rawSlot;
		int slot = rawSlot - top.getSize();
		return slot < 27 ? slot + 9 : slot - 27;
	}
}
