/*
 * Drives belts through the test server: each test builds a mover fed from a chest, with a
 * comparator on top and a row of white carpets after it. It then ticks the server and checks where
 * the dirt went, either as item entities lying on single carpet blocks or as counts in chests. The
 * helpers chain together: belt lays the start, taker puts a mover and chest at the far end,
 * itemsOn reads one block's items and cancelled fires an event through the plugin manager. Each
 * test works in its own x range, 100 to 700, so belts built in the shared world stay apart.
 */
package com.MT.xxxtrigger50xxx;

import static com.MT.xxxtrigger50xxx.MoverTest.chest;
import static com.MT.xxxtrigger50xxx.MoverTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Mover;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Belts: laying them, carrying items, side movers, releasing, rebuilding. */
class BeltTest extends PluginTest {
	/** A motor mover at (x, 64, 0) facing east, fed by a chest of n dirt, and white carpets x+1..x+len. */
	static Inventory belt(int x, int n, int len) {
		player.teleport(at(x, 64, 5));
		Inventory in = chest(x - 1, 64, 0, new ItemStack(Material.DIRT, n));
		place(Mover.getMover(), x, 64, 0, BlockFace.EAST);
		// The comparator sits on top of the mover; aMoverWithoutItsMotorPutsOnlyWhatTheBeltTakes
		// breaks this block to take the motor away.
		place(new ItemStack(Material.COMPARATOR), x, 65, 0, BlockFace.EAST);
		// Carpets run east from x+1 to x+len, so len 0 lays none and leaves only the fed mover.
		for (int i = 1; i <= len; i++)
			place(new ItemStack(Material.WHITE_CARPET), x + i, 64, 0, null);
		return in;
	}

	/** A mover at the block facing that way, into a new chest. */
	static Inventory taker(int x, int y, int z, BlockFace facing) {
		place(Mover.getMover(), x, y, z, facing);
		// The chest goes one block on in the facing direction at the same height, since only the x
		// and z offsets are applied; taker(102, 63, -4, NORTH) fills a chest at (102, 63, -5).
		return chest(x + facing.getModX(), y, z + facing.getModZ());
	}

	static List<Item> itemsOn(int x, int y, int z) {
		// A 0.4 box around the block's centre catches only entities over that one block, not those
		// on the neighbouring carpets.
		return world.getNearbyEntities(at(x + 0.5, y, z + 0.5), 0.4, 0.4, 0.4).stream()
				.filter(e -> e instanceof Item).map(e -> (Item) e).toList();
	}

	static boolean cancelled(Event event) {
		Bukkit.getPluginManager().callEvent(event);
		// The cast needs a Cancellable event; any other event fails here with a
		// ClassCastException.
		return ((Cancellable) event).isCancelled();
	}

	@Test
	void beltCarriesItemsAlongItsColourToTheMoverAtTheEnd() {
		belt(100, 3, 2);
		// The chain turns north at (102, 64, -1) and steps down to y 63, ending at the taker; the
		// red carpet at (101, 63, -3) touches the path but has another colour.
		for (int[] c : new int[][] { { 102, 64, -1 }, { 102, 63, -2 }, { 102, 63, -3 } })
			place(new ItemStack(Material.WHITE_CARPET), c[0], c[1], c[2], null);
		place(new ItemStack(Material.RED_CARPET), 101, 63, -3, null);
		Inventory out = taker(102, 63, -4, BlockFace.NORTH);
		server.tick(40);
		// After two seconds nothing has reached the lower blocks yet, so the items must travel
		// along the chain rather than appear at its end.
		assertEquals(List.of(), itemsOn(102, 63, -2));
		assertEquals(List.of(), itemsOn(102, 63, -3));
		server.tick(20 * 8);
		assertEquals(3, count(out, Material.DIRT));
		// All three dirt reach the chest and the red carpet never gets any, so only same-coloured
		// carpets carry them.
		assertEquals(List.of(), itemsOn(101, 63, -3));
	}

	@Test
	void sideMoversInsertOnTheNearLaneAndGrabFromIt() {
		belt(200, 0, 5);
		chest(202, 64, -2, new ItemStack(Material.DIRT, 3));
		// This mover sits north of carpet 202 and pushes south onto it; the far-side taker is
		// south of carpet 203 and the near-side one north of carpet 204, on the inserting side.
		place(Mover.getMover(), 202, 64, -1, BlockFace.SOUTH);
		Inventory farSide = taker(203, 64, 1, BlockFace.SOUTH);
		Inventory nearSide = taker(204, 64, -1, BlockFace.NORTH);
		server.tick(20 * 8);
		assertEquals(0, count(farSide, Material.DIRT));
		assertEquals(3, count(nearSide, Material.DIRT));
	}

