/*
 * Pulls loose dropped items from the world into the device's output slots, at most one item entity
 * per action, spending grid power for each pickup. The constructor sets the timer, power and slot
 * settings, visualUpdate keeps a floating hopper marker item over the block while a player is
 * near, and cleanup removes that marker. action scans entities within 16 blocks on each axis,
 * skips anything tagged NO PICKUP (which covers the marker), moves the first other dropped item's
 * stack into a free output slot, removes the entity, and then plays a pickup sound or records a
 * fail reason.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AutoCollector extends Device {

	private static final long serialVersionUID = 7571974070728037024L;

	public AutoCollector(Location loc) {
		super(loc);
		this.materialType = Material.PURPUR_SLAB;
		this.deviceName = "Auto Collector";
		this.setActionTimer(5);
		this.setGridRange(5);
		this.setUseUI(true);
		this.setRefreshInv(false);
		this.setIdlePower(1);
		this.setActionPower(3);
		useAutoSlots();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will collect any nearby dropped items within 8 blocks.");
		lore.add("- Each item collected is placed into its own output slot.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	/**
	 * Marker entity shown above the device. It is transient, so Java serialization leaves it out
	 * and it is null after loading, which makes visualUpdate spawn a fresh one.
	 */
	private transient Item item = null;

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if (nearbyPlayer) {
			if (item == null) {
				ItemStack stack = TUItems.createItem(Material.HOPPER, "NO PICKUP",
						TUItems.basicLore("NO PICKUP"));
				item = this.getLocation().getWorld()
						.dropItem(TUMaths.centerLocation(this.getLocation(), .5), stack);
				// The metadata tag, with the NO PICKUP lore on the stack, is what makes action
				// pass over this marker instead of collecting it.
				item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), "NO PICKUP"));
				item.setVelocity(new Vector(0, 0, 0));
			} else if (item.isDead()) {
				item.remove();
				item = null;
			}
		} else {
			if (item != null) {
				item.remove();
				item = null;
			}
		}
	}

	@Override
	public void cleanup() {
		if (item != null) {
			item.remove();
		}
	}

	// Actual machine operation
	@Override
	public void action() {
		if (this.isPowered()) {
			// getOutputSlot returns -1 when no output slot is free. Stopping here means no entity
			// scan is done when nothing could be stored.
			if (this.getOutputSlot() == -1) {
				this.setFailReason("No output space");
				return;
			}
			boolean playSound = false;
			boolean playerNear = TUMaths.isPlayerNearby(this.getLocation(), 32);

			// Get nearby items
			Collection<Entity> nearbyEntities = this.getLocation().getWorld().getNearbyEntities(this.getLocation(),
					16.0D, 16.0D, 16.0D);

			dropItemLoop: for (Entity entity : nearbyEntities) {
				// Power is checked again before each entity, because a pickup draws actionPower
				// from the shared grid.
				if (!this.getGrid().hasPower(this.getActionPower())) {
					break dropItemLoop;
				}

				if (entity.getType().equals(EntityType.DROPPED_ITEM)) {
					Item item = (Item) entity;

					// Either marker, the metadata or a lore line reading NO PICKUP, exempts an
					// item, so decorative drops from other code can opt out too.
					if (item.hasMetadata("NO PICKUP")) {
						continue dropItemLoop;
					}
					if (TUItems.hasLoreLineNoColor(item.getItemStack(), "NO PICKUP")) {
						continue dropItemLoop;
					}

					// We found a nearby item, consume power if there is space
					if (this.getOutputSlot() != -1) {
						// Particles
						if (playerNear) {
							MineUtil.spawnParticleLine(
									TUMaths.centerLocation(this.getLocation(), .8),
									item.getLocation(), Particle.DRIP_LAVA, 1, .5);
						}

						// Consume power
						this.getGrid().consumePower(this, this.getActionPower());
						this.setConsumingPower(true);
						playSound = true;

						// Grab the nearby item
						this.getInventory().setItem(this.getOutputSlot(), item.getItemStack());
						item.remove();
					}

					// Reached for the first dropped item that may be taken, whether or not it was
					// stored. So one action takes at most one item entity, and other entity types
					// before it are skipped.
					break dropItemLoop;
				}
			}

			if (playSound) {
				this.getLocation().getWorld().playSound(this.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0F,
						1.0F);
			} else {
				// Also recorded when the only nearby items are NO PICKUP markers.
				this.setFailReason("No Nearby Drops");
			}
		}
	}
}
