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
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * Device that plants seeds from its inventory onto open farmland around it, using hoe durability.
 * Every open spot is planted in one action while seeds last.
 */
public class AutoPlanter extends Device {
	private static final long serialVersionUID = 7571974070728037024L;

	public AutoPlanter(Location loc) {
		super(loc);
		materialType = Material.MUD_BRICK_SLAB;
		deviceName = "Auto Planter";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(3);
		useAutoSlots();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will plant seeds in any nearby farmland.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	/**
	 * The display item is transient, so visualUpdate recreates it after loading.
	 */
	private transient Item item = null;

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if (nearbyPlayer) {
			if (item == null) {
				ItemStack stack = TUItems.createItem(Material.GOLDEN_HOE, "NO PICKUP", TUItems.basicLore("NO PICKUP"));
				item = getLocation().getWorld().dropItem(TUMaths.centerLocation(getLocation(), 0.5), stack);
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
		if (item != null)
			item.remove();
	}

	@Override
	public void action() {

		if (isPowered()) {

			boolean playSound = false;

			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), 32);

			// No point in processing a seeding if we have no output space
			if (getOutputSlot() == -1) {
				setFailReason("No output space");
			} else {

				// Needs 5 grid power available; when short, nothing happens and no fail reason is
				// set.
				if (getGrid().hasPower(5)) {

					ArrayList<Location> openSpots = new ArrayList<Location>();

					// The scan box spans 11 by 3 by 11 blocks, 363 positions, from one below the
					// device to one above.
					Location corner1 = getLocation();
					corner1.setX(corner1.getX() - 5); // Move X 5 blocks in the negative direction
					corner1.setZ(corner1.getZ() - 5); // Move Z 5 blocks in the negative direction
					corner1.setY(corner1.getY() - 1); // Move Y down by 1 to
														// include 1 below the device

					Location corner2 = getLocation();
					corner2.setX(corner2.getX() + 5); // Move X 5 blocks in the positive direction
					corner2.setZ(corner2.getZ() + 5); // Move Z 5 blocks in the positive direction
					corner2.setY(corner2.getY() + 1); // Move Y up by 1 to
														// include 1 above the device

					for (Location location : generateLocationsInArea(corner1, corner2)) {
						// We are looking for farmland so we can plant on it
						if (location.getBlock().getType().equals(Material.FARMLAND)) {

							// But only in plantable spots, not ones with others crops already growing
							if (location.getBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR)) {
								openSpots.add(location);
							}
						}
					}

					// Any valid stack whose material name contains "HOE" counts, wherever it sits.
					ArrayList<ItemStack> hoes = new ArrayList<ItemStack>();
					for (ItemStack stack : getInventory()) {
						if (TUItems.isValid(stack)) {
							if (stack.getType().toString().contains("HOE")) {
								hoes.add(stack);
							}
						}
					}

					// The loop below still runs when there are no hoes, but it leaves on its first
					// spot.
					if (hoes.size() == 0) {
						if (playerNear)
							spawnInactiveParticles();

						setFailReason("Missing hoes");
					}

					for (Location spot : openSpots) {

						if (hoes.size() > 0) {
							// Queried per spot, so when one seed type runs out the next one in
							// priority order is used.
							Material plantableType = getPlantable();
							if (plantableType != null) {

								// Always the first hoe found; each planted spot costs it one
								// damage call, and a hoe that breaks leaves the list.
								ItemStack stack = hoes.get(0);
								if (MineUtil.damageItemStack(stack, spot, getInventory()))
									hoes.remove(stack);

								TUMaths.removeStackAmount(getInventory(), new ItemStack(plantableType), 1);

								// Set the correct type
								spot.getBlock().getRelative(BlockFace.UP).setType(getBlockType(plantableType));
								playSound = true;

								if (playerNear)
									MineUtil.spawnParticleLine(TUMaths.centerLocation(getLocation(), 0.8),
											spot.getBlock().getRelative(BlockFace.UP).getLocation(),
											Particle.DRIP_LAVA, 1, 0.5);
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}

			}

			if (playSound)
				getLocation().getWorld().playSound(getLocation(), Sound.ITEM_CROP_PLANT, 1, 1);
		}
	}

	/**
	 * Seeds are tried in list order. The first type with at least one item wins, or null when none
	 * are left.
	 */
	private Material getPlantable() {
		ArrayList<Material> seedList = new ArrayList<Material>();
		seedList.add(Material.WHEAT_SEEDS);
		seedList.add(Material.BEETROOT_SEEDS);
		seedList.add(Material.MELON_SEEDS);
		seedList.add(Material.PUMPKIN_SEEDS);
		seedList.add(Material.CARROT);
		seedList.add(Material.POTATO);

		for (Material seedType : seedList) {
			if (TUMaths.hasStackAmount(getInventory(), new ItemStack(seedType), 1)) {
				return seedType;
			}
		}

		return null;
	}

	// Gets the block equivalent of a seed type
	private Material getBlockType(Material seedType) {
		// Wheat is the fallback for any unlisted type; getPlantable only returns listed types.
		if (seedType.equals(Material.WHEAT_SEEDS))
			return Material.WHEAT;

		if (seedType.equals(Material.BEETROOT_SEEDS))
			return Material.BEETROOTS;

		if (seedType.equals(Material.MELON_SEEDS))
			return Material.MELON_STEM;

		if (seedType.equals(Material.PUMPKIN_SEEDS))
			return Material.PUMPKIN_STEM;

		if (seedType.equals(Material.CARROT))
			return Material.CARROTS;

		if (seedType.equals(Material.POTATO))
			return Material.POTATOES;

		return Material.WHEAT;
	}

	/**
	 * The same inclusive box as the miner's helper, but the 0.5 offset puts each location at the
	 * block's center. Block lookups still hit the same block.
	 */
	public static List<Location> generateLocationsInArea(Location corner1, Location corner2) {
		List<Location> locations = new ArrayList<>();

		// Calculate the minimum and maximum coordinates
		int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
		int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
		int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
		int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
		int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
		int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

		// Iterate through the range of coordinates
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					locations.add(new Location(corner1.getWorld(), x + 0.5, y + 0.5, z + 0.5)); // Add 0.5 to each
																								// coordinate
				}
			}
		}

		return locations;
	}

}
