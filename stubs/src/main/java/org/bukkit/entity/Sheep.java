// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import org.bukkit.DyeColor;
import org.bukkit.Location;

public class Sheep extends LivingEntity {
	private DyeColor color = DyeColor.WHITE;
	private boolean sheared;

	/** (host) Made by World.spawnEntity. */
	public Sheep(Location location) {
		super(location, EntityType.SHEEP, 1.2);
	}

	public DyeColor getColor() {
		return color;
	}

	public void setColor(DyeColor color) {
		this.color = color;
	}

	public boolean isSheared() {
		return sheared;
	}

	public void setSheared(boolean sheared) {
		this.sheared = sheared;
	}
}
