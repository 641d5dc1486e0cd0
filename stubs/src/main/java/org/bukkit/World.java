// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Sheep;
import org.bukkit.inventory.ItemStack;

/** A map of blocks (air where nothing was set) and a list of entities. Sounds and particles are not shown. */
public class World {
	private record Position(int x, int y, int z) {
	}

	private final String name;
	private final Map<Position, Block> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private long time;

	/** (host) */
	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(new Position(x, y, z), p -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/** Removed entities, and entities that went to another world, leave the list. */
	private void prune() {
		entities.removeIf(e -> e.isDead() || e.getWorld() != this);
	}

	public List<Entity> getEntities() {
		prune();
		return new ArrayList<>(entities);
	}

	/** The entities inside the box reaching x, y and z from the location each way. */
	public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
		prune();
		ArrayList<Entity> found = new ArrayList<>();
		for (Entity entity : entities) {
			Location l = entity.getLocation();
			if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
					&& Math.abs(l.getZ() - location.getZ()) <= z)
				found.add(entity);
		}
		return found;
	}

	/** (host) Puts an entity made elsewhere (a joining player) into this world's list. */
	public void addEntity(Entity entity) {
		if (!entities.contains(entity))
			entities.add(entity);
	}

	public Item dropItem(Location location, ItemStack item) {
		Item drop = new Item(location, item);
		addEntity(drop);
		return drop;
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		return dropItem(location, item);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		Entity entity;
		switch (type) {
			case COW: entity = new Cow(location); break;
			case SHEEP: entity = new Sheep(location); break;
			case ARMOR_STAND: entity = new ArmorStand(location); break;
			default: throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
		}
		addEntity(entity);
		return entity;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public void spawnParticle(Particle particle, Location location, int count) {
	}

	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
			double offsetZ, double extra) {
	}

	/** Time of day, 0 to 23999. */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = Math.floorMod(time, 24000L);
	}

	/** (host) One server tick: the time of day moves on and furnaces burn one tick of fuel. */
	public void tick() {
		time = (time + 1) % 24000;
		for (Block block : blocks.values()) {
			if (block.getType() == Material.FURNACE) {
				Furnace furnace = (Furnace) block.getState();
				if (furnace.getBurnTime() > 0)
					furnace.setBurnTime((short) (furnace.getBurnTime() - 1));
			}
		}
	}
}
