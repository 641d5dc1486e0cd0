// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
	/** (host) Made by World.spawnEntity. */
	public ArmorStand(Location location) {
		super(location, EntityType.ARMOR_STAND, 1.7);
	}
}
