package com.MT.triggersUtility.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once a second (every 20 ticks) while the plugin that called TUEvents.enableTUEvents is
 * enabled.
 */
public class ServerTimeUpdate extends Event {

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers(){
		return handlers;
	}

	public static HandlerList getHandlerList(){
		return handlers;
	}
}
