/*
 * An observer device with a grid range of 20 that spends action power on each action while its
 * grid can supply it. updateUI draws a 27-slot view. Slot 13 holds an item whose lore lists the
 * grid's generation, draw, net rate, battery and stored power, and connection count. Every other
 * slot is filled with an orange pane.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PowerPylon extends Device { 
	private static final long serialVersionUID = -3929401797254451315L;

	public PowerPylon(Location loc) {
		super(loc); 
		this.materialType = Material.OBSERVER; 
		this.deviceName = "Power Pylon";

		this.setActionTimer(3);
		this.setActionPower(1);
		this.setOpenable(true);
		this.setGridRange(20);
		this.setUseUI(true);
		this.setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add("- This device has a large power range.");
		lore.add("- Making it useful for power to other devices.");
		return lore;
	}

	@Override
	public void updateUI() {
		ArrayList<String> gridInfo = new ArrayList<String>();
		gridInfo.add(MineUtil.colon("Grid Power Generation",getGrid().getLastGenerate()+""));
		gridInfo.add(MineUtil.colon("Grid Power Draw Rate",getGrid().getLastConsume()+""));
		// The net rate is generation minus draw. For example, 5 generated and 7 drawn gives -2,
		// and any result of zero or below is shown in red instead of green.
		int netRate = getGrid().getLastGenerate() - getGrid().getLastConsume();
		String rate = ChatColor.GREEN + "" + netRate;
		if(netRate <= 0) {
			// The green code is stripped before red is prefixed, so only one color applies.
			rate = ChatColor.RED + "" + ChatColor.stripColor(rate);
		}
		gridInfo.add(MineUtil.colon("New Grid Power Rate",rate));
		gridInfo.add(MineUtil.colon("Grid Power",getGrid().batteryPower()+"/"+getGrid().batteryMaxCapacity()));
		gridInfo.add(MineUtil.colon("Stored Power",getGrid().getPower()+""));
		gridInfo.add(MineUtil.colon("Grid Connections",getGrid().gridSize()+""));
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Grid Info", gridInfo);

		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		ItemStack gPane = TUItems.createItem(Material.ORANGE_STAINED_GLASS_PANE, " ", null);
		// Covers slots 0 through 26, skipping 13 so the info item set above stays in place.
		for(int i = 0; i <= 26; i++) {
			if(i != 13) {
				inv.setItem(i,gPane);
			}
		}
	}

	@Override
	public void action() {
		// Power is consumed only when the grid holds enough. Otherwise the action does nothing.
		if (this.getGrid().hasPower(getActionPower())) {
			this.getGrid().consumePower(this, getActionPower());
		}
	}
}
