/*
 * Breaks logs near the device one at a time and stores each as an item in an output slot, wearing
 * an axe from its inventory per log. Each action scans a cube around the device for blocks whose
 * material name contains _LOG, gathers axe stacks, and if an axe, power and output space are all
 * present, takes the first log found: it consumes power, damages the first axe, stores one item of
 * the log's type and sets the block to air. visualUpdate shows a golden axe marker while a player
 * is near, and cleanup removes it.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AutoLogger extends Device {

	private static final long serialVersionUID = 7571974070728037024L;

	public AutoLogger(Location loc) {
		super(loc);
		this.materialType = Material.OAK_SLAB;
		this.deviceName = "Auto Logger";
		// A timer of 1, set next to 5 on the other producers, runs action more often; each run
		// still takes at most one log.
		this.setActionTimer(1);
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
		lore.add("- Will break nearby logs!");
		lore.add("- This requires any axe to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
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
	 * Transient marker entity, rebuilt by visualUpdate after loading.
	 */
	private transient Item item = null;

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if (nearbyPlayer) {
			if (item == null) {
				ItemStack stack = TUItems.createItem(Material.GOLDEN_AXE, "NO PICKUP",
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
		if (!this.isPowered()) {
			return;
		}
		if (this.getOutputSlot() == -1) {
			this.setFailReason("No output space");
			return;
		}
		boolean playSound = false;
		boolean playerNear = TUMaths.isPlayerNearby(this.getLocation(), 32);

		// Get nearby logs
		if (this.getGrid().hasPower(this.getActionPower())) {
			// Valid X, Y, Z positions of logs
			ArrayList<Location> logSpots = new ArrayList<Location>();

			// Calc area
			Location corner1 = this.getLocation();
			// Corners are shifted ten blocks each way on all three axes. When they end 20 apart on
			// each axis, MineUtil.generateLocationsInArea yields 21*21*21 = 9261 positions to
			// check per action.
			corner1.setX(corner1.getX() - 10);
			corner1.setZ(corner1.getZ() - 10);
			corner1.setY(corner1.getY() - 10);

			Location corner2 = this.getLocation();
			corner2.setX(corner2.getX() + 10);
			corner2.setZ(corner2.getZ() + 10);
			corner2.setY(corner2.getY() + 10);

			// Check each location
			for (Location location : MineUtil.generateLocationsInArea(corner1, corner2)) {
				// Any material whose name contains _LOG matches, so every wood kind counts as long
				// as its name has that part.
				if (location.getBlock().getType().toString().contains("_LOG")) {
					logSpots.add(location);
				}
			}

			// Get axes
			ArrayList<ItemStack> axes = new ArrayList<ItemStack>();
			for (ItemStack stack : this.getInventory()) {
				if (TUItems.isValid(stack)) {
					// Matching _AXE keeps pickaxes out: DIAMOND_PICKAXE holds PICKAXE but not
					// _AXE.
					if (stack.getType().toString().contains("_AXE")) {
						axes.add(stack);
					}
				}
			}
			// Sets a fail reason only; the log loop below then breaks on its first pass.
			if (axes.size() == 0) {
				if (playerNear) {
					this.spawnInactiveParticles();
				}
				this.setFailReason("Missing axes");
			}

			// Break at most one log per action
			for (Location spot : logSpots) {
				// Have axes and have power
				if (axes.size() <= 0) {
					break;
				}
				if (!this.getGrid().hasPower(this.getActionPower())) {
					break;
				}

				// Do we have space?
				if (this.getOutputSlot() == -1) {
					continue;
				}

				// Success
				this.getGrid().consumePower(this, this.getActionPower());
				this.setConsumingPower(true);

				// Damage axe
				ItemStack stack = axes.get(0);
				// The result of damageItemStack is not used here, unlike in the harvester; the
				// next action rebuilds the axe list from the inventory.
				MineUtil.damageItemStack(stack, spot, this.getInventory());

				// Drop items
				this.getInventory().setItem(this.getOutputSlot(), new ItemStack(spot.getBlock().getType()));

				// Set log to air
				spot.getBlock().setType(Material.AIR);

				// Done
				playSound = true;

				// Particles
				if (playerNear) {
					MineUtil.spawnParticleLine(TUMaths.centerLocation(this.getLocation(), .8),
							spot.getBlock().getRelative(BlockFace.UP).getLocation(), Particle.ASH, 1, .25);
				}
				// Ends the loop after the first harvested log, so spots later in scan order wait
				// for later actions.
				break;
			}
		}

		if (playSound) {
			this.getLocation().getWorld().playSound(this.getLocation(), Sound.BLOCK_WOOD_BREAK, 1.0F, 1.0F);
		}
	}
}
