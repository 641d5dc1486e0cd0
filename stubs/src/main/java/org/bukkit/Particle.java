// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit;

public enum Particle {
	ASH, DRIPPING_OBSIDIAN_TEAR, DRIP_LAVA, DRIP_WATER, WHITE_SMOKE
}
