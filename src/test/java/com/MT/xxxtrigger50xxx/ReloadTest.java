/*
 * Checks what the plugin keeps when it is disabled and loaded again from target/classes, and when
 * the whole server stops and starts again on the same temp folder. The first test builds a planter
 * holding items, a broken harvester, a mover between two chests and a carpet belt fed and emptied
 * by movers. It then disables the plugin, checks the files written, loads it again and checks that
 * the world and the menus work as before. The second test edits, deletes and adds recipes through
 * the /mt menus and plants a junk file among the recipe data. It then checks a non-op's view after
 * a reload and the server's recipe list after a restart.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Reload and restart as a server does them: the plugin's classes come again in a class loader of
 * their own, so these tests look only at the world, the menus, the server and the files.
 */
class ReloadTest extends MenuTest {
	/**
	 * Disable comes first, so the files the first test inspects after a disable exist before the
	 * new copy loads. The static plugin field is swapped so later helpers reach the new instance.
	 */
	static void reload() {
		server.disable(plugin);
		plugin = server.loadPlugin(new File("target/classes"));
		server.enable(plugin);
	}

	static Inventory chest(int x, int y, int z) {
		// A null facing is passed. The inventory returned is the one of the block state read right
		// after placing.
		place(new ItemStack(Material.CHEST), x, y, z, null);
		return ((Container) block(x, y, z).getState()).getInventory();
	}

	static ItemStack stack(Material type, int amount) {
		return new ItemStack(type, amount);
	}

