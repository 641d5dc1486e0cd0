/*
 * Shows a one-row menu where four config settings sit on slots 1, 3, 5 and 7 between grey panes,
 * each item's lore showing the current value. openConfigEditor builds and draws it; onClick
 * recognises the menu by its title, changes the clicked slot's setting, saves, calls
 * MineMain.initConfig and redraws the same open inventory.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUInventory;
import com.MT.triggersUtility.TUItems;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The in game editor of config.yml: one item per setting, showing its value. A click changes the
 * setting, saves config.yml and makes the plugin read it again.
 */
public class ConfigEditor implements Listener {

	/**
	 * Any view with exactly this title is handled by onClick as this menu.
	 */
	public static final String TITLE = ChatColor.GOLD + "" + ChatColor.BOLD + "Config Editor";

	/**
	 * These strings are both the config.yml keys and the items' shown names.
	 */
	private static final String POWER_SYSTEM = "Use Power System";
	private static final String DEFAULT_RECIPES = "Populate Default Recipes";
	private static final String MINER_DEPTH = "Max Auto Miner Depth";
	private static final String MINER_MODE = "Miner Mode";

	// one row: the settings sit on the odd slots
	private static final int POWER_SLOT = 1;
	private static final int RECIPES_SLOT = 3;
	private static final int DEPTH_SLOT = 5;
	private static final int MODE_SLOT = 7;

	private static final int DEPTH_STEP = 5;
	private static final int MAX_DEPTH = 384;

	public static void openConfigEditor(Player player) {
		Inventory inv = TUInventory.createInventory(TITLE, 1, "Config Editor");
		drawSettings(inv);
		player.openInventory(inv);
	}

	private static void drawSettings(Inventory inv) {
		FileConfiguration config = MineMain.getPlugin().getConfig();

		ItemStack pane = TUItems.createItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
		// All nine slots get panes first; the four settings then overwrite slots 1, 3, 5 and 7.
		for (int i = 0; i < 9; i++) {
			inv.setItem(i, pane);
		}

		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon("Value", config.getBoolean(POWER_SYSTEM) + ""));
		lore.add(MineItems.descColor + "Devices draw power from grids that generators feed.");
		if (MineMain.isFree) {
			lore.add(MineItems.descColor + "The free edition keeps the power system off.");
		}
		lore.add(ChatColor.GOLD + "Click: " + ChatColor.WHITE + "Toggle");
		inv.setItem(POWER_SLOT, TUItems.createItem(Material.REDSTONE, MineItems.goldBold() + POWER_SYSTEM, lore));

		lore = new ArrayList<String>();
		lore.add(MineUtil.colon("Value", config.getBoolean(DEFAULT_RECIPES) + ""));
		lore.add(MineItems.descColor + "Adds the missing default recipes on start.");
		lore.add(ChatColor.GOLD + "Click: " + ChatColor.WHITE + "Toggle");
		inv.setItem(RECIPES_SLOT, TUItems.createItem(Material.CRAFTING_TABLE, MineItems.goldBold() + DEFAULT_RECIPES, lore));

		lore = new ArrayList<String>();
		lore.add(MineUtil.colon("Value", config.getInt(MINER_DEPTH) + ""));
		lore.add(MineItems.descColor + "Layers an Auto Miner digs down before it stops.");
		lore.add(ChatColor.GOLD + "Left Click: " + ChatColor.WHITE + "+" + DEPTH_STEP);
		lore.add(ChatColor.GOLD + "Right Click: " + ChatColor.WHITE + "-" + DEPTH_STEP);
		inv.setItem(DEPTH_SLOT, TUItems.createItem(Material.IRON_PICKAXE, MineItems.goldBold() + MINER_DEPTH, lore));

		// Any stored value other than 1 is labelled Virtual.
		int mode = config.getInt(MINER_MODE);
		lore = new ArrayList<String>();
		lore.add(MineUtil.colon("Value", mode + (mode == 1 ? " (Physical)" : " (Virtual)")));
		lore.add(MineItems.descColor + "0 Virtual: rolls drops by depth.");
		lore.add(MineItems.descColor + "1 Physical: breaks the blocks under the miner.");
		lore.add(ChatColor.GOLD + "Click: " + ChatColor.WHITE + "Next Mode");
		inv.setItem(MODE_SLOT, TUItems.createItem(Material.GRANITE_SLAB, MineItems.goldBold() + MINER_MODE, lore));
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (!event.getView().getTitle().equals(TITLE)) {
			return;
		}
		// Nothing moves in or out of this menu.
		event.setCancelled(true);

		if (!(event.getWhoClicked() instanceof Player)) {
			return;
		}
		Player player = (Player) event.getWhoClicked();
		Inventory top = event.getView().getTopInventory();
		// Raw slots below the top's size are the menu's own; clicks in the player's inventory,
		// outside the window (negative raw slot) or by non-ops stay cancelled but change nothing.
		if (!player.isOp() || event.getRawSlot() < 0 || event.getRawSlot() >= top.getSize()) {
			return;
		}

		FileConfiguration config = MineMain.getPlugin().getConfig();
		int slot = event.getRawSlot();
		if (slot == POWER_SLOT) {
			config.set(POWER_SYSTEM, !config.getBoolean(POWER_SYSTEM));
		} else if (slot == RECIPES_SLOT) {
			config.set(DEFAULT_RECIPES, !config.getBoolean(DEFAULT_RECIPES));
		} else if (slot == DEPTH_SLOT) {
			int depth = config.getInt(MINER_DEPTH);
			if (event.isRightClick()) {
				// Right click lowers by 5, floored at 0: a depth of 3 gives 0, not -2.
				depth = Math.max(0, depth - DEPTH_STEP);
			} else {
				// Any other click raises by 5, capped at 384: 382 gives 384.
				depth = Math.min(MAX_DEPTH, depth + DEPTH_STEP);
			}
			config.set(MINER_DEPTH, depth);
		} else if (slot == MODE_SLOT) {
			// 0 becomes 1, and any other stored value, such as 2, becomes 0.
			config.set(MINER_MODE, config.getInt(MINER_MODE) == 0 ? 1 : 0);
		} else {
			// The pane slots 0, 2, 4, 6 and 8 end here, so nothing is saved or redrawn.
			return;
		}

		// Saved first, then initConfig runs on the changed config; the redraw reads the values
		// back from getConfig.
		MineMain.getPlugin().saveConfig();
		MineMain.initConfig();
		player.playSound(player, Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1);
		// Redrawing the top inventory updates the open menu in place without reopening it.
		drawSettings(top);
	}
}
