/*
 * Helpers that read menus and the saved config through the shared player and plugin, and that open
 * the /mt items menu to copy an item from it.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** What the tests read from menus, and a player's click with an item on the cursor. */
abstract class MenuTest extends PluginTest {
	static YamlConfiguration configOnDisk() {
		// Reads config.yml anew on each call, so tests see what was written to disk rather than
		// the in-memory config.
		return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
	}

	static Inventory top(Player who) {
		return who.getOpenInventory().getTopInventory();
	}

	static String name(ItemStack stack) {
		// Null for an empty slot, so slotOf can test name.equals on it.
		return stack == null ? null : ChatColor.stripColor(stack.getItemMeta().getDisplayName());
	}

	/** The names of the menu's items, panes left out. */
	static List<String> names(Player who) {
		List<String> names = new ArrayList<>();
		// Empty slots come back as null while iterating the inventory.
		for (ItemStack stack : top(who))
			if (stack != null && stack.getType() != Material.GRAY_STAINED_GLASS_PANE)
				names.add(name(stack));
		return names;
	}

	static int slotOf(Player who, String name) {
		for (int i = 0; i < top(who).getSize(); i++)
			if (name.equals(name(top(who).getItem(i))))
				return i;
		// -1 when no slot matches.
		return -1;
	}

	/** An item of the /mt items menu. */
	static ItemStack menuItem(String name) {
		server.command(player, "mt items");
		int slot = slotOf(player, name);
		if (slot < 0)
			fail("no " + name + " in /mt items");
		// Cloned before closing, so the copy doesn't depend on the menu.
		ItemStack item = top(player).getItem(slot).clone();
		server.close(player);
		return item;
	}

	static void put(int slot, ItemStack stack) {
		player.getOpenInventory().setCursor(stack);
		server.click(player, slot);
	}
}