	/**
	 * Counts dropped item entities in the world, not stacks in inventories; the belt check uses
	 * this to see ingots travelling on the carpet.
	 */
	static List<Item> items(Material type) {
		return world.getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == type)
				.map(e -> (Item) e).toList();
	}

	/**
	 * Gives null rather than an empty array when the folder does not exist, since File.list
	 * returns null there.
	 */
	static String[] files(String folder) {
		return new File(plugin.getDataFolder(), folder).list();
	}

	@Test
	void devicesMoversAndBeltsLastAcrossAReload() {
		player.teleport(at(105, 65, 4));
		// Slots 0 and 26 of the planter's menu get a hoe and seeds; both are read back after the
		// reload.
		place(menuItem("Auto Planter"), 100, 64, 0, null);
		server.rightClick(player, at(100, 64, 0));
		put(0, stack(Material.IRON_HOE, 1));
		put(26, stack(Material.WHEAT_SEEDS, 7));
		server.close(player);

		place(menuItem("Auto Harvester"), 102, 64, 0, null);
		// The harvester is placed, broken and replaced by a chest, so after the reload a chest
		// rather than the device must stand there.
		server.breakBlock(player, at(102, 64, 0));
		chest(102, 64, 0);

		Inventory back = chest(104, 64, 0);
		place(menuItem("Mover"), 105, 64, 0, BlockFace.EAST);
		Inventory front = chest(106, 64, 0);
		// Cobblestone goes into mover slot 0. After the reload only the 3 cobblestone reach front,
		// while the 2 dirt stay in back's slot 1.
		server.rightClick(player, at(105, 64, 0));
		put(0, stack(Material.COBBLESTONE, 1));
		server.close(player);

		// Belt: chest at x 108, an east-facing mover at 109 with a comparator on top, carpet from
		// 110 to 113, and a second mover at 114 feeding the chest at 115. After one second both
		// ingots are item entities on the carpet.
		chest(108, 64, 2).addItem(stack(Material.IRON_INGOT, 2));
		for (int x = 110; x <= 113; x++)
			place(new ItemStack(Material.WHITE_CARPET), x, 64, 2, null);
		place(menuItem("Mover"), 109, 64, 2, BlockFace.EAST);
		place(new ItemStack(Material.COMPARATOR), 109, 65, 2, null);
		place(menuItem("Mover"), 114, 64, 2, BlockFace.EAST);
		Inventory end = chest(115, 64, 2);
		server.tick(20);
		assertEquals(2, items(Material.IRON_INGOT).size(), "on the belt");

		// A value changed only in memory must reach the config file on disk by the time the plugin
		// is disabled.
		plugin.getConfig().set("Max Auto Miner Depth", 70);
		server.disable(plugin);
		assertEquals(70, configOnDisk().get("Max Auto Miner Depth"));
		assertEquals(1, files("Device Data").length, "the planter; not the broken harvester nor /mt items' own");
		assertEquals(3, files("Server Data").length, "the movers");
		plugin = server.loadPlugin(new File("target/classes"));
		server.enable(plugin);

		assertEquals(Material.MUD_BRICK_SLAB, block(100, 64, 0).getType());
		server.rightClick(player, at(100, 64, 0));
		assertEquals(stack(Material.IRON_HOE, 1), top(player).getItem(0));
		assertEquals(stack(Material.WHEAT_SEEDS, 7), top(player).getItem(26));
		server.close(player);
		assertEquals(Material.CHEST, block(102, 64, 0).getType(), "a broken device stays gone");

		back.addItem(stack(Material.COBBLESTONE, 3), stack(Material.DIRT, 2));
		server.tick(200);
		assertEquals(stack(Material.COBBLESTONE, 3), front.getItem(0));
		assertEquals(stack(Material.DIRT, 2), back.getItem(1));
		assertEquals(stack(Material.IRON_INGOT, 2), end.getItem(0));
		assertEquals(List.of(), items(Material.IRON_INGOT));
		assertEquals(1, items(Material.GOLDEN_HOE).size(), "the planter's display item, not one more");
	}

	@Test
	void recipesChangedAddedAndDeletedLastAcrossAReload() throws Exception {
		// seen marks the number of messages already received, so only this test's replies are
		// compared at the end.
		int seen = player.getReceivedMessages().size();
		server.command(player, "mt config");
		server.click(player, 3);
		server.command(player, "mt recipes");
		server.click(player, slotOf(player, "Mover"));
		player.getInventory().setItem(0, stack(Material.DIAMOND, 5));
		// In a 45-slot menu the player's storage rows take raw slots 45 to 71 and the hotbar
		// follows. So 45 + 27 is hotbar slot 0, where the diamonds are; slot 10 then takes one of
		// them into the grid and 40 saves.
		server.click(player, 45 + 27);
		server.click(player, 10);
		server.click(player, 40);
		ShapedRecipe mover = (ShapedRecipe) server.getRecipesFor(stack(Material.DROPPER, 1)).get(0);
		assertTrue(mover.getIngredientMap().containsValue(stack(Material.DIAMOND, 1)));

		server.command(player, "mt recipes");
		server.click(player, slotOf(player, "Auto Logger"));
		// Slot 42 deletes the recipe: afterwards no recipe yields an oak slab, the Auto Logger's
		// result.
		server.click(player, 42);
		assertEquals(List.of(), server.getRecipesFor(stack(Material.OAK_SLAB, 1)));
		// Saving with nothing in the grid gives the third message. The recipe with sticks in slot
		// 10 and emerald as the result in slot 25 is the fourth, saved.
		server.click(player, 49);
		server.click(player, 40);
		put(10, stack(Material.STICK, 3));
		put(25, stack(Material.EMERALD, 2));
		player.getOpenInventory().setCursor(null);
		server.click(player, 38);
		server.click(player, 40);
		List<String> said = player.getReceivedMessages();
		assertEquals(List.of("Recipe saved.", "Recipe deleted.", "A recipe needs a result and at least one ingredient.",
				"Recipe saved."), said.subList(seen, said.size()).stream().map(ChatColor::stripColor).toList());

		// A file in Recipe Data that is not a recipe must not break loading: noErrors fails on any
		// throw, and the count of 14 names shows it adds no entry.
		File junk = new File(plugin.getDataFolder(), "Recipe Data/broken");
		junk.getParentFile().mkdirs();
		Files.writeString(junk.toPath(), "not a recipe");
		reload();
		Player alex = server.join("Alex", false);
		server.command(alex, "mt recipes");
		List<String> names = names(alex);
		assertEquals(14, names.size(), "13 defaults and the new one; no New Recipe for a non-op");
		assertTrue(names.contains("Mover") && !names.contains("Auto Logger"));
		ItemStack added = top(alex).getItem(names.indexOf(""));
		assertEquals(Material.EMERALD, added.getType());
		assertTrue(added.getItemMeta().getLore().stream().map(ChatColor::stripColor).anyMatch("Crafted In: Basic Assembler"::equals));

		server.click(alex, slotOf(alex, "Mover"));
		// Alex is not op and drops dirt on slot 10, yet the diamond stays there, so a non-op can
		// view a recipe but not change it.
		alex.getOpenInventory().setCursor(stack(Material.DIRT, 1));
		server.click(alex, 10);
		assertEquals(stack(Material.DIAMOND, 1), top(alex).getItem(10));
		assertEquals("Mover", name(top(alex).getItem(25)));
		assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(alex).getItem(40).getType(), "no Save for a non-op");

		// A restart gives a new world and new player objects, so every static set in startServer
		// is assigned again before the recipes are checked.
		server.stop();
		server = StandInServer.start(folder.toFile());
		plugin = server.loadPlugin(new File("target/classes"));
		server.enable(plugin);
		world = server.getWorld();
		player = server.join("Steve", true);
		mover = (ShapedRecipe) server.getRecipesFor(stack(Material.DROPPER, 1)).get(0);
		assertTrue(mover.getIngredientMap().containsValue(stack(Material.DIAMOND, 1)), "registered again at start");
		assertEquals(List.of(), server.getRecipesFor(stack(Material.OAK_SLAB, 1)));
	}
}
