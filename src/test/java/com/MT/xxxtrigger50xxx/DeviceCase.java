package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The player's ways with a device: place its item, open its menu, put items in, read it. */
abstract class DeviceCase extends PluginTest {
	/** The player goes to (x, y, 0) and places the device's item there. */
	static Device put(Device kind, int x, int y) {
		player.teleport(at(x, y, 0));
		return placeDevice(kind.getDeviceStack(), x, y, 0);
	}

	static Inventory menu() {
		return player.getOpenInventory().getTopInventory();
	}

	/** Opens the device's menu and reads its info item's lore, without colours, lines joined by '|'. */
	static String info(int x, int y, int slot) {
		server.rightClick(player, at(x, y, 0));
		List<String> lore = menu().getItem(slot).getItemMeta().getLore();
		return lore == null ? "" : ChatColor.stripColor(String.join("|", lore));
	}

	/** Puts the stack into a slot of the open menu with the cursor. */
	static void give(int slot, ItemStack stack) {
		player.getOpenInventory().setCursor(stack);
		server.click(player, slot);
	}

	static ItemStack item(Material type, int amount) {
		return new ItemStack(type, amount);
	}

	/** The types in the open menu's slots from..to, empty slots left out. */
	static List<Material> types(int from, int to) {
		List<Material> types = new ArrayList<>();
		for (int i = from; i <= to; i++)
			if (menu().getItem(i) != null)
				types.add(menu().getItem(i).getType());
		return types;
	}
}
