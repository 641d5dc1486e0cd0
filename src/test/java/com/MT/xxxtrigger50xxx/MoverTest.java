/*
 * Tests the mover block, which pulls items from the container behind it and pushes them into the
 * one it faces, along with the overdriver and the wire tool. line builds a chest west of a mover
 * facing east at y 64, so a container placed at x+1 receives the items. inv, count and chest read
 * and fill containers, and BeltTest uses them too. Movement is checked by counting items in chests
 * or device slots after a number of ticks.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMilker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The mover, the overdriver and the wire tool held. */
class MoverTest extends PluginTest {
	static Inventory inv(int x, int y, int z) {
		// Reads the inventory through the block's state; the block must be a container, or the
		// cast fails.
		return ((Container) block(x, y, z).getState()).getInventory();
	}

	static int count(Inventory inv, Material type) {
		int n = 0;
		// Adds up amounts across every stack of the type, so split stacks count together; the
		// result is 0 when there are none.
		for (ItemStack stack : inv)
			if (stack != null && stack.getType() == type)
				n += stack.getAmount();
		return n;
	}

	static Inventory chest(int x, int y, int z, ItemStack... items) {
		place(new ItemStack(Material.CHEST), x, y, z, BlockFace.NORTH);
		// Items go in after placing, and the inventory is read again for the return.
		inv(x, y, z).addItem(items);
		return inv(x, y, z);
	}

	/** A chest of the items west of a mover at (x, 64, 0) facing east. */
	static Inventory line(int x, ItemStack... items) {
		player.teleport(at(x, 64, 5));
		Inventory in = chest(x - 1, 64, 0, items);
		place(Mover.getMover(), x, 64, 0, BlockFace.EAST);
		return in;
	}

	@Test
	void moverFeedsFurnaceFuelAndInputAndStopsWhenFull() {
		Inventory in = line(100, new ItemStack(Material.COAL, 3), new ItemStack(Material.RAW_IRON, 2),
				new ItemStack(Material.DIRT, 2));
		place(new ItemStack(Material.FURNACE), 101, 64, 0, BlockFace.NORTH);
		server.tick(1);
		Inventory furnace = inv(101, 64, 0);
		// The first tick moves one of each: coal into fuel slot 1 and raw iron into input slot 0.
		assertEquals(new ItemStack(Material.COAL), furnace.getItem(1));
		assertEquals(new ItemStack(Material.RAW_IRON), furnace.getItem(0));
		server.tick(100);
		assertEquals(new ItemStack(Material.COAL, 3), furnace.getItem(1));
		assertEquals(new ItemStack(Material.RAW_IRON, 2), furnace.getItem(0));
		// Dirt fits neither furnace slot and stays in the chest.
		assertEquals(2, count(in, Material.DIRT));

		Inventory full = line(150, new ItemStack(Material.DIRT, 5));
		Inventory out = chest(151, 64, 0);
		// Fills every slot of the target with full cobblestone stacks so nothing fits.
		for (int i = 0; i < out.getSize(); i++)
			out.setItem(i, new ItemStack(Material.COBBLESTONE, 64));
		Inventory plain = chest(159, 64, 0, new ItemStack(Material.DIRT, 5));
		// A plain dropper between two chests moves nothing; only the mover transfers.
		place(new ItemStack(Material.DROPPER), 160, 64, 0, BlockFace.EAST);
		Inventory empty = chest(161, 64, 0);
		server.tick(60);
		assertEquals(5, count(full, Material.DIRT));
		assertEquals(0, count(out, Material.DIRT));
		assertEquals(5, count(plain, Material.DIRT));
		assertEquals(0, count(empty, Material.DIRT));
	}

	@Test
	void moverFillsDeviceInputAndEmptiesOnlyItsOutputSlots() {
		Inventory in = line(200, new ItemStack(Material.COBBLESTONE, 20));
		Device planter = placeDevice(new AutoPlanter(null).getDeviceStack(), 201, 64, 0);
		place(Mover.getMover(), 202, 64, 0, BlockFace.EAST);
		Inventory out = chest(203, 64, 0);
		// The sticks go into slot 20, among the device's output slots.
		planter.getInventory().setItem(20, new ItemStack(Material.STICK, 3));
		server.tick(20 * 12);
		// Eight cobblestone leave the chest, 20 down to 12, and all sit in input slot 0; the
		// output chest gets the sticks but no cobblestone.
		assertEquals(12, count(in, Material.COBBLESTONE));
		assertEquals(new ItemStack(Material.COBBLESTONE, 8), planter.getInventory().getItem(0));
		assertEquals(3, count(out, Material.STICK));
		assertEquals(0, count(out, Material.COBBLESTONE));

		Inventory small = line(250, new ItemStack(Material.BUCKET, 2), new ItemStack(Material.SHEARS));
		Device milker = placeDevice(new AutoMilker(null).getDeviceStack(), 251, 64, 0);
		milker.getInventory().setItem(0, new ItemStack(Material.BUCKET, 2));
		milker.getInventory().setItem(1, new ItemStack(Material.SHEARS));
		for (int slot = 2; slot <= 8; slot++)
			milker.getInventory().setItem(slot, new ItemStack(Material.DIRT));
		server.tick(60);
		// One bucket is added, 2 up to 3; the shears stay in the chest, since slot 1 already holds
		// a pair and shears do not stack.
		assertEquals(new ItemStack(Material.BUCKET, 3), milker.getInventory().getItem(0));
		assertEquals(1, count(small, Material.BUCKET));
		assertEquals(1, count(small, Material.SHEARS));
	}