	@Test
	void beltItemsStayUntilASneakingRightClickReleasesThem() {
		belt(300, 2, 3);
		server.tick(20 * 5);
		List<Item> items = itemsOn(303, 64, 0);
		// With no taker at the end, both dirt stop on the last carpet, x 303.
		assertEquals(2, items.size());
		Item item = items.get(0);
		assertTrue(TUItems.hasLoreLineNoColor(item.getItemStack(), "NO PICKUP"));
		assertTrue(cancelled(new EntityPickupItemEvent(player, item)));
		player.setSneaking(true);
		// Sneaking lifts the pickup block.
		assertFalse(cancelled(new EntityPickupItemEvent(player, items.get(1))));
		player.setSneaking(false);
		assertTrue(cancelled(new ItemMergeEvent(item, items.get(1))));
		assertTrue(cancelled(new ItemDespawnEvent(item)));

		server.rightClick(player, at(303, 64, 0));
		// A plain right-click changes nothing: the same entities still lie on the carpet.
		assertEquals(items, itemsOn(303, 64, 0));
		player.setSneaking(true);
		server.rightClick(player, at(303, 64, 0));
		player.setSneaking(false);
		// A sneaking right-click turns the item back into a plain single dirt with its lore gone,
		// so pickup and despawn pass again.
		assertEquals(new ItemStack(Material.DIRT), item.getItemStack());
		assertFalse(cancelled(new EntityPickupItemEvent(player, item)));
		assertFalse(cancelled(new ItemDespawnEvent(item)));
	}

	@Test
	void breakingACarpetReleasesItsItemsAndRebuildsTheChain() {
		Inventory in = belt(400, 2, 5);
		Inventory out = taker(406, 64, 0, BlockFace.EAST);
		// Waits at most ten seconds, one second at a time, and stops as soon as something lies on
		// 403; the assertion below fails if nothing came.
		for (int t = 0; t < 10 && itemsOn(403, 64, 0).isEmpty(); t++)
			server.tick(20);
		List<Item> items = itemsOn(403, 64, 0);
		assertFalse(items.isEmpty());
		server.breakBlock(player, at(403, 64, 0));
		for (Item item : items)
			assertEquals(new ItemStack(Material.DIRT), item.getItemStack());
		in.addItem(new ItemStack(Material.DIRT, 2));
		server.tick(20 * 6);
		assertEquals(0, count(out, Material.DIRT));
		// With carpet 403 gone the new dirt goes no further than 402, and the chest at 407 stays
		// empty.
		assertEquals(2, itemsOn(402, 64, 0).size());
		place(new ItemStack(Material.WHITE_CARPET), 403, 64, 0, null);
		server.tick(20 * 8);
		// Once the carpet is back, the chest ends with exactly two dirt, the number added after
		// the break.
		assertEquals(2, count(out, Material.DIRT));
	}

	@Test
	void aPistonPushingACarpetRebuildsTheChain() {
		Inventory in = belt(500, 0, 5);
		Inventory out = taker(506, 64, 0, BlockFace.EAST);
		server.tick(20);
		player.teleport(at(500, 64, 200));
		// Firing the event only informs listeners; it does not move the block, so the next line
		// empties the pushed carpet by hand.
		Bukkit.getPluginManager().callEvent(new BlockPistonExtendEvent(block(503, 64, 1), List.of(block(503, 64, 0)), BlockFace.NORTH));
		block(503, 64, 0).setType(Material.AIR);
		server.tick(21);
		in.addItem(new ItemStack(Material.DIRT, 2));
		server.tick(20 * 8);
		assertEquals(0, count(out, Material.DIRT));
		// The chain now stops at 502, as with a broken carpet.
		assertEquals(2, itemsOn(502, 64, 0).size());
	}

	@Test
	void aMoverWithoutItsMotorPutsOnlyWhatTheBeltTakes() {
		Inventory in = belt(600, 0, 2);
		server.tick(20);
		server.breakBlock(player, at(600, 65, 0));
		in.addItem(new ItemStack(Material.DIRT, 3));
		// With the motor gone and three dirt added, only one leaves the chest in three seconds and
		// it lands on the first carpet.
		server.tick(60);
		assertEquals(1, itemsOn(601, 64, 0).size());
		assertEquals(2, count(in, Material.DIRT));
	}

	@Test
	void carpetsInAnotherWorldLeaveTheBeltsAlone() {
		belt(700, 0, 2);
		World nether = new World("nether");
		player.getInventory().setItemInMainHand(new ItemStack(Material.WHITE_CARPET));
		server.place(player, new Location(nether, 703, 64, 0), null);
		// errors() must stay empty after the placement and after the piston event in the other
		// world, even though those coordinates sit beside belt 700.
		assertEquals(List.of(), StandInServer.errors());
		Bukkit.getPluginManager().callEvent(new BlockPistonExtendEvent(nether.getBlockAt(703, 64, 1),
				List.of(nether.getBlockAt(703, 64, 0)), BlockFace.NORTH));
		assertEquals(List.of(), StandInServer.errors());
	}
}
