package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * One carpet block of a mover's belt chain. A belt has two lanes, left and right of its direction,
 * and each lane holds at most one item: the stack it carries and the item entity lying there.
 * Belts are not saved: movers rebuild their chains from the carpets on load.
 */
public class Belt {

	/**
	 * Carpet height: lane items lie on top of the carpet.
	 */
	private static final double CARPET_HEIGHT = 0.0625;
	/**
	 * How far each lane sits from the block centre, sideways to the direction.
	 */
	private static final double LANE_OFFSET = 0.25;

	private static ArrayList<Belt> allBelts = new ArrayList<Belt>();

	/**
	 * Item entities moved in the current pass of a chain; Mover.moveFullBelt clears it first.
	 */
	public static ArrayList<Item> movedItems = new ArrayList<Item>();
	/**
	 * Item entities lying on belts (MinetorioListener.onPickup).
	 */
	public static ArrayList<Item> noPickups = new ArrayList<Item>();

	private Location loc;
	private BlockFace direction;
	private Mover mover;

	private Item leftItem = null;
	private Item rightItem = null;
	private ItemStack leftStack = null;
	private ItemStack rightStack = null;

	public Belt(Location loc, BlockFace direction, Mover mover) {
		// Kept as the block's own location, so it equals the block locations movers compare it with.
		this.loc = loc.getBlock().getLocation();
		this.direction = direction;
		this.mover = mover;
		allBelts.add(this);
	}

	// belts
	public static ArrayList<Belt> getBelts() {
		return new ArrayList<Belt>(allBelts);
	}

	/**
	 * Belts are matched by world and block coordinates.
	 */
	public static boolean isBelt(Location loc) {
		return getBelt(loc) != null;
	}

	public static Belt getBelt(Location loc) {
		if (loc == null) {
			return null;
		}
		for (Belt belt : getBelts()) {
			if (belt.isAt(loc)) {
				return belt;
			}
		}
		return null;
	}

	/**
	 * A belt that no mover's chain holds.
	 */
	public static boolean isDetachedBelt(Location loc) {
		Belt belt = getBelt(loc);
		return belt != null && belt.getMover() == null;
	}

	public static boolean isCarpet(Location loc) {
		return loc != null && isCarpet(loc.getBlock());
	}

	public static boolean isCarpet(Block block) {
		return block != null && block.getType().toString().contains("CARPET");
	}

	private boolean isAt(Location other) {
		if (loc.getWorld() == null ? other.getWorld() != null : !loc.getWorld().equals(other.getWorld())) {
			return false;
		}
		return loc.getBlockX() == other.getBlockX() && loc.getBlockY() == other.getBlockY()
				&& loc.getBlockZ() == other.getBlockZ();
	}

	// lanes
	/**
	 * The block centre on top of the carpet, a quarter block to the left of the direction.
	 */
	public Location getLeftLocation() {
		return getLaneLocation(TUMaths.rotateBlockFace(direction, 90));
	}

	/**
	 * The block centre on top of the carpet, a quarter block to the right of the direction.
	 */
	public Location getRightLocation() {
		return getLaneLocation(TUMaths.rotateBlockFace(direction, 270));
	}

	private Location getLaneLocation(BlockFace side) {
		Location lane = TUMaths.centerLocation(loc, CARPET_HEIGHT);
		lane.add(side.getModX() * LANE_OFFSET, 0, side.getModZ() * LANE_OFFSET);
		return lane;
	}

	/**
	 * Drops an item entity for each lane that has a stack but no entity. The entity's stack gets
	 * the NO PICKUP lore; the lane's own stack stays as it was.
	 */
	public void updateBelt() {
		// Items a mover took from a lane were removed from the world; they leave the list here.
		noPickups.removeIf(Item::isDead);
		if (leftStack != null && getLeftItem() == null) {
			leftItem = dropLaneItem(leftStack, getLeftLocation());
		}
		if (rightStack != null && getRightItem() == null) {
			rightItem = dropLaneItem(rightStack, getRightLocation());
		}
	}

