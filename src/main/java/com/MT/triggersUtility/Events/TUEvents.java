package com.MT.triggersUtility.Events;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Starts the timed events of this library.
 */
public class TUEvents implements Listener {

	private static BukkitRunnable secondTimer = null;

	/**
	 * Fires ServerTimeUpdate every 20 ticks while the plugin is enabled. Calling it again
	 * replaces the earlier timer.
	 */
	public static void enableTUEvents(Plugin plugin){
		if(secondTimer != null){
			try{
				secondTimer.cancel();
			}catch(IllegalStateException e){
				//never scheduled or already gone
			}
		}
		secondTimer = new BukkitRunnable(){
			public void run(){
				if(!plugin.isEnabled()){
					this.cancel();
					return;
				}
				Bukkit.getServer().getPluginManager().callEvent(new ServerTimeUpdate());
			}
		};
		secondTimer.runTaskTimer(plugin, 20, 20);
	}
}
