package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * A stand-in server with the plugin loaded from the class path and enabled as a server does, and
 * one op player. Each test class runs in its own JVM (see pom.xml), so the plugin's static lists
 * start empty; tests in one class work at coordinates of their own.
 */
abstract class PluginTest {
	@TempDir
	static Path folder;
	static StandInServer server;
	static Plugin plugin;
	static World world;
	static Player player;

	@BeforeAll
	static void startServer() {
		server = StandInServer.start(folder.toFile());
		plugin = server.loadPluginFromClasspath();
		server.enable(plugin);
		world = server.getWorld();
		player = server.join("Steve", true);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	/** No handler or task of the plugin threw. */
	@AfterEach
	void noErrors() {
		List<Throwable> errors = List.copyOf(StandInServer.errors());
		StandInServer.errors().clear();
		assertEquals(List.of(), errors);
	}

	static Location at(double x, double y, double z) {
		return new Location(world, x, y, z);
	}

	static Block block(int x, int y, int z) {
		return world.getBlockAt(x, y, z);
	}

	/** The player places the item at the block, as a player does with it in hand. */
	static boolean place(ItemStack item, int x, int y, int z, BlockFace facing) {
		player.getInventory().setItemInMainHand(item.clone());
		return server.place(player, at(x, y, z), facing);
	}

	/** Places a device item and returns the device the plugin made there. */
	static Device placeDevice(ItemStack item, int x, int y, int z) {
		place(item, x, y, z, BlockFace.NORTH);
		return Device.getDevice(at(x, y, z));
	}
}
