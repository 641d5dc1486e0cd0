package com.MT.triggersUtility.Events;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Starts the timed events of this library.
 */
public class TUEvents implements Listener {

	/**
	 * Fires ServerTimeUpdate every 20 ticks while the plugin is enabled.
	 */
	public static void enableTUEvents(Plugin plugin){
		new BukkitRunnable(){
			public void run(){
				Bukkit.getServer().getPluginManager().callEvent(new ServerTimeUpdate());
			}
		}.runTaskTimer(plugin, 20, 20);
	}
}
