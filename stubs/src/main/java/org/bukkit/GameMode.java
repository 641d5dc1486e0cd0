// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
