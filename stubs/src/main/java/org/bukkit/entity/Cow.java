// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import org.bukkit.Location;

public class Cow extends LivingEntity {
	/** (host) Made by World.spawnEntity. */
	public Cow(Location location) {
		super(location, EntityType.COW, 1.3);
	}
}
