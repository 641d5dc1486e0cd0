// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
	private final PlayerInventory inventory;
	private InventoryView openView;
	private GameMode gameMode = GameMode.SURVIVAL;

	protected HumanEntity(Location location, EntityType type, double eyeHeight) {
		super(location, type, eyeHeight);
		this.inventory = new PlayerInventory(this);
	}

	public abstract String getName();

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	/** Opens the inventory in a view titled with the inventory's title; it replaces any open view. */
	public InventoryView openInventory(Inventory inventory) {
		openView = new InventoryView((Player) this, inventory, inventory.getTitle());
		return openView;
	}

	/** The open view, or null when none is open (a stand-in simplification). */
	public InventoryView getOpenInventory() {
		return openView;
	}

	/** Just closes; the host fires InventoryCloseEvent first. */
	public void closeInventory() {
		openView = null;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}
}
