/*
 * Runs the plugin's power system on a test server. Each test places devices in a row at an x range
 * of its own, lets ticks pass, and reads the results back from what a player sees in device menus.
 * menuInfo opens a device's menu with a right click, joins the lore of slot 13 and closes the menu
 * again. stored pulls a battery's charge out of that text, so both helpers need a device that
 * answers a right click with a menu. powerOn runs before each test: it sets the paid flag and the
 * config key, then calls MineMain.initConfig last.
 */
package com.MT.xxxtrigger50xxx;

import static com.MT.xxxtrigger50xxx.MoverTest.chest;
import static com.MT.xxxtrigger50xxx.MoverTest.inv;
import static com.MT.xxxtrigger50xxx.MoverTest.line;
import static com.MT.xxxtrigger50xxx.MoverTest.movedIn2s;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The power system, which the free edition keeps off. */
class PowerTest extends PluginTest {
	@BeforeEach
	void powerOn() {
		MineMain.isFree = false;
		plugin.getConfig().set("Use Power System", true);
		MineMain.initConfig();
	}

	/** The lore of the item in the middle of the device's menu, as the player reads it. */
	static String menuInfo(Device device) {
		server.rightClick(player, device.getLocation());
		// A menu with no item or no lore in slot 13 throws here rather than giving empty text.
		// Lines are joined with \n so callers can match a whole line, as the grid checks that end
		// in \n do.
		String info = ChatColor.stripColor(String.join("\n", player.getOpenInventory().getTopInventory().getItem(13).getItemMeta().getLore()));
		server.close(player);
		return info;
	}

	static int stored(Device battery) {
		// The pattern insists on a capacity of 1000 after the slash. A menu showing any other
		// capacity fails the find and so the test; group 1 is the charge.
		Matcher m = Pattern.compile("Stored Power: (\\d+)/1000").matcher(menuInfo(battery));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	void generatorPowersTheGridAndTheBatteryStoresAndPaysTheRest() {
		// Generator, battery, planter and pylon sit two blocks apart along x at z 0, which is why
		// the pylon later reports 4 grid connections.
		player.teleport(at(100, 64, 5));
		placeDevice(new CombustionGenerator(null).getDeviceStack(), 100, 64, 0);
		Device battery = placeDevice(new Battery2(null).getDeviceStack(), 102, 64, 0);
		Device planter = placeDevice(new AutoPlanter(null).getDeviceStack(), 104, 64, 0);
		Device pylon = placeDevice(new PowerPylon(null).getDeviceStack(), 106, 64, 0);
		// Three seconds with no fuel: the planter must report no power and the battery must still
		// hold 0.
		server.tick(60);
		assertTrue(menuInfo(planter).contains("Not Enough Power"));
		assertEquals(0, stored(battery));

		// Opening the generator's menu and clicking slot 1 with planks on the cursor puts fuel
		// there. The assertNull on slot 1 ten seconds later shows it was burned.
		server.rightClick(player, at(100, 64, 0));
		player.getOpenInventory().setCursor(new ItemStack(Material.OAK_PLANKS));
		server.click(player, 1);
		server.close(player);
		server.tick(20 * 10);
		assertNull(inv(100, 64, 0).getItem(1));
		assertFalse(menuInfo(planter).contains("Not Enough Power"));
		int charged = stored(battery);
		assertTrue(charged >= 50, "stored " + charged);
		String grid = menuInfo(pylon);
		assertTrue(grid.contains("Grid Power Generation: 10\n"), grid);
		// The grid's power equals this one battery's charge, so the battery is the grid's only
		// store here.
		assertTrue(grid.contains("Grid Power: " + charged + "/1000\n"), grid);
		assertTrue(grid.contains("Grid Connections: 4"), grid);

		// Over the next ten seconds the charge reaches a peak, and over the ten after that it must
		// fall without reaching 0 while the planter keeps its power, so the battery is paying the
		// planter's draw.
		server.tick(20 * 10);
		int peak = stored(battery);
		server.tick(20 * 10);
		int left = stored(battery);
		assertTrue(left < peak && left > 0, peak + " then " + left);
		assertFalse(menuInfo(planter).contains("Not Enough Power"));
	}

	@Test
	void batteriesPayWhatLivePowerFallsShortOf() {
		player.teleport(at(700, 64, 5));
		Battery2 battery = (Battery2) placeDevice(new Battery2(null).getDeviceStack(), 700, 64, 0);
		Device planter = placeDevice(new AutoPlanter(null).getDeviceStack(), 702, 64, 0);
		server.tick(20);
		PowerGrid grid = planter.getGrid();
		// Worked case: the battery holds 5 and offers 3 as live power; consuming 6 takes the 3
		// live units first and the remaining 3 from storage, leaving 5 - 3 = 2.
		battery.addPower(5);
		grid.addPower(battery, 3);
		assertTrue(grid.hasPower(6));
		grid.consumePower(planter, 6);
		assertEquals(2, battery.getStored());
	}

	@Test
	void solarPanelChargesByDayOnly() {
		player.teleport(at(300, 64, 5));
		placeDevice(new SolarPanel(null).getDeviceStack(), 300, 64, 0);
		Device battery = placeDevice(new Battery2(null).getDeviceStack(), 302, 64, 0);
		// In Minecraft's 24000-tick day, time 1000 is day and 14000 is night. The charge must
		// reach 10 within 4 seconds by day, then, after one second to settle at night, must not
		// change.
		world.setTime(1000);
		server.tick(20 * 4);
		int day = stored(battery);
		assertTrue(day >= 10, "stored " + day);
		world.setTime(14000);
		server.tick(20);
		int dusk = stored(battery);
		server.tick(20 * 4);
		assertEquals(dusk, stored(battery));
	}

	@Test
	void anOverdriverWithoutPowerDoesNotDrive() {
		line(500, new ItemStack(Material.DIRT, 64));
		// The overdriver sits at z 1, beside the line at z 0. With power on but no generator, the
		// count of 2 moved in two seconds shows it adds no speed.
		place(new OverDriver(null).getDeviceStack(), 500, 64, 1, BlockFace.NORTH);
		assertEquals(2, movedIn2s(chest(501, 64, 0)));
	}
}
