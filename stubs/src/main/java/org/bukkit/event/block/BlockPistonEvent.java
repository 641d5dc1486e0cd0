// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

/** A piston (the block) moving blocks in a direction. */
public abstract class BlockPistonEvent extends BlockEvent implements Cancellable {
	private final List<Block> blocks;
	private final BlockFace direction;
	private boolean cancelled;

	protected BlockPistonEvent(Block piston, List<Block> blocks, BlockFace direction) {
		super(piston);
		this.blocks = new ArrayList<>(blocks);
		this.direction = direction;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public BlockFace getDirection() {
		return direction;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
