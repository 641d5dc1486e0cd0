// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.event;

/** Each event class holds one; the stand-in's PluginManager keeps the handlers itself. */
public class HandlerList {
}
