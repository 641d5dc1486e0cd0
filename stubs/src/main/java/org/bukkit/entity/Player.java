// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/** Messages and particles sent to the player are kept for the host to read; sounds are not played. */
public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private boolean op;
	private boolean sneaking;
	private final List<String> receivedMessages = new ArrayList<>();
	private final List<Location> receivedParticles = new ArrayList<>();
	private final Set<Entity> shown = new HashSet<>();
	private final Set<Entity> hidden = new HashSet<>();

	/** (host) */
	public Player(String name, Location location) {
		super(location, EntityType.PLAYER, 1.62);
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		receivedMessages.add(message);
	}

	/** (host) Every message sent to this player, oldest first. */
	public List<String> getReceivedMessages() {
		return receivedMessages;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean canSee(Entity entity) {
		if (hidden.contains(entity))
			return false;
		return shown.contains(entity) || entity.isVisibleByDefault();
	}

	public void showEntity(Plugin plugin, Entity entity) {
		hidden.remove(entity);
		shown.add(entity);
	}

	public void hideEntity(Plugin plugin, Entity entity) {
		shown.remove(entity);
		hidden.add(entity);
	}

	public void spawnParticle(Particle particle, Location location, int count) {
		receivedParticles.add(location.clone());
	}

	/** (host) Where each particle shown to this player was, oldest first. */
	public List<Location> getReceivedParticles() {
		return receivedParticles;
	}

	public void playSound(Entity entity, Sound sound, float volume, float pitch) {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}
}
