// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * One block of a world. The world keeps one Block per position, so this object holds the block's
 * type, data and, while it stands, its container's inventory, custom name and furnace burn time.
 */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	private BlockData data;
	// container state, kept while the block stands (package-private for the block states)
	Inventory inventory;
	String customName;
	short burnTime;

	/** (host) Made by World.getBlockAt. */
	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	/** Resets the block data; a different type also drops the container state. */
	public void setType(Material type) {
		if (type != this.type) {
			inventory = null;
			customName = null;
			burnTime = 0;
		}
		this.type = type;
		this.data = null;
	}

	public BlockData getBlockData() {
		if (data == null)
			data = type.createBlockData();
		return data.clone();
	}

	/** Also sets the type to the data's material. */
	public void setBlockData(BlockData blockData) {
		if (blockData.getMaterial() != type)
			setType(blockData.getMaterial());
		data = blockData.clone();
	}

	public BlockState getState() {
		switch (type) {
			case CHEST: case TRAPPED_CHEST: return new Chest(this);
			case DROPPER: return new Dropper(this);
			case DISPENSER: return new Dispenser(this);
			case FURNACE: return new Furnace(this);
			default: return new BlockState(this);
		}
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	/** The drops when broken by hand. */
	public Collection<ItemStack> getDrops() {
		return getDrops(null);
	}

	/**
	 * The block as one item; empty for air and fluids, and for stone and ores unless the tool is a
	 * pickaxe.
	 */
	public Collection<ItemStack> getDrops(ItemStack tool) {
		List<ItemStack> drops = new ArrayList<>();
		boolean needsPickaxe = type.name().endsWith("_ORE") || type == Material.COBBLESTONE || type == Material.ANDESITE
				|| type == Material.DIORITE || type == Material.GRANITE || type == Material.COAL_BLOCK;
		if (needsPickaxe && (tool == null || !tool.getType().name().endsWith("_PICKAXE")))
			return drops;
		if (type != Material.AIR && type != Material.WATER && type != Material.LAVA)
			drops.add(new ItemStack(type));
		return drops;
	}
}
