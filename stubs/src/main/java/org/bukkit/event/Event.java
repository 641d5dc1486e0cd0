// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