	@Test
	void itemsInsideTheMoverAreAWhitelist() {
		Inventory in = line(300, new ItemStack(Material.COBBLESTONE, 5), new ItemStack(Material.DIRT, 5));
		Inventory out = chest(301, 64, 0);
		server.tick(1);
		// With the mover's slots empty, both kinds move, one item each on the first tick.
		assertEquals(List.of(new ItemStack(Material.COBBLESTONE), new ItemStack(Material.DIRT)), List.of(out.getItem(0), out.getItem(1)));
		server.rightClick(player, at(300, 64, 0));
		assertTrue(player.getOpenInventory().getTitle().contains("Mover"));
		player.getOpenInventory().setCursor(new ItemStack(Material.DIRT));
		// Dirt dropped into slot 4 of the mover's own inventory makes dirt the only type it moves.
		server.click(player, 4);
		server.close(player);
		server.tick(60);
		assertEquals(4, count(in, Material.COBBLESTONE));
		// Cobblestone stops at 4; dirt goes on, 5 less one on the first tick less three more,
		// ending at 1.
		assertEquals(1, count(in, Material.DIRT));
		// The filter dirt stays in the mover's slot 4.
		assertEquals(new ItemStack(Material.DIRT), inv(300, 64, 0).getItem(4));

		BlockDispenseEvent dispense = new BlockDispenseEvent(block(300, 64, 0), new ItemStack(Material.DIRT));
		Bukkit.getPluginManager().callEvent(dispense);
		// The mover's own dispense is cancelled, so it never drops items the way a dropper does.
		assertTrue(dispense.isCancelled());
	}

	/** The dirt that reached out in 40 ticks, after one second to settle. */
	static int movedIn2s(Inventory out) {
		// A first second passes before counting, so the speed is measured after any change has
		// taken effect.
		server.tick(20);
		int before = count(out, Material.DIRT);
		server.tick(40);
		return count(out, Material.DIRT) - before;
	}

	@Test
	void overdriversAddUpToThreeMovesASecond() {
		line(400, new ItemStack(Material.DIRT, 64));
		Inventory out = chest(401, 64, 0);
		ItemStack od = new OverDriver(null).getDeviceStack();
		place(od, 400, 64, 1, BlockFace.SOUTH);
		// An overdriver at z 1 facing south, away from the mover, adds nothing: one move a second,
		// two in two seconds.
		assertEquals(2, movedIn2s(out));
		server.breakBlock(player, at(400, 64, 1));
		place(od, 400, 64, 1, BlockFace.NORTH);
		// Turned north, towards the mover, it adds one move a second: four in two seconds.
		assertEquals(4, movedIn2s(out));
		place(od, 400, 64, -1, BlockFace.SOUTH);
		place(od, 400, 65, 0, BlockFace.DOWN);
		place(od, 400, 63, 0, BlockFace.UP);
		// Four overdrivers pointing at the mover give eight in two seconds, four a second, so the
		// bonus stops at three.
		assertEquals(8, movedIn2s(out));
		for (int y : new int[] { 63, 65 })
			server.breakBlock(player, at(400, y, 0));
		server.breakBlock(player, at(400, 64, -1));
		// Back to one overdriver, back to four.
		assertEquals(4, movedIn2s(out));
	}

	static List<ArmorStand> stands() {
		// Every armor stand in the world.
		return world.getEntities().stream().filter(e -> e instanceof ArmorStand).map(e -> (ArmorStand) e).toList();
	}

	@Test
	void wireToolShowsRangesAndPowerLabelsToItsHolder() {
		player.teleport(at(500, 64, 5));
		placeDevice(new AutoPlanter(null).getDeviceStack(), 500, 64, 0);
		placeDevice(new PowerPylon(null).getDeviceStack(), 502, 64, 0);
		Player other = server.join("Alex", false);
		other.teleport(at(500, 64, 8));
		player.getInventory().setItemInMainHand(MineItems.getWireTool());
		server.tick(41);
		List<ArmorStand> stands = stands();
		assertEquals(1, stands.size());
		ArmorStand stand = stands.get(0);
		// One stand at the planter, half a block in from its corner and at y 63.25, labelled 3⚡.
		assertEquals(at(500.5, 63.25, 0.5), stand.getLocation());
		assertEquals(MineItems.grayBold() + "3⚡", stand.getCustomName());
		assertTrue(player.canSee(stand));
		// Only the tool holder can see the stand.
		assertFalse(other.canSee(stand));
		assertFalse(player.getReceivedParticles().isEmpty());
		for (Location dot : player.getReceivedParticles())
			assertEquals(20, Math.hypot(dot.getX() - 502, dot.getZ()), 1e-9);
		assertTrue(other.getReceivedParticles().isEmpty());

		player.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
		server.tick(20);
		// Changing the held item removes the stand within one second.
		assertEquals(List.of(), stands());
		assertTrue(stand.isDead());
	}
}
