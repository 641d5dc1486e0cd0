/*
 * Checks the /mt command as an op and as players joined with join(name, false): the config file
 * written on start, the items, recipes and config menus, the repopulation of default recipes, and
 * tab completion. Tests read menus through MenuTest's names, top and slotOf helpers and the saved
 * file through configOnDisk. The config editor test puts its three settings back at the end,
 * because the other tests expect the defaults.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.Events.ServerTimeUpdate;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends MenuTest {
	/**
	 * Kept in menu slot order: itemsMenuHoldsTheFreeEditionsItems compares it with the items menu
	 * as is, and the recipe tests count one recipe per entry plus New Recipe.
	 */
	static final List<String> FREE_ITEMS = List.of("Mover", "Auto Planter", "Auto Harvester", "Auto Logger",
			"Power Pylon", "Overdriver", "Wire tool", "Basic Assembler", "Crafter", "Iron Plate", "Copper Plate",
			"Copper Cable", "Iron Gear Wheel", "Electronic Circuit");

	static List<String> sorted(List<String> names) {
		// A copy sorted by natural order, so lists can be compared whatever their order and the
		// argument is left as it was.
		List<String> list = new ArrayList<>(names);
		list.sort(null);
		return list;
	}

	/**
	 * Counted by the listener registered in startWritesConfigAndRegistersItsParts; JUnit makes a
	 * new test instance per method, so it starts at 0.
	 */
	int seconds;

	@Test
	void startWritesConfigAndRegistersItsParts() {
		var config = configOnDisk();
		assertEquals(false, config.get("Use Power System"));
		assertEquals(true, config.get("Populate Default Recipes"));
		assertEquals(64, config.get("Max Auto Miner Depth"));
		assertEquals(0, config.get("Miner Mode"));

		server.command(player, "mt recipes");
		// Fourteen free items give fifteen entries.
		assertEquals(FREE_ITEMS.size() + 1, names(player).size(), "a default recipe per item, and New Recipe");
		assertEquals(1, server.getRecipesFor(new ItemStack(Material.DROPPER)).size(), "the Mover's crafting recipe");

		player.teleport(at(100, 64, 2));
		place(menuItem("Auto Logger"), 100, 64, 0, null);
		server.rightClick(player, at(100, 64, 0));
		assertEquals("Auto Logger", ChatColor.stripColor(player.getOpenInventory().getTitle()));

		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onSecond(ServerTimeUpdate event) {
				seconds++;
			}
		}, plugin);
		// Forty ticks must bring exactly two ServerTimeUpdate events, one per twenty ticks.
		server.tick(40);
		assertEquals(2, seconds);
	}

	@Test
	void mtAloneGivesOpsTheHelpAndOthersNothing() {
		server.command(player, "mt");
		List<String> lines = player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
		for (String word : List.of("config", "items", "recipes", "default recipes"))
			assertTrue(lines.stream().anyMatch(line -> line.startsWith("/mt " + word + " || ")), word);

		Player alex = server.join("Alex", false);
		// None of these lines may answer Alex or open a menu; mt recipes is left out, since tab
		// completion offers it to non-ops.
		for (String line : List.of("mt", "mt items", "mt config", "mt default recipes"))
			server.command(alex, line);
		assertEquals(List.of(), alex.getReceivedMessages());
		assertNull(alex.getOpenInventory());
	}

	@Test
	void itemsMenuHoldsTheFreeEditionsItems() {
		server.command(player, "mt items");
		assertEquals(54, top(player).getSize());
		assertEquals(FREE_ITEMS, names(player));
	}

	@Test
	void configEditorChangesSavesAndReadsSettings() {
		server.command(player, "mt config");
		assertEquals("Config Editor", ChatColor.stripColor(player.getOpenInventory().getTitle()));
		// An item dropped onto slot 0 is not taken and the grey pane stays; the cursor is then
		// cleared so the clicks below carry nothing.
		put(0, new ItemStack(Material.DIRT));
		assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(player).getItem(0).getType());
		player.getOpenInventory().setCursor(null);

		server.click(player, 1);
		server.click(player, 5);
		// One click each on slots 1, 5 and 7 turns power on, raises the miner depth from 64 to 69
		// and moves the miner mode from 0 to 1, all saved to disk at once.
		server.click(player, 7);
		var disk = configOnDisk();
		assertEquals(true, disk.get("Use Power System"));
		assertEquals(69, disk.get("Max Auto Miner Depth"));
		assertEquals(1, disk.get("Miner Mode"));
		assertTrue(MineMain.powerSystem);
		// The flag reads true, but usingPowerSystem still answers false.
		assertFalse(MineMain.usingPowerSystem(), "the free edition keeps power off");
		assertTrue(top(player).getItem(5).getItemMeta().getLore().get(0).endsWith("69"));

		// A right click on slot 5 takes the depth back down by five, from 69 to 64.
		server.click(player, 5, ClickType.RIGHT);
		assertEquals(64, configOnDisk().get("Max Auto Miner Depth"));
		server.click(player, 1);
		server.click(player, 7);
		assertEquals(List.of(false, 64, 0), List.of(MineMain.powerSystem, configOnDisk().get("Max Auto Miner Depth"),
				configOnDisk().get("Miner Mode")), "back to the defaults the other tests expect");
	}

	@Test
	void defaultRecipesComeBackOnceEach() {
		server.command(player, "mt recipes");
		server.click(player, slotOf(player, "Mover"));
		// Slot 42 of the Mover recipe's menu removes that recipe from the list.
		server.click(player, 42);
		assertFalse(names(player).contains("Mover"));

		server.command(player, "mt default recipes");
		// Run twice on purpose: the second run must not add copies, so the list holds each free
		// item once and the dropper still has a single recipe.
		server.command(player, "mt default recipes");
		assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.contains("Default recipes have been populated.")));
		server.command(player, "mt recipes");
		List<String> expected = new ArrayList<>(FREE_ITEMS);
		expected.add("New Recipe");
		assertEquals(sorted(expected), sorted(names(player)));
		assertEquals(1, server.getRecipesFor(new ItemStack(Material.DROPPER)).size());
	}

	@Test
	void tabCompletesTheWordsAPlayerMayUse() {
		assertEquals(List.of("config", "items", "recipes", "default"), server.tabComplete(player, "mt "));
		assertEquals(List.of("recipes"), server.tabComplete(player, "mt re"));
		// After 'default ' only 'recipes' is offered and after 'items ' nothing; a non-op gets
		// only 'recipes' at the first word.
		assertEquals(List.of("recipes"), server.tabComplete(player, "mt default "));
		assertEquals(List.of(), server.tabComplete(player, "mt items "));
		assertEquals(List.of("recipes"), server.tabComplete(server.join("Bob", false), "mt "));
	}
}
