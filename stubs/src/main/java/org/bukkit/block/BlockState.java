// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

/** A live view of a block: it reads and writes the block itself, so update() has nothing left to do. */
public class BlockState {
	protected final Block block;

	BlockState(Block block) {
		this.block = block;
	}

	public BlockData getBlockData() {
		return block.getBlockData();
	}

	public Location getLocation() {
		return block.getLocation();
	}

	public boolean update() {
		return true;
	}
}
