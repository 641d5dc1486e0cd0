/*
 * Tests the auto miner in both modes set by the Miner Mode config value: 0 rolls drops, and 1
 * breaks real blocks down to the Max Auto Miner Depth. It also tests the two crafting devices,
 * which read a target from slot 22 and put results in slot 15 onward. The config is changed in
 * memory before a miner is placed, and inputs go in through the open menu with give.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crafter2;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MachineTest extends DeviceCase {
	/**
	 * Filler drops any dig may give, besides the ores allowed for each case.
	 */
	static final List<Material> STONES = List.of(Material.COBBLESTONE, Material.DIORITE, Material.ANDESITE,
			Material.GRANITE, Material.DIRT);

	/** A miner at (x, y, 0) given the pickaxe digs nine times a round, its outputs taken after each. */
	static void virtualDigs(int x, int y, Material pickaxe, int rounds, Material... ores) {
		put(new AutoMiner(null), x, y);
		server.tick(1);
		// Before the pickaxe arrives, the status starts with the missing tool and a count of 0.
		assertTrue(info(x, y, 13).startsWith("- Missing pickaxes|Gathered: 0"));
		give(0, item(pickaxe, 1));
		List<Material> drops = new ArrayList<>();
		for (int round = 0; round < rounds; round++) {
			// Each round is 180 ticks and must yield nine drops; slots 18 to 26 are emptied
			// afterwards so the next round starts bare. Three rounds make 27 drops.
			server.tick(180);
			drops.addAll(types(18, 26));
			for (int slot = 18; slot <= 26; slot++)
				menu().clear(slot);
		}
		assertEquals(9 * rounds, drops.size());
		// removeAll drops every copy, so anything left is neither an allowed ore nor filler.
		drops.removeAll(List.of(ores));
		drops.removeAll(STONES);
		assertEquals(List.of(), drops);
	}

	@Test
	void virtualMinerRollsDropsByDepthAndPickaxe() {
		plugin.getConfig().set("Miner Mode", 0);
		// At y 70 with a diamond pickaxe only coal may show; at y -60 with a wooden one, coal and
		// raw copper.
		virtualDigs(100, 70, Material.DIAMOND_PICKAXE, 2, Material.COAL);
		virtualDigs(200, -60, Material.WOODEN_PICKAXE, 3, Material.COAL, Material.RAW_COPPER);
	}

	@Test
	void physicalMinerBreaksLayersDownToItsMaxDepth() {
		plugin.getConfig().set("Miner Mode", 1);
		// With depth 1, the blocks at y 70 and 69 are taken but the cobblestone at y 67 is left.
		plugin.getConfig().set("Max Auto Miner Depth", 1);
		put(new AutoMiner(null), 300, 70);
		block(301, 70, 0).setType(Material.COBBLESTONE);
		block(302, 69, 2).setType(Material.IRON_ORE);
		block(303, 67, 0).setType(Material.COBBLESTONE);
		server.tick(1);
		assertTrue(info(300, 70, 13).startsWith("- Missing pickaxes"));
		assertEquals(Material.COBBLESTONE, block(301, 70, 0).getType());
		give(0, item(Material.IRON_PICKAXE, 1));
		server.tick(200);
		assertEquals(List.of(Material.COBBLESTONE, Material.IRON_ORE), types(18, 26));
		assertEquals(Material.AIR, block(302, 69, 2).getType());
		assertEquals(Material.COBBLESTONE, block(303, 67, 0).getType());
		// Two blocks gathered, and the drill at its limit.
		assertEquals("Gathered: 2|Drill Depth: MAX", info(300, 70, 13));

		put(new AutoMiner(null), 350, 70);
		block(351, 70, 0).setType(Material.GOLD_ORE);
		server.rightClick(player, at(350, 70, 0));
		give(0, item(Material.STONE_PICKAXE, 1));
		// Stone pickaxe in slot 0 and diamond in slot 1: the gold ore still comes out.
		give(1, item(Material.DIAMOND_PICKAXE, 1));
		server.tick(100);
		assertEquals(List.of(Material.GOLD_ORE), types(18, 26));
	}

	static ItemStack part(String name, int amount) {
		// Takes the named component's stack and sets its count.
		ItemStack part = MineItems.getIndustrialComponent(name);
		part.setAmount(amount);
		return part;
	}

	@Test
	void crafterCraftsSlot22sItemByTheServersRecipes() {
		put(new Crafter2(null), 400, 64);
		server.rightClick(player, at(400, 64, 0));
		give(0, item(Material.OAK_PLANKS, 3));
		server.tick(41);
		// Planks alone, with an empty target slot, find no target craft.
		assertTrue(info(400, 64, 4).endsWith("- No Target Craft Found"));
		give(22, item(Material.CHEST, 1));
		server.tick(60);
		// A chest target needs more planks than the three given.
		assertTrue(info(400, 64, 4).endsWith("- Missing Ingredients"));
		give(22, item(Material.STICK, 1));
		server.tick(60);
		// With a stick target, two planks make four sticks in slot 15, leaving one of the three.
		assertEquals(item(Material.STICK, 4), menu().getItem(15));
		assertEquals(1, menu().getItem(0).getAmount());

		put(new Crafter2(null), 410, 64);
		server.rightClick(player, at(410, 64, 0));
		give(22, new AutoPlanter(null).getDeviceStack());
		give(0, part("Iron Plate", 4));
		give(1, part("Iron Gear Wheel", 2));
		give(2, part("Electronic Circuit", 1));
		give(9, item(Material.WHEAT_SEEDS, 1));
		give(10, item(Material.MUD_BRICK_SLAB, 1));
		server.tick(41);
		// The planter recipe takes four iron plates, two gear wheels, one circuit, wheat seeds and
		// a mud brick slab; one craft empties every slot that was given.
		assertEquals(new AutoPlanter(null).getDeviceStack(), menu().getItem(15));
		for (int slot : new int[] {0, 1, 2, 9, 10})
			assertNull(menu().getItem(slot));
	}

	@Test
	void assemblerCyclesItsRecipesAndCraftsTheChosenOne() {
		put(new BasicAssembler(null), 500, 64);
		server.rightClick(player, at(500, 64, 0));
		// Slot 22 refuses the click as a move but steps the chosen recipe: Iron Plate after the
		// first click, Copper Plate after the second.
		assertFalse(server.click(player, 22));
		assertEquals("Iron Plate", ChatColor.stripColor(menu().getItem(22).getItemMeta().getDisplayName()));
		server.click(player, 22);
		assertEquals("Copper Plate", ChatColor.stripColor(menu().getItem(22).getItemMeta().getDisplayName()));
		give(0, item(Material.COPPER_INGOT, 3));
		server.tick(81);
		assertTrue(MineItems.getIndustrialComponent("Copper Plate").isSimilar(menu().getItem(15)));
		// Two copper ingots make one plate, leaving one of the three.
		assertEquals(1, menu().getItem(0).getAmount());
		server.tick(100);
		assertTrue(info(500, 64, 4).endsWith("- Missing Ingredients"));
		// The single ingot left is not enough, and slots 15 to 17 still hold only the one plate,
		// whose item is a cut copper slab.
		assertEquals(List.of(Material.CUT_COPPER_SLAB), types(15, 17));
	}
}
