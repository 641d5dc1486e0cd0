package com.MT.triggersUtility;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;

/**
 * Menus: inventories with no holder, shown with a title.
 */
public class TUInventory implements Listener {

	/**
	 * An inventory of rows rows of nine slots with the given title. name is the menu's plain name,
	 * kept for the caller's own use.
	 */
	public static Inventory createInventory(String title, int rows, String name){
		return Bukkit.createInventory(null, rows * 9, title);
	}
}
