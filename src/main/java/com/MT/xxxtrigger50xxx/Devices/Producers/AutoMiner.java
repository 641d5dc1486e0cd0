/*
 * Runs a powered mining device that digs only while it is below the configured depth limit. On
 * each action it either rolls a simulated ore or stone drop from a depth-weighted table ("Miner
 * Mode" 0) or breaks one real block in an 11 by 11 layer beneath it ("Miner Mode" 1). The result
 * is written into an output slot. Both modes pick the strongest pickaxe from the inventory, damage
 * it per dig and draw action power from the grid, while shared counters track the scanned layer,
 * layers descended, simulated Y and successful digs. A floating pickaxe item is kept above the
 * device only while a player is nearby.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Belt;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AutoMiner extends Device {
	private static final long serialVersionUID = 7571974070728037024L;

	/**
	 * Y of the real layer scanned in mode 1; starts at the device's own block Y and drops by one
	 * whenever that layer holds nothing minable.
	 */
	private int lastY = 0;
	/**
	 * Layers descended in either mode; once it exceeds the configured "Max Auto Miner Depth",
	 * action() latches maxDepth.
	 */
	private int depth = 0;
	/**
	 * Simulated Y used by mode 0 to weight drops; it falls by one for every 25 virtual digs.
	 */
	private int virtualDepth = 0;

	/**
	 * Counts actions that produced a drop, not items, since it rises once per sounded action.
	 */
	public int mined = 0;

	public AutoMiner(Location loc) {
		super(loc);
		materialType = Material.GRANITE_SLAB;
		deviceName = "Auto Miner";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(8);
		useAutoSlots();

		// Start miner at current level
		if (loc != null) {
			// A null location leaves both at 0.
			lastY = loc.getBlockY();
			virtualDepth = lastY;
		}
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will mine blocks underneath it.");
		lore.add("- This requires any pickaxe to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Each resource collected is placed into its own output slot.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	/**
	 * Transient so the spawned display entity stays out of the serialized device; visualUpdate
	 * spawns a new one when needed.
	 */
	private transient Item item = null;

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if (nearbyPlayer) {
			if (item == null) {
				ItemStack stack = TUItems.createItem(Material.IRON_PICKAXE, "NO PICKUP", TUItems.basicLore("NO PICKUP"));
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

	/**
	 * Virtual digs since the last one-layer descent in mode 0; reset at 25.
	 */
	private int virtualDigs = 0;
	/**
	 * Once true, action() does nothing further and the lore shows MAX; nothing in this class
	 * clears it.
	 */
	private boolean maxDepth = false;

	@Override
	public void action() {

		if (isPowered() && maxDepth == false) {
			boolean playSound = false;

			// The comparison is strict, so the latch trips on the first action after depth has
			// passed the limit, and that action mines nothing.
			if (depth > MineMain.getPlugin().getConfig().getInt("Max Auto Miner Depth")) {
				maxDepth = true;

			} else {

				if (getGrid().hasPower(getActionPower())) {
					// -1 from getOutputSlot means no slot can take the drop, so the action stops
					// before any power or durability is spent.
					if (getOutputSlot() == -1) {
						setFailReason("No output space");

					} else {

						if (getOutputSlot() != -1) {

							// Read from config on every action, so a changed mode applies at the
							// next action; values other than 0 and 1 run neither branch.
							int mode = MineMain.getPlugin().getConfig().getInt("Miner Mode");

							// Computed once and only used to decide whether the inactive particles
							// are worth spawning.
							boolean playerNear = TUMaths.isPlayerNearby(getLocation(), 32);

							// Virtual Drill mode
							if (mode == 0) {
								ItemStack pickaxe = getBestPickaxe();

								if (pickaxe != null) {

									// Durability is charged before the roll, so even a stone
									// result costs one use.
									MineUtil.damageItemStack(pickaxe, getLocation(), getInventory());

									// We only drill deeper when we have destroyed 25 virtual blocks
									virtualDigs++;
									// Example: starting at Y 64, after 50 digs virtualDepth is 62
									// and depth is 2.
									if (virtualDigs >= 25) {
										depth++;
										virtualDepth--;
										virtualDigs = 0;
									}

									// Get a random resource based on roll
									ItemStack drop = new ItemStack(Material.DIRT);

									HashMap<Material, Integer> chances = new HashMap<Material, Integer>();

									// Positive below the 62 reference level; at or above it coal
									// gets a fixed weight of 3.
									int distanceToSeaLevel = 62 - virtualDepth;

									if (distanceToSeaLevel <= 0) {
										chances.put(Material.COAL, 3);
									} else {
										// Integer division happens before ceil, so the weight
										// grows by one every 5 levels: at virtualDepth 40 the
										// distance is 22 and coal gets 1 + 22/5 = 5.
										chances.put(Material.COAL, (int) Math.ceil(1 + distanceToSeaLevel / 5));
									}

									// Deep slate, raw copper
									if (virtualDepth <= 52) {
										// Same integer arithmetic with other divisors; at
										// virtualDepth 40 copper gets 5 and iron 1 + 22/10 = 3,
										// while the gold, redstone and diamond tiers are not yet
										// reached.
										chances.put(Material.RAW_COPPER, Math.round(1 + distanceToSeaLevel / 5));
									}

									// Deepslate, mostly raw iron
									if (virtualDepth <= 47) {
										chances.put(Material.RAW_IRON, Math.round(1 + distanceToSeaLevel / 10));
									}

									if (virtualDepth <= 32) {
										chances.put(Material.RAW_GOLD, Math.round(1 + distanceToSeaLevel / 15));
									}

									if (virtualDepth <= 14) {
										chances.put(Material.REDSTONE, Math.round(1 + distanceToSeaLevel / 15));
									}

									// Diamonds are rare
									if (virtualDepth <= 14) {
										chances.put(Material.DIAMOND, Math.round(1 + distanceToSeaLevel / 25));
									}

									// These material types are impossible to obtain in those pickaxes, so
									// weed them out from the list entirely if we are using a low-tier pickaxe
									if (pickaxe.getType().equals(Material.WOODEN_PICKAXE)) {
										// Wood loses every tier above copper and stone loses
										// everything above iron; other pickaxe types keep the full
										// table.
										chances.remove(Material.RAW_IRON);
										chances.remove(Material.RAW_GOLD);
										chances.remove(Material.REDSTONE);
										chances.remove(Material.DIAMOND);
									}

									if (pickaxe.getType().equals(Material.STONE_PICKAXE)) {
										chances.remove(Material.RAW_GOLD);
										chances.remove(Material.REDSTONE);
										chances.remove(Material.DIAMOND);
									}

									// The candidate order comes from HashMap iteration, which is
									// unspecified, so reversing it does not sort by rarity; each
									// candidate gets its own roll in that order.
									ArrayList<Material> possibleResources = new ArrayList<Material>(chances.keySet());

									Collections.reverse(possibleResources);

									// If this is true after roll all fail, we instead spawn stone
									boolean isStone = true;

									for (Material spawnType : possibleResources) {
										// The first material whose roll is at or below its weight
										// wins, so a higher weight passes more often and earlier
										// candidates shadow later ones.
										if (TUMaths.rollRange(0, 99) <= chances.get(spawnType)) {
											drop.setType(spawnType);
											// Redstone yields two to four items and copper always
											// two; every other drop keeps the amount of 1.
											if (spawnType.equals(Material.REDSTONE))
												drop.setAmount(TUMaths.rollRange(2, 4));
											if (spawnType.equals(Material.RAW_COPPER))
												drop.setAmount(2);

											// We got a non-stone drop
											isStone = false;
											break;
										}
									}

									// If the resource roll fails, we get a random stone type
									if (isStone) {
										Material stoneType = Material.COBBLESTONE;
										// Five cases pick the stone type; the default keeps
										// cobblestone for any other value.
										switch (TUMaths.rollRange(0, 4)) {
											case 0:
												stoneType = Material.DIORITE;
												break;
											case 1:
												stoneType = Material.ANDESITE;
												break;
											case 2:
												stoneType = Material.GRANITE;
												break;
											case 3:
												stoneType = Material.DIRT;
												break;
											case 4:
												stoneType = Material.COBBLESTONE;
												break;
											default:
												break;
										}
										drop.setType(stoneType);
									}

									// The drop is written into the slot index returned by
									// getOutputSlot, which was already checked against -1 above.
									getInventory().setItem(getOutputSlot(), drop);

									// Power is only consumed when a pickaxe was found and a drop
									// produced.
									getGrid().consumePower(this, getActionPower());
									setConsumingPower(true);
									playSound = true;
								} else {
									if (playerNear)
										spawnInactiveParticles();

									setFailReason("Missing pickaxes");
								}
							}

							// Physical miner mode
							if (mode == 1) {
								if (getOutputSlot() == -1) // If there is no physical space inside the inventory just
									return;										// give up

								// See if there is something we can mine
								ArrayList<Location> solidBlocks = new ArrayList<Location>();

								// Both corners sit 5 blocks out on each side at height lastY, so
								// the scan covers an 11 by 11 by 1 layer of 121 blocks.
								Location corner1 = getLocation();
								corner1.setY(lastY);
								corner1.setX(corner1.getX() - 5);
								corner1.setZ(corner1.getZ() - 5);

								Location corner2 = getLocation();
								corner2.setX(corner2.getX() + 5);
								corner2.setZ(corner2.getZ() + 5);
								corner2.setY(lastY);

								for (Location location : generateLocationsInArea(corner1, corner2)) {
									// We have to find something solid and possibly mine-able
									Material type = location.getBlock().getType();

									// A candidate must be a block that is not air, fluid, bedrock
									// or a container and not part of any device, belt or mover,
									// and the block above it must also be free of those.
									if (!type.equals(Material.AIR) && !type.equals(Material.WATER)
											&& !type.equals(Material.LAVA) && !type.equals(Material.BEDROCK)
											&& !type.equals(Material.CHEST) && !type.equals(Material.FURNACE)
											&& !type.equals(Material.BEDROCK) &&

											// Can't be any other part of the auto miner
											Device.getDevice(location) == null) {
										if (!Belt.isBelt(location)) {
											if (!Mover.isMover(location)) {
												// And something needs to be free at the top so our auto
												// picker can pop it out
												Location topLoc = location.getBlock().getRelative(BlockFace.UP)
														.getLocation();
												if (Device.getDevice(topLoc) == null) {
													if (!Belt.isBelt(topLoc)) {
														if (!Mover.isMover(topLoc))
															solidBlocks.add(location);
													}
												}
											}
										}
									}
								}

								// An empty layer lowers the scan by one and counts as a descended
								// layer, with no power or pickaxe use.
								if (solidBlocks.size() == 0) {
									lastY--;
									depth++;
								} else {
									// A missing pickaxe is only detected once a layer has
									// candidates, so descending through empty layers needs no
									// pickaxe.
									ItemStack pickaxe = getBestPickaxe();

									for (Location spot : solidBlocks) {
										if (pickaxe != null) {
											Material spotType = spot.getBlock().getType();
											// Any pickaxe type outside the five checked below
											// leaves canBreak false, so such a spot is skipped.
											boolean canBreak = false;

											// Lower-tier pickaxes can't break the higher-tier ores
											if (pickaxe.getType().equals(Material.WOODEN_PICKAXE))
												if (!spotType.equals(Material.IRON_ORE))
													if (!spotType.equals(Material.GOLD_ORE))
														if (!spotType.equals(Material.REDSTONE_ORE))
															if (!spotType.equals(Material.DIAMOND_ORE))
																canBreak = true;

											if (pickaxe.getType().equals(Material.STONE_PICKAXE))
												if (!spotType.equals(Material.GOLD_ORE))
													if (!spotType.equals(Material.REDSTONE_ORE))
														if (!spotType.equals(Material.DIAMOND_ORE))
															canBreak = true;

											if (pickaxe.getType().equals(Material.IRON_PICKAXE)
													|| pickaxe.getType().equals(Material.DIAMOND_PICKAXE)
													|| pickaxe.getType().equals(Material.NETHERITE_PICKAXE))
												canBreak = true;

											// An unbreakable spot moves on to the next candidate,
											// so a wooden pickaxe can still clear stone beside an
											// iron ore.
											if (!canBreak)
												continue;

											MineUtil.damageItemStack(pickaxe, getLocation(), getInventory());

											// getDrops is given the chosen pickaxe, so drops
											// follow that tool; each drop goes to the slot
											// getOutputSlot returns at that moment.
											for (ItemStack drop : spot.getBlock().getDrops(pickaxe)) {
												getInventory().setItem(getOutputSlot(), drop);
											}

											spot.getBlock().setType(Material.AIR); // TODO: This might need to be
											// replaced with an "isBreakable()"
											// check

											playSound = true;

											// Remove the action power per break
											getGrid().consumePower(this, getActionPower());
											setConsumingPower(true);

											// Only one block is broken per action, so a layer of
											// 121 blocks takes at least that many actions.
											break;
										} else {
											if (playerNear)
												spawnInactiveParticles();

											setFailReason("Missing pickaxes");
											break;
										}
									}
								}
							}

						}
					}
				}
			}

			// The sound and the mined counter share one flag, set in both modes only after a
			// successful dig.
			if (playSound) {
				getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_CALCITE_BREAK, 1, 1);
				mined++;
			}

		}
	}

	private ArrayList<ItemStack> getPicks() {
		ArrayList<ItemStack> picks = new ArrayList<ItemStack>();

		// Scans the whole inventory, output row included, and matches any material whose name
		// contains PICKAXE.
		for (ItemStack stack : getInventory()) {
			if (TUItems.isValid(stack)) {
				if (stack.getType().toString().contains("PICKAXE")) {
					picks.add(stack);
				}
			}
		}

		return picks;
	}

	/**
	 * Returns null when no pickaxe is present. Wood yields to any other pickaxe, stone to iron or
	 * diamond and iron to diamond, while netherite ends the search.
	 */
	private ItemStack getBestPickaxe() {
		ItemStack best = null;

		for (ItemStack pickaxe : getPicks()) {
			if (best == null) {
				best = pickaxe;
			} else {
				// Each candidate is compared only with the current best, and a golden pickaxe held
				// as best matches none of these checks. Example: stone, wood, iron in that order
				// keeps stone over wood, then switches to iron.
				if (best.getType().equals(Material.WOODEN_PICKAXE))
					if (!pickaxe.getType().equals(Material.WOODEN_PICKAXE))
						best = pickaxe;

				if (best.getType().equals(Material.STONE_PICKAXE))
					if (pickaxe.getType().equals(Material.IRON_PICKAXE) || pickaxe.getType().equals(Material.DIAMOND_PICKAXE))
						best = pickaxe;

				if (best.getType().equals(Material.IRON_PICKAXE))
					if (pickaxe.getType().equals(Material.DIAMOND_PICKAXE))
						best = pickaxe;
			}

			// A netherite pickaxe returns at once, even over a diamond one already held.
			if (best != null)
				if (pickaxe.getType().equals(Material.NETHERITE_PICKAXE))
					return pickaxe;
		}

		return best;
	}

	public static List<Location> generateLocationsInArea(Location corner1, Location corner2) {
		List<Location> locations = new ArrayList<>();

		// Calculate the minimum and maximum coordinates
		int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
		// Block coordinates make the bounds inclusive, so corners 5 apart yield 11 positions on
		// that axis; the list holds (dx+1)(dy+1)(dz+1) block-corner locations in corner1's world.
		int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
		int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
		int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
		int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
		int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

		// Iterate through the range of coordinates
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					locations.add(new Location(corner1.getWorld(), x, y, z));
				}
			}
		}

		return locations;
	}

	@Override
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<String>();

		lore.add(ChatColor.GOLD + "Gathered: " + ChatColor.WHITE + mined);

		// Once the limit latches, the depth number is replaced by MAX.
		if (maxDepth == false)
			lore.add(ChatColor.GOLD + "Drill Depth: " + ChatColor.WHITE + depth);
		else
			lore.add(ChatColor.GOLD + "Drill Depth: " + ChatColor.WHITE + "MAX");

		return lore;
	}

}
