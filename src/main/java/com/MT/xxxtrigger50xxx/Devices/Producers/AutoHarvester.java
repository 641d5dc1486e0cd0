/*
 * Harvests grown crops, pumpkins, melons and sugar cane around the device into its output slots,
 * wearing down a hoe taken from its inventory for each harvest. action first collects candidate
 * spots in a box around the device: farmland with something on top, pumpkin and melon blocks, and
 * the top of sugar cane at least two tall. It then gathers hoe stacks and, for each spot while
 * hoes and power last, asks getHarvestable for the products of the block above and of the spot
 * itself. A spot is harvested only if enough output slots are free; the harvested block is then
 * set to air. visualUpdate and cleanup manage a golden hoe marker item like the other producers.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AutoHarvester extends Device {

	private static final long serialVersionUID = 7571974070728037024L;

	public AutoHarvester(Location loc) {
		super(loc);
		this.materialType = Material.DARK_PRISMARINE_SLAB;
		this.deviceName = "Auto Harvester";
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
		lore.add("- Will harvest nearby crops!");
		lore.add("- This requires any hoe to be in the input slots to operate.");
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
	 * Transient marker entity; it is null after deserialization, so visualUpdate spawns it again.
	 */
	private transient Item item = null;

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if (nearbyPlayer) {
			if (item == null) {
				ItemStack stack = TUItems.createItem(Material.GOLDEN_HOE, "NO PICKUP",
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

			// Get nearby crops
			if (this.getGrid().hasPower(this.getActionPower())) {
				// Valid X, Y, Z positions of crops
				ArrayList<Location> cropSpots = new ArrayList<Location>();

				// Calc area
				Location corner1 = this.getLocation();
				// Corner1 is shifted -5, -1, -5 and corner2 +5, +1, +5 from the device location.
				// For a device at (100, 64, 200), the box runs x 95..105, y 63..65, z 195..205,
				// giving 11*3*11 = 363 block checks.
				corner1.setX(corner1.getX() - 5);
				corner1.setZ(corner1.getZ() - 5);
				corner1.setY(corner1.getY() - 1);

				Location corner2 = this.getLocation();
				corner2.setX(corner2.getX() + 5);
				corner2.setZ(corner2.getZ() + 5);
				corner2.setY(corner2.getY() + 1);

				// Check each location
				for (Location location : generateLocationsInArea(corner1, corner2)) {
					// The farmland itself is stored, not the crop, so the harvest loop looks one
					// block up for the plant.
					if (location.getBlock().getType().equals(Material.FARMLAND)
							&& !location.getBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR)) {
						cropSpots.add(location);
					}

					// Pumpkins and melons are stored as themselves; getHarvestable on the spot
					// yields the block item.
					if (location.getBlock().getType().equals(Material.PUMPKIN)
							|| location.getBlock().getType().equals(Material.MELON)) {
						cropSpots.add(location);
					}

					if (location.getBlock().getType().equals(Material.SUGAR_CANE)) {
						// Determine the top of sugar cane
						Block upBlock;
						Location caneLoc = location;
						// Climbs at most four blocks above the scanned cane block to find the top
						// of the column.
						for (int i = 0; i < 4; i++) {
							upBlock = caneLoc.getBlock().getRelative(BlockFace.UP);
							if (upBlock.getType().equals(Material.SUGAR_CANE)) {
								caneLoc = upBlock.getLocation();
							} else {
								break;
							}
						}

						// two high
						if (caneLoc.getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.SUGAR_CANE)) {
							cropSpots.add(caneLoc);
						}
					}

				}

				// Get hoes
				ArrayList<ItemStack> hoes = new ArrayList<ItemStack>();
				// Every valid stack whose material name contains HOE counts, in any slot, not just
				// the input row.
				for (ItemStack stack : this.getInventory()) {
					if (TUItems.isValid(stack)) {
						if (stack.getType().toString().contains("HOE")) {
							hoes.add(stack);
						}
					}
				}
				// Without hoes, no fail reason is set when a player is near except through this
				// branch; the loop below then ends at once.
				if (hoes.size() == 0) {
					if (playerNear) {
						this.spawnInactiveParticles();
					}
					this.setFailReason("Missing hoes");
				}

				for (Location spot : cropSpots) {
					// Have hoes and have power
					if (hoes.size() <= 0) {
						break;
					}
					if (this.getGrid().hasPower(this.getActionPower())) {
						// Get the block above
						ArrayList<ItemStack> gatherables = getHarvestable(spot.getBlock().getRelative(BlockFace.UP));

						// Add in the block itself (sugar cane)
						gatherables.addAll(getHarvestable(spot.getBlock()));

						// Check if valid
						if (gatherables.size() <= 0) {
							continue;
						}

						// Do we have space? Each stack takes an output slot of its own.
						if (this.openSlotCount() < gatherables.size()) {
							continue;
						}

						// Success
						this.getGrid().consumePower(this, this.getActionPower());
						this.setConsumingPower(true);

						// Damage hoe; a hoe that breaks leaves the list
						ItemStack stack = hoes.get(0);
						if (MineUtil.damageItemStack(stack, spot, this.getInventory()))
							hoes.remove(stack);

						// Drop items
						boolean isCropBlock = false; // if its the crop block or up block
						for (ItemStack item : gatherables) {
							if (this.getOutputSlot() == -1) {
								continue;
							}

							this.getInventory().setItem(this.getOutputSlot(), item);

							// A whole-block product means the spot itself is cleared; otherwise
							// the plant on top of the farmland is cleared.
							if (item.getType().equals(Material.PUMPKIN) || item.getType().equals(Material.MELON)
									|| item.getType().equals(Material.SUGAR_CANE)) {
								isCropBlock = true;
							}
						}

						// Set crop to air
						if (isCropBlock) {
							spot.getBlock().setType(Material.AIR);
						} else {
							spot.getBlock().getRelative(BlockFace.UP).setType(Material.AIR);
						}

						// Done
						playSound = true;

						// Particles
						if (playerNear) {
							MineUtil.spawnParticleLine(
									TUMaths.centerLocation(this.getLocation(), .8),
									spot.getBlock().getRelative(BlockFace.UP).getLocation(), Particle.DRIP_LAVA, 1,
									.5);
						}
					} else {
						break;
					}
				}
			}

			if (playSound) {
				this.getLocation().getWorld().playSound(this.getLocation(), Sound.BLOCK_CROP_BREAK, 1.0F, 1.0F);
			}
		}
	}

	// Gets harvest product
	private ArrayList<ItemStack> getHarvestable(Block block) {
		// Determine what can be harvested
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		// Starts true so blocks without an age, such as pumpkins and melons, pass. Only Ageable
		// blocks below their maximum age are held back.
		boolean fullyGrown = true;

		// limit age
		if (block.getBlockData() instanceof Ageable) {
			Ageable ageable = (Ageable) block.getBlockData();
			if (ageable.getAge() == ageable.getMaximumAge()) {
				fullyGrown = true;
			} else {
				fullyGrown = false;
			}
		}

		// Grown crop products
		if (fullyGrown) {
			// Wheat seeds come in a random count from TUMaths.rollRange(1, 4); the other crops
			// give fixed amounts.
			if (block.getType().equals(Material.WHEAT)) {
				stacks.add(new ItemStack(Material.WHEAT, 1));
				stacks.add(new ItemStack(Material.WHEAT_SEEDS, TUMaths.rollRange(1, 4)));
			}

			if (block.getType().equals(Material.BEETROOTS)) {
				stacks.add(new ItemStack(Material.BEETROOT, 2));
				stacks.add(new ItemStack(Material.BEETROOT_SEEDS, 1));
			}

			if (block.getType().equals(Material.CARROTS)) {
				stacks.add(new ItemStack(Material.CARROT, 2));
			}

			if (block.getType().equals(Material.POTATOES)) {
				stacks.add(new ItemStack(Material.POTATO, 2));
			}
		}

		// Whole block products
		if (block.getType().equals(Material.PUMPKIN)) {
			stacks.add(new ItemStack(Material.PUMPKIN));
		}

		if (block.getType().equals(Material.MELON)) {
			stacks.add(new ItemStack(Material.MELON));
		}

		// Sugar cane acts as block
		if (block.getType().equals(Material.SUGAR_CANE)) {
			stacks.add(new ItemStack(Material.SUGAR_CANE));
		}

		return stacks;
	}

	// Grab all the locations within a volume.
	public static List<Location> generateLocationsInArea(Location corner1, Location corner2) {
		List<Location> locations = new ArrayList<>();
		// Block coordinates are min/max sorted, so the corners may be given in either order.
		int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
		int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
		int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
		int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
		int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
		int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					// Each location is the center of its block, offset by 0.5 on every axis. Every
					// block in the inclusive box is listed, e.g. corners 2 apart on one axis give
					// 3 positions along it.
					locations.add(new Location(corner1.getWorld(), x + .5, y + .5, z + .5));
				}
			}
		}

		return locations;
	}
}