	private static Item dropLaneItem(ItemStack stack, Location lane) {
		ItemStack display = stack.clone();
		if (!TUItems.hasLoreLineNoColor(display, "NO PICKUP")) {
			TUItems.addLore(display, "NO PICKUP");
		}
		Item item = lane.getWorld().dropItem(lane, display);
		item.setVelocity(new Vector(0, 0, 0));
		item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), "NO PICKUP"));
		noPickups.add(item);
		return item;
	}

	/**
	 * Moves each lane's item onto the same lane of the next belt of this belt's chain, when that
	 * lane is free and the item has not moved in this pass yet. Items on the last belt stay until a
	 * mover takes them.
	 */
	public void attemptMove() {
		if (mover == null) {
			return;
		}
		ArrayList<Belt> chain = mover.getFullBelt();
		int index = chain.indexOf(this);
		if (index < 0 || index + 1 >= chain.size()) {
			return;
		}
		Belt next = chain.get(index + 1);
		updateBelt();

		if (getLeftItem() != null && !movedItems.contains(leftItem) && next.getLeftItem() == null
				&& next.getLeftStack() == null) {
			leftItem.teleport(next.getLeftLocation());
			leftItem.setVelocity(new Vector(0, 0, 0));
			next.setLeftItem(leftItem);
			next.setLeftStack(leftStack);
			movedItems.add(leftItem);
			leftItem = null;
			leftStack = null;
		}
		if (getRightItem() != null && !movedItems.contains(rightItem) && next.getRightItem() == null
				&& next.getRightStack() == null) {
			rightItem.teleport(next.getRightLocation());
			rightItem.setVelocity(new Vector(0, 0, 0));
			next.setRightItem(rightItem);
			next.setRightStack(rightStack);
			movedItems.add(rightItem);
			rightItem = null;
			rightStack = null;
		}
	}

	/**
	 * Lets both lanes' items go as ordinary drops and empties the lanes.
	 */
	public void releaseItems() {
		releaseItem(leftItem);
		releaseItem(rightItem);
		leftItem = null;
		rightItem = null;
		leftStack = null;
		rightStack = null;
	}

	private static void releaseItem(Item item) {
		if (item == null) {
			return;
		}
		noPickups.remove(item);
		movedItems.remove(item);
		if (item.isDead()) {
			return;
		}
		ItemStack stack = item.getItemStack();
		TUItems.removeLoreNoColor(stack, "NO PICKUP");
		item.setItemStack(stack);
		item.removeMetadata("NO PICKUP", MineMain.getPlugin());
	}

	/**
	 * Unregisters the belt. Its items, if any, are released as ordinary drops, since nothing
	 * would carry them any more.
	 */
	public void remove() {
		releaseItems();
		allBelts.remove(this);
	}

	// getters setters
	public Location getLoc() {
		return loc.clone();
	}

	public BlockFace getDirection() {
		return direction;
	}

	public void setDirection(BlockFace direction) {
		this.direction = direction;
	}

	public Mover getMover() {
		return mover;
	}

	public void setMover(Mover mover) {
		this.mover = mover;
	}

	/**
	 * The carpet's material, read from the block.
	 */
	public Material getColor() {
		return loc.getBlock().getType();
	}

	/**
	 * An entity that is gone (picked up by a sneaking player, or removed) empties its lane, so its
	 * stack cannot be taken a second time.
	 */
	public Item getLeftItem() {
		if (leftItem != null && leftItem.isDead()) {
			noPickups.remove(leftItem);
			leftItem = null;
			leftStack = null;
		}
		return leftItem;
	}

	public void setLeftItem(Item leftItem) {
		this.leftItem = leftItem;
	}

	public Item getRightItem() {
		if (rightItem != null && rightItem.isDead()) {
			noPickups.remove(rightItem);
			rightItem = null;
			rightStack = null;
		}
		return rightItem;
	}

	public void setRightItem(Item rightItem) {
		this.rightItem = rightItem;
	}

	public ItemStack getLeftStack() {
		getLeftItem();
		return leftStack;
	}

	/**
	 * A lane's stack is kept without the NO PICKUP lore, so movers' filters match it.
	 */
	public void setLeftStack(ItemStack leftStack) {
		this.leftStack = withoutMarker(leftStack);
	}

	public ItemStack getRightStack() {
		getRightItem();
		return rightStack;
	}

	public void setRightStack(ItemStack rightStack) {
		this.rightStack = withoutMarker(rightStack);
	}

	private static ItemStack withoutMarker(ItemStack stack) {
		if (stack != null && TUItems.hasLoreLineNoColor(stack, "NO PICKUP")) {
			stack = stack.clone();
			TUItems.removeLoreNoColor(stack, "NO PICKUP");
		}
		return stack;
	}
}
