/*
 * Milks cows near the device by turning empty buckets from its inventory into milk buckets in its
 * output slots. action scans entities within 16 blocks on each axis. For every entity, while power
 * and a free output slot remain, it finds the first stack of empty buckets in the inventory, and
 * if the entity is a cow it consumes power, stores one milk bucket and takes one bucket from that
 * stack. A sound plays if any cow was milked; otherwise a fail reason is recorded. visualUpdate
 * and cleanup handle a milk bucket marker item like the other producers.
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
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AutoMilker extends Device {

	private static final long serialVersionUID = 7571974070728037024L;

	public AutoMilker(Location loc) {
		super(loc);
		this.materialType = Material.QUARTZ_SLAB;
		this.deviceName = "Auto Milker";
		this.setActionTimer(5);
		this.setGridRange(5);
		this.setUseUI(true);
		this.setRefreshInv(false);
		this.setIdlePower(1);
		this.setActionPower(5);
		useAutoSlots();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will milk any cows nearby!");
		lore.add("- This requires a empty bucket to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Each milk bucket collected is placed into its own output slot.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	/**
	 * Transient marker entity, null after loading until visualUpdate spawns it again.
	 */
	private transient Item item = null;

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if (nearbyPlayer) {
			if (item == null) {
				ItemStack stack = TUItems.createItem(Material.MILK_BUCKET, "NO PICKUP",
						TUItems.basicLore("NO PICKUP"));
				item = this.getLocation().getWorld()
						.dropItem(TUMaths.centerLocation(this.getLocation(), .5), stack);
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
			if (this.getOutputSlot() == -1) {
				this.setFailReason("No output space");
				return;
			}
			boolean playSound = false;
			boolean playerNear = TUMaths.isPlayerNearby(this.getLocation(), 32);

			// Get nearby cows
			Collection<Entity> nearbyEntities = this.getLocation().getWorld().getNearbyEntities(this.getLocation(),
					16.0D, 16.0D, 16.0D);

			// Records whether any bucket stack was seen during the scan, so the end of action can
			// tell a missing bucket from a missing cow.
			boolean hasBuckets = false;
			entityLoop: for (Entity entity : nearbyEntities) {
				// Each milking costs actionPower, so the grid is checked before every entity, and
				// the loop stops once it can no longer pay.
				if (!this.getGrid().hasPower(this.getActionPower())) {
					break entityLoop;
				}

				// Skips the remaining entities once the output row is full; each milk bucket needs
				// its own slot.
				if (this.getOutputSlot() == -1) {
					continue entityLoop;
				}

				// Check buckets, only the first bucket stack is used
				for (ItemStack stack : this.getInventory()) {
					if (stack != null) {
						// Is it valid
						if (stack.getType().equals(Material.BUCKET)) {
							hasBuckets = true;

							// Milk the entity if it is a cow
							if (entity.getType().equals(EntityType.COW)) {
								Cow cow = (Cow) entity;

								// Particles
								if (playerNear) {
									MineUtil.spawnParticleLine(
											TUMaths.centerLocation(this.getLocation(), .8),
											cow.getEyeLocation(), Particle.DRIP_LAVA, 1, .5);
								}

								// Consume power
								this.getGrid().consumePower(this, this.getActionPower());
								this.setConsumingPower(true);
								playSound = true;

								// Fill a bucket with milk
								this.getInventory().setItem(this.getOutputSlot(),
										new ItemStack(Material.MILK_BUCKET));
								// Takes one bucket from the stack. With 3 buckets and 5 cows in
								// range, the first three cows fill three output slots, if power
								// and slots last.
								stack.setAmount(stack.getAmount() - 1);
							}
							// Stops after the first bucket stack, whether or not the entity was a
							// cow, so other bucket stacks are never used.
							break;
						}

					}
				}
			}

			if (playSound) {
				this.getLocation().getWorld().playSound(this.getLocation(), Sound.ITEM_BUCKET_FILL, 1.0F, 1.0F);
			} else if (!hasBuckets) {
				this.spawnInactiveParticles();
				this.setFailReason("Missing empty buckets");
			} else {
				this.setFailReason("Missing empty buckets");
			}
		}
	}
}
