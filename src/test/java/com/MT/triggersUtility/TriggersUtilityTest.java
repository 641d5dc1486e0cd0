/*
 * Starts one server over a temporary folder for the whole class and points Saveable at the plugin
 * it loads, so the tests share one data folder. The tests check which Saveable objects reach disk
 * and come back through loadAll, round trips of locations and stacks through their string forms,
 * and TUItems' name and lore matching with and without colour.
 */
package com.MT.triggersUtility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The TriggersUtility rules the plugin's devices and menus rest on. */
class TriggersUtilityTest {
	@TempDir
	static Path folder;
	static StandInServer server;

	@BeforeAll
	static void start() {
		server = StandInServer.start(folder.toFile());
		Saveable.plugin = server.loadPluginFromClasspath();
	}

	/**
	 * Only onCreate calls with isFirstTime false are recorded, so the list counts Notes made by
	 * loading, not by the tests' constructors.
	 */
	static class Note extends Saveable {
		static List<Note> loaded = new ArrayList<>();
		String text;

		Note(String name, String text) {
			super("Notes", name);
			this.text = text;
		}

		@Override
		public void onCreate(boolean isFirstTime) {
			if (!isFirstTime)
				loaded.add(this);
		}
	}

	@Test
	void savedObjectsLoadBackAndRemovedOrDeletedOnesDoNot() {
		// Of four notes, one is removed, one is set not to save and one is deleted after a first
		// save; only "kept" must stay on disk, at Notes/kept.
		Note kept = new Note("kept", "hello");
		new Note("removed", "x").remove();
		new Note("unsaved", "x").setSave(false);
		Note deleted = new Note("deleted", "x");
		Saveable.saveAll();
		deleted.setDelete(true);
		Saveable.saveAll();
		assertEquals(List.of("kept"), List.of(new File(Saveable.plugin.getDataFolder(), "Notes").list()));
		assertEquals(kept.getFile(), new File(Saveable.plugin.getDataFolder(), "Notes/kept"));

		// Loading rebuilds exactly one Note, text field included.
		Saveable.loadAll();
		assertEquals(1, Note.loaded.size());
		assertEquals("hello", Note.loaded.get(0).text);
		assertEquals("kept", Note.loaded.get(0).getFileName());
	}

	@Test
	void locationsAndTheirKeysRoundTrip() {
		// Fractional coordinates, yaw and pitch must come back exactly.
		Location loc = new Location(server.getWorld(), -12.25, 64.0625, 3.5, 90.5f, -10.25f);
		assertEquals(loc, TUMaths.getStringLocation(TUMaths.locationString(loc)));
		assertEquals(TUMaths.locationString(loc.clone(), "UTILITY"), TUMaths.locationString(loc, "UTILITY"));
		assertTrue(TUMaths.locationString(loc, "UTILITY").startsWith("UTILITY/"));
		// A null location gives a different key on each call, so two null keys never collide.
		assertNotEquals(TUMaths.locationString(null, "UTILITY"), TUMaths.locationString(null, "UTILITY"));
		assertNotEquals(TUMaths.locationString(loc.clone().add(1, 0, 0), "UTILITY"), TUMaths.locationString(loc, "UTILITY"));
	}

	static ItemStack named(Material type, String name, String... lore) {
		return TUItems.createItem(type, name, lore.length == 0 ? null : TUItems.basicLore(lore));
	}

	@Test
	void stacksRoundTripAsStrings() {
		// A pipe and backslashes in the name and lore, a blank lore line and a damage value all
		// must survive the string form.
		ItemStack pick = named(Material.IRON_PICKAXE, ChatColor.GOLD + "A|b\\c", "one | two", "", ChatColor.RED + "\\|");
		Damageable meta = (Damageable) pick.getItemMeta();
		meta.setDamage(7);
		pick.setItemMeta(meta);
		ItemStack coal = new ItemStack(Material.COAL, 12);
		for (ItemStack stack : List.of(pick, coal, named(Material.DIRT, "", " ")))
			assertEquals(stack, TUMaths.createStackFromString(TUMaths.createStackString(stack)));

		assertEquals(TUMaths.createStackString(coal), TUMaths.createStackString(coal.clone()));
		assertNotEquals(TUMaths.createStackString(coal), TUMaths.createStackString(new ItemStack(Material.COAL, 11)));
		// "a|" with "b" and "a" with "|b" must give different strings, so a pipe in text can't be
		// confused with a separator.
		assertNotEquals(TUMaths.createStackString(named(Material.DIRT, "a|", "b")),
				TUMaths.createStackString(named(Material.DIRT, "a", "|b")));
		assertNull(TUMaths.createStackFromString(TUMaths.createStackString(null)));
	}

	@Test
	void namesAndLoreMatchWithAndWithoutColour() {
		String gold = ChatColor.GOLD + "" + ChatColor.BOLD;
		ItemStack mover = named(Material.DROPPER, gold + "Mover", ChatColor.GOLD + "Industrial Device", "NO PICKUP");
		// The name matches only with its colours unless the third argument is true.
		assertTrue(TUItems.hasName(mover, gold + "Mover", false, false));
		assertFalse(TUItems.hasName(mover, "Mover", false, false));
		assertTrue(TUItems.hasName(mover, ChatColor.RED + "Mover", true, false));
		assertFalse(TUItems.hasName(new ItemStack(Material.DROPPER), "", true, false));
		assertFalse(TUItems.hasLoreLine(mover, "Industrial Device"));
		assertTrue(TUItems.hasLoreLineNoColor(mover, ChatColor.GRAY + "Industrial Device"));

		// removeLore compares text exactly, so it leaves the gold line; removeLoreNoColor removes
		// it, and the stack then equals plain dirt.
		ItemStack item = named(Material.DIRT, null, ChatColor.GOLD + "NO PICKUP");
		TUItems.removeLore(item, "NO PICKUP");
		assertTrue(TUItems.hasLoreLineNoColor(item, "NO PICKUP"));
		TUItems.removeLoreNoColor(item, "NO PICKUP");
		assertEquals(new ItemStack(Material.DIRT), item, "no lore left at all");

		// addLore appends after the existing lines.
		TUItems.addLore(mover, "last");
		assertEquals(List.of(ChatColor.GOLD + "Industrial Device", "NO PICKUP", "last"), mover.getItemMeta().getLore());
	}
}
