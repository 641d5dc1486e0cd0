/*
 * Checks each producer and crafting device through its menu as the player would use it. put places
 * the device at (x, y, 0), give drops tools or inputs into the open menu, and the server ticks.
 * The result is then read from the world, from output slots 18 to 26, or from the status lore of
 * slot 13 via info. Status lines such as '- Missing hoes' show while the tool slot is empty. Every
 * test builds in its own x range, so the blocks, crops and mobs of one device stay out of
 * another's reach.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crafter2;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCollector;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoHarvester;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMilker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoShearer;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

class DeviceTest extends DeviceCase {
	/** Items named so lying within two blocks of (x, 64, 0). */
	static long dropped(String name, int x) {
		return world.getNearbyEntities(at(x, 64, 0), 2, 2, 2).stream().filter(e -> e instanceof Item i
				&& ChatColor.stripColor(i.getItemStack().getItemMeta().getDisplayName()).equals(name)).count();
	}

	@Test
	void eachDeviceItemPlacesItsDevice() {
		int x = 1000;
		for (Device kind : List.of(new AutoPlanter(null), new AutoHarvester(null), new AutoLogger(null),
				new AutoShearer(null), new AutoMilker(null), new AutoCollector(null), new AutoMiner(null),
				new BasicAssembler(null), new Crafter2(null))) {
			// Ten blocks apart, starting at x 1010, so no device stands in another's way.
			x += 10;
			assertEquals(kind.getClass(), put(kind, x, 64).getClass());
			assertEquals(kind.getDeviceStack().getType(), block(x, 64, 0).getType());
			server.rightClick(player, at(x, 64, 0));
			assertEquals(kind.getName(), ChatColor.stripColor(player.getOpenInventory().getTitle()));
		}
	}

	@Test
	void menuLocksItsOtherSlotsAndBreakingDropsTheDevice() {
		put(new AutoHarvester(null), 100, 64);
		server.tick(1);
		server.rightClick(player, at(100, 64, 0));
		player.getOpenInventory().setCursor(item(Material.IRON_HOE, 1));
		// Clicks on the status slot 13 and on slot 9 are refused and the lamp in 13 stays; only
		// the input slot 0 takes the hoe.
		assertFalse(server.click(player, 13));
		assertFalse(server.click(player, 9));
		assertEquals(List.of(Material.REDSTONE_LAMP), types(13, 13));
		assertTrue(server.click(player, 0));
		assertEquals(List.of(Material.IRON_HOE), types(0, 8));
		server.close(player);

		// One display entity named NO PICKUP lies beside the device before the break and is gone
		// afterwards.
		assertEquals(1, dropped("NO PICKUP", 100));
		server.breakBlock(player, at(100, 64, 0));
		assertNull(Device.getDevice(at(100, 64, 0)));
		assertEquals(Material.AIR, block(100, 64, 0).getType());
		// A survival break clears the device and drops one Auto Harvester item.
		assertEquals(1, dropped("Auto Harvester", 100));
		assertEquals(0, dropped("NO PICKUP", 100));

		put(new AutoHarvester(null), 110, 64);
		player.setGameMode(GameMode.CREATIVE);
		server.breakBlock(player, at(110, 64, 0));
		player.setGameMode(GameMode.SURVIVAL);
		assertNull(Device.getDevice(at(110, 64, 0)));
		// In creative the device is removed, but nothing drops.
		assertEquals(0, dropped("Auto Harvester", 110));

		put(new AutoHarvester(null), 120, 64);
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler(priority = EventPriority.LOWEST)
			void protectedRegion(BlockBreakEvent event) {
				// LOWEST listeners run first, so the break at x 120 is cancelled before the plugin
				// sees it; the device must stay and drop nothing.
				event.setCancelled(event.getBlock().getX() == 120);
			}
		}, plugin);
		assertFalse(server.breakBlock(player, at(120, 64, 0)));
		assertNotNull(Device.getDevice(at(120, 64, 0)));
		assertEquals(0, dropped("Auto Harvester", 120));
	}

	@Test
	void planterPlantsSeedsInOrderWearingOutItsHoe() {
		put(new AutoPlanter(null), 200, 64);
		for (int x = 199; x <= 202; x++)
			block(x, 63, 3).setType(Material.FARMLAND);
		// Farmland runs from x 199 to 202 at z 3; 202 already holds beetroots and must keep them.
		block(202, 64, 3).setType(Material.BEETROOTS);
		server.tick(81);
		assertEquals("- Missing hoes", info(200, 64, 13));
		give(0, item(Material.CARROT, 5));
		give(1, item(Material.WHEAT_SEEDS, 1));
		server.tick(100);
		// Seeds alone plant nothing: without a hoe, 199 stays bare after five seconds.
		assertEquals(Material.AIR, block(199, 64, 3).getType());

		ItemStack hoe = item(Material.WOODEN_HOE, 1);
		Damageable worn = (Damageable) hoe.getItemMeta();
		// A wooden hoe lasts 59 uses, so damage 55 leaves it four.
		worn.setDamage(55);
		hoe.setItemMeta(worn);
		give(2, hoe);
		server.tick(100);
		// Wheat from slot 1 lands on 199 and carrots from slot 0 on 200, while 201 stays bare and
		// the beetroots are untouched.
		assertEquals(List.of(Material.WHEAT, Material.CARROTS, Material.AIR, Material.BEETROOTS),
				List.of(block(199, 64, 3).getType(), block(200, 64, 3).getType(), block(201, 64, 3).getType(),
						block(202, 64, 3).getType()));
		assertEquals(List.of(Material.CARROT), types(0, 8));
		// One carrot is used, five down to four; no hoe is left in slots 0 to 8, and the status
		// lore is empty.
		assertEquals(4, menu().getItem(0).getAmount());
		assertEquals("", info(200, 64, 13));
	}

	static void crop(int x, Material type, int age) {
		block(x, 63, 2).setType(Material.FARMLAND);
		block(x, 64, 2).setType(type);
		// The cast needs an ageable block, so type must be a crop.
		Ageable data = (Ageable) block(x, 64, 2).getBlockData();
		data.setAge(age);
		block(x, 64, 2).setBlockData(data);
	}

	@Test
	void harvesterTakesRipeCropsOnly() {
		put(new AutoHarvester(null), 300, 64);
		// Ripe ages are the crops' maxima: 7 for wheat, carrots and potatoes, and 3 for beetroots.
		// The wheat at 302, with age 6, is not ripe.
		crop(298, Material.WHEAT, 7);
		crop(299, Material.BEETROOTS, 3);
		crop(300, Material.CARROTS, 7);
		crop(301, Material.POTATOES, 7);
		crop(302, Material.WHEAT, 6);
		block(303, 64, 2).setType(Material.PUMPKIN);
		block(297, 64, 2).setType(Material.MELON);
		block(296, 64, 2).setType(Material.SUGAR_CANE);
		// A two-high sugar cane at 296, of which only the top is to be cut.
		block(296, 65, 2).setType(Material.SUGAR_CANE);
		server.tick(81);
		assertEquals("- Missing hoes", info(300, 64, 13));
		assertEquals(Material.WHEAT, block(298, 64, 2).getType());

		give(0, item(Material.IRON_HOE, 1));
		server.tick(100);
		// Drops arrive in x order from 296 to 303, and wheat and beetroots give seeds along with
		// their produce.
		assertEquals(List.of(Material.SUGAR_CANE, Material.MELON, Material.WHEAT, Material.WHEAT_SEEDS,
				Material.BEETROOT, Material.BEETROOT_SEEDS, Material.CARROT, Material.POTATO, Material.PUMPKIN),
				types(18, 26));
		for (int x = 297; x <= 303; x++)
			assertEquals(x == 302 ? Material.WHEAT : Material.AIR, block(x, 64, 2).getType());
		assertEquals(Material.SUGAR_CANE, block(296, 64, 2).getType());
		assertEquals(Material.AIR, block(296, 65, 2).getType());
	}

	@Test
	void loggerBreaksOneLogAnActionWithAnAxe() {
		put(new AutoLogger(null), 400, 64);
		block(403, 64, 0).setType(Material.OAK_LOG);
		block(403, 65, 0).setType(Material.BIRCH_LOG);
		server.rightClick(player, at(400, 64, 0));
		// A pickaxe in slot 0 does not count as an axe.
		give(0, item(Material.IRON_PICKAXE, 1));
		server.tick(1);
		assertEquals("- Missing axes", info(400, 64, 13));
		give(1, item(Material.IRON_AXE, 1));
		server.tick(20);
		assertEquals(List.of(Material.OAK_LOG), types(18, 26));
		// One log per twenty ticks: after the first second only the lower oak log is taken and the
		// birch above stays.
		assertEquals(Material.BIRCH_LOG, block(403, 65, 0).getType());
		server.tick(20);
		assertEquals(List.of(Material.OAK_LOG, Material.BIRCH_LOG), types(18, 26));
		assertEquals(Material.AIR, block(403, 65, 0).getType());
	}

	@Test
	void shearerShearsSheepIntoTheirColoursWool() {
		put(new AutoShearer(null), 500, 64);
		Sheep red = (Sheep) world.spawnEntity(at(502, 64, 2), EntityType.SHEEP);
		red.setColor(DyeColor.RED);
		((Sheep) world.spawnEntity(at(497, 64, 3), EntityType.SHEEP)).setColor(DyeColor.BLUE);
		server.tick(81);
		assertEquals("- Missing Shears", info(500, 64, 13));
		assertFalse(red.isSheared());
		give(0, item(Material.SHEARS, 1));
		server.tick(200);
		// Wool comes in the colour of each sheep, red before blue.
		assertEquals(List.of(Material.RED_WOOL, Material.BLUE_WOOL), types(18, 26));
		assertTrue(red.isSheared());

		ItemStack worn = item(Material.SHEARS, 1);
		Damageable damage = (Damageable) worn.getItemMeta();
		// Shears last 238 uses, so damage 236 leaves two; a spare pair waits in slot 1.
		damage.setDamage(236);
		worn.setItemMeta(damage);
		// Set straight into the open menu, bypassing the click handling.
		menu().setItem(0, worn);
		menu().setItem(1, item(Material.SHEARS, 1));
		// A third sheep, white, must be sheared with these shears.
		Sheep white = (Sheep) world.spawnEntity(at(502, 64, -2), EntityType.SHEEP);
		server.tick(100);
		assertEquals(List.of(Material.RED_WOOL, Material.BLUE_WOOL, Material.WHITE_WOOL), types(18, 26));
		assertTrue(white.isSheared());
	}

	@Test
	void milkerFillsABucketPerCow() {
		put(new AutoMilker(null), 600, 64);
		world.spawnEntity(at(602, 64, 2), EntityType.COW);
		world.spawnEntity(at(598, 64, -2), EntityType.COW);
		server.tick(81);
		assertEquals("- Missing empty buckets", info(600, 64, 13));
		give(0, item(Material.BUCKET, 3));
		server.tick(100);
		// Two cows fill two of the three buckets, leaving one in slot 0.
		assertEquals(List.of(Material.MILK_BUCKET, Material.MILK_BUCKET), types(18, 26));
		assertEquals(1, menu().getItem(0).getAmount());
	}

	@Test
	void collectorSkipsDisplayItemsAndTakesOneDropAnAction() {
		put(new AutoCollector(null), 700, 64);
		// A stick carrying the NO PICKUP lore, like the devices' display items, which the
		// collector must leave.
		world.dropItem(at(702, 64, 0), TUItems.createItem(Material.STICK, "Shown", TUItems.basicLore("NO PICKUP")));
		world.dropItem(at(703, 64, 0), item(Material.DIAMOND, 2));
		world.dropItem(at(704, 64, 0), item(Material.EMERALD, 1));
		server.tick(81);
		server.rightClick(player, at(700, 64, 0));
		assertEquals(List.of(Material.DIAMOND), types(18, 26));
		// The diamond entity holds two and comes in as a whole stack of two in one action; the
		// emerald waits for the next action.
		assertEquals(2, menu().getItem(18).getAmount());
		assertEquals(1, dropped("Shown", 700));
		// Both the Shown stick and the device's own display item still lie there.
		assertEquals(1, dropped("NO PICKUP", 700));
		server.tick(100);
		assertEquals(List.of(Material.DIAMOND, Material.EMERALD), types(18, 26));
	}
}
