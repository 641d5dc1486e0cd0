package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stores its grid's surplus power and pays it out when the grid runs short. PowerGrid does the
 * charging and draining; the stored amount is saved with the device.
 */
public class Battery2 extends Device {
	private static final long serialVersionUID = 4417282630939260331L;

	private int stored = 0;
	private int capacity = 1000;

	public Battery2(Location loc) {
		super(loc);
		this.materialType = Material.TARGET;
		this.deviceName = "Battery";

		this.setGridRange(5);
		this.setUseUI(true);
		this.setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add("- Stores the surplus power of its grid.");
		lore.add("- Pays it back when the grid runs short.");
		lore.add("- Holds up to " + capacity + "⚡.");
		return lore;
	}

	@Override
	public void updateUI() {
		ArrayList<String> info = new ArrayList<String>();
		info.add(MineUtil.colon("Stored Power", stored + "/" + capacity));
		ItemStack infoStack = TUItems.createItem(Material.TARGET, MineItems.goldBold() + "Battery Info", info);

		Inventory inv = getInventory();
		// Same layout as the Power Pylon: the info item in the centre slot, filler panes around it.
		inv.setItem(13, infoStack);
		ItemStack gPane = TUItems.createItem(Material.ORANGE_STAINED_GLASS_PANE, " ", null);
		for (int i = 0; i <= 26; i++) {
			if (i != 13) {
				inv.setItem(i, gPane);
			}
		}
	}

	@Override
	public void action() {
		// No action timer: the grid charges and drains the battery.
	}

	public int getStored() {
		return stored;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getUncharged() {
		return capacity - stored;
	}

	/**
	 * Stored power never goes above the capacity.
	 */
	public void addPower(int amount) {
		stored = Math.min(capacity, stored + amount);
	}

	/**
	 * Stored power never goes below zero.
	 */
	public void removePower(int amount) {
		stored = Math.max(0, stored - amount);
	}
}
