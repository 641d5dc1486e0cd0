// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.HandlerList;

public class BlockPistonExtendEvent extends BlockPistonEvent {
	private static final HandlerList handlers = new HandlerList();

	public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) {
		super(piston, blocks, direction);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
