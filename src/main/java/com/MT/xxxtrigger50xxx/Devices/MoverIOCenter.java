/*
 * Classifies the block at a location into an IO type and maps each type to the slot numbers a
 * mover may pull from or push into. Plain blocks are matched by material. Other blocks are matched
 * through a registered Device's name, and carpet counts as a belt. Output slot lists are cached on
 * the MoverOutput, except for furnaces.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.ItemStack;

public class MoverIOCenter {
	static enum DeviceIOType{BELT, CHEST, FURNACE, CRAFTER, DOUBLE_CHEST, TRAPPED_CHEST, AUTODEVICE, ASSEMBLER, DISPENSER};

	/**
	 * Checks in order: furnace, chest, trapped chest, dispenser or dropper, then a Device by name
	 * substring, then carpet. Air or anything unmatched gives null. A device name containing both
	 * "Crafter" and "Auto" counts as CRAFTER.
	 */
	public static DeviceIOType determineIOType(Mover mover, Location loc){
		Material material = loc.getBlock().getType();
		if(!material.equals(Material.AIR)){
			if(material.equals(Material.FURNACE)){
				return DeviceIOType.FURNACE;
			}else if(material.equals(Material.CHEST)){
				Chest chest = (Chest) loc.getBlock().getState();
				// A chest joined to its neighbour exposes a DoubleChestInventory, and that makes
				// it DOUBLE_CHEST.
				if(chest.getInventory() instanceof DoubleChestInventory){
					return DeviceIOType.DOUBLE_CHEST;
				}else{
					return DeviceIOType.CHEST;
				}
			}else if(material.equals(Material.TRAPPED_CHEST)){
				return DeviceIOType.TRAPPED_CHEST;
			}else if(material.equals(Material.DISPENSER) || material.equals(Material.DROPPER)){
				return DeviceIOType.DISPENSER;
			}else{
				Device device = Device.getDevice(loc);
				if(device != null){
					if(device.deviceName.contains("Crafter")){
						return DeviceIOType.CRAFTER;
					}else if(device.deviceName.contains("Auto")) {
						return DeviceIOType.AUTODEVICE;
					}else if(device.deviceName.contains("Basic Assembler")){
						return DeviceIOType.ASSEMBLER;
					}
				}
			}
			if(material.toString().contains("CARPET")){
				return DeviceIOType.BELT;
			}
		}
		return null;
	}

	/**
	 * Chests give every slot and a furnace gives only slot 2, its result slot. Crafters and
	 * assemblers give 15 to 17, auto devices give 18 to 26, and dispensers give 0 to 8. BELT gives
	 * an empty list.
	 */
	public static ArrayList<Integer> getInSlots(MoverInput mi){
		ArrayList<Integer> slots = new ArrayList<Integer>();

		if(mi.getType().equals(DeviceIOType.CHEST) || mi.getType().equals(DeviceIOType.DOUBLE_CHEST) 
				|| mi.getType().equals(DeviceIOType.TRAPPED_CHEST)){

			for(int i = 0; i < mi.getInventory().getSize(); i++){
				slots.add(i);
			}
		}

		if(mi.getType().equals(DeviceIOType.FURNACE)){
			slots.add(2);
		}

		if(mi.getType().equals(DeviceIOType.CRAFTER) || mi.getType().equals(DeviceIOType.ASSEMBLER)){
			slots.add(15);
			slots.add(16);
			slots.add(17);
		}

		if(mi.getType().equals(DeviceIOType.AUTODEVICE)){
			for(int i = 18; i <= 26; i++){
				slots.add(i);
			}	
		}

		if(mi.getType().equals(DeviceIOType.DISPENSER)){
			for(int i = 0; i < 9; i++){
				slots.add(i);
			}
			return slots;
		}

		return slots;
	}

	/**
	 * Computed once per output and then reused, except for a furnace, whose fuel or cook slots
	 * depend on the item.
	 */
	public static ArrayList<Integer> getDynamicSlots(ItemStack itemToAdd, MoverOutput mo){

		// Furnace slots are recomputed on every call because they depend on the item.
		if(mo.getCachedDynamicSlots() != null && !mo.getType().equals(DeviceIOType.FURNACE)){
			return mo.getCachedDynamicSlots();
		}

		ArrayList<Integer> slots = new ArrayList<Integer>();

		if(mo.getType().equals(DeviceIOType.FURNACE)){
			// Fuel goes to slot 1 and cookables to slot 0. An item that is both gets [1, 0], and
			// one that is neither gets no furnace slot.
			if(TUItems.isFuelSource(itemToAdd)){
				slots.add(1);
			}
			if(TUItems.isCookable(itemToAdd)){
				slots.add(0);
			}
		}

		if(mo.getType().equals(DeviceIOType.CHEST) 
				|| mo.getType().equals(DeviceIOType.DOUBLE_CHEST) 
				|| mo.getType().equals(DeviceIOType.TRAPPED_CHEST)){
			for(int i = 0; i < mo.getInventory().getSize(); i++){
				slots.add(i);
			}
		}

		if(mo.getType().equals(DeviceIOType.CRAFTER) || mo.getType().equals(DeviceIOType.ASSEMBLER)){
			// A 3x3 grid in the first three columns of a nine-wide inventory.
			slots.add(0); slots.add(1); slots.add(2);
			slots.add(9); slots.add(10); slots.add(11);
			slots.add(18); slots.add(19); slots.add(20);
		}

		if(mo.getType().equals(DeviceIOType.AUTODEVICE)){
			for(int i = 0; i <= 8; i++){
				slots.add(i);
			}
		}

		if(mo.getType().equals(DeviceIOType.DISPENSER)){
			for(int i = 0; i <= 8; i++){
				slots.add(i);
			}
		}

		// Cached even when empty, as for BELT, so later calls reuse that list.
		mo.setCachedDynamicSlot(slots);
		return mo.getCachedDynamicSlots();
	}

	/**
	 * Only CHEST and DOUBLE_CHEST count; a trapped chest does not.
	 */
	public static boolean isContainer(DeviceIOType type){
		if(type.equals(DeviceIOType.CHEST)){
			return true;
		}else if(type.equals(DeviceIOType.DOUBLE_CHEST)){
			return true;
		}
		return false;
	}

}
