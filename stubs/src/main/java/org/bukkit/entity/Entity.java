// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * An entity has a place, a velocity that moves nothing, metadata and a custom name. There is no
 * physics or renderer, so gravity and invulnerability change nothing.
 */
public abstract class Entity implements Metadatable {
	private final EntityType type;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private boolean dead;
	private String customName;
	private boolean customNameVisible;
	private boolean visibleByDefault = true;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

	protected Entity(Location location, EntityType type) {
		this.location = location.clone();
		this.type = type;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		if (to.getWorld() != null)
			to.getWorld().addEntity(this);
		return true;
	}

	/** Marks the entity dead; its world drops it from the entity list. */
	public void remove() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setCustomNameVisible(boolean visible) {
		this.customNameVisible = visible;
	}

	public void setGravity(boolean gravity) {
	}

	public void setInvulnerable(boolean invulnerable) {
	}

	public boolean isVisibleByDefault() {
		return visibleByDefault;
	}

	public void setVisibleByDefault(boolean visible) {
		this.visibleByDefault = visible;
	}

	@Override
	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
		values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		values.add(value);
	}

	@Override
	public boolean hasMetadata(String key) {
		return !metadata.getOrDefault(key, List.of()).isEmpty();
	}

	@Override
	public void removeMetadata(String key, Plugin owningPlugin) {
		List<MetadataValue> values = metadata.get(key);
		if (values != null)
			values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
	}
}
