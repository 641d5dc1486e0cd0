// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import org.bukkit.Location;

/** Collision, AI and invisibility change nothing in a world without physics or a renderer. */
public abstract class LivingEntity extends Entity {
	private final double eyeHeight;

	protected LivingEntity(Location location, EntityType type, double eyeHeight) {
		super(location, type);
		this.eyeHeight = eyeHeight;
	}

	public Location getEyeLocation() {
		return getLocation().add(0, eyeHeight, 0);
	}

	public void setCollidable(boolean collidable) {
	}

	public void setAI(boolean ai) {
	}

	public void setInvisible(boolean invisible) {
	}
}
