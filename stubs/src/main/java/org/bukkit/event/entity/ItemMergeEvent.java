// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ItemMergeEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Item item;
	private final Item target;
	private boolean cancelled;

	public ItemMergeEvent(Item item, Item target) {
		this.item = item;
		this.target = target;
	}

	public Item getEntity() {
		return item;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
