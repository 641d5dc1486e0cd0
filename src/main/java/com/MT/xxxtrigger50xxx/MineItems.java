/*
 * Builds the plugin's custom item stacks and recognises them again: device lore with power
 * figures, the wire tool, and five named crafting components. Items are identified by material and
 * display name, or by a gold lore line, rather than by stored data. The lore text written here
 * must therefore match what the checks look for.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MineItems {
	
	public static ChatColor industrialColor = ChatColor.GOLD;
	public static ChatColor descColor = ChatColor.DARK_GRAY;
	//industrial device metadata
	
	public static void addDesc(ItemStack item,Device device) {
		TUItems.addLore(item, ChatColor.GOLD + "Industrial Device");
		TUItems.addLore(item, ChatColor.GOLD + "");
		
		// Power figures are added only for a real device while the power system is on; otherwise
		// the lore stops after the heading and a blank line.
		if(device != null && MineMain.usingPowerSystem()) {
		//power consume/generation
		if(device.getActionPower() != 0)
			TUItems.addLore(item, redBold() + "- " + device.getActionPower() + "⚡");
		else
			if(device.getIdlePower() != 0)
				TUItems.addLore(item, redBold() + "- " + device.getIdlePower() + "⚡");

		if(device.getPowerGen() != 0)
			TUItems.addLore(item, yellowBold() + "+ " + device.getPowerGen() + "⚡");		
		
		TUItems.addLore(item, whiteBold() + "- " + device.getGridRange() + "📐");
		}
	}
	
	public static String redBold() {return ChatColor.RED + "" + ChatColor.BOLD;}

	public static String yellowBold() {return ChatColor.YELLOW + "" + ChatColor.BOLD;}
	public static String whiteBold() {return ChatColor.WHITE + "" + ChatColor.BOLD;}
	public static String goldBold() {return ChatColor.GOLD + "" + ChatColor.BOLD;}
	public static String grayBold() {return ChatColor.GRAY + "" + ChatColor.BOLD;}
	public static String greenBold() {return ChatColor.GREEN + "" + ChatColor.BOLD;}
	
	
	//ITEMS==================================
	
	public static ItemStack getWireTool() {		
		ItemStack item = TUItems.createItem(Material.SHEARS,goldBold() + "Wire tool", 
				TUItems.basicLore(ChatColor.GOLD + "Industrial Tool", ChatColor.DARK_GRAY + "While Holding", ChatColor.DARK_GRAY + "- View power info"));
		TUItems.addLore(item, ChatColor.DARK_GRAY + "- View belt paths");
		return item;
	}
	
	public static boolean isWireTool(ItemStack itemStack) {
		// Requires shears plus a display name check for "Wire tool"; any shears that carry that
		// name pass.
		if(itemStack != null && itemStack.getType().equals(Material.SHEARS) && TUItems.hasName(itemStack,"Wire tool",true,false))
			return true;
		return false;
	}
	
	
	//components
	public static ItemStack getIndustrialComponent(String name) {
		// Every component shares this lore and differs only in material and gold bold name; an
		// unrecognised name returns null.
		ArrayList<String> lore = TUItems.basicLore(ChatColor.GOLD + "Industrial Component"," ",ChatColor.DARK_GRAY + "Used in industrial crafting.");
		if(name.equals("Iron Plate")) {			
			return TUItems.createItem(Material.IRON_TRAPDOOR,goldBold() + name,lore);
		}
		if(name.equals("Copper Plate")) {			
			return TUItems.createItem(Material.CUT_COPPER_SLAB,goldBold() + name,lore);
		}
		if(name.equals("Copper Cable")) {			
			return TUItems.createItem(Material.COPPER_INGOT,goldBold() + name,lore);
		}
		if(name.equals("Iron Gear Wheel")) {			
			return TUItems.createItem(Material.IRON_NUGGET,goldBold() + name,lore);
		}
		if(name.equals("Electronic Circuit")) {			
			return TUItems.createItem(Material.GREEN_DYE,goldBold() + name,lore);
		}
		
		return null;
	}
	
	public static boolean isIndustrialComponent(ItemStack itemStack, String name) {
		
		// Builds a fresh stack for the name and compares with isSimilar, which ignores amount; the
		// name must be one of the five handled above.
		return getIndustrialComponent(name).isSimilar(itemStack);
	}
	
	public static boolean isIndustrialComponent(ItemStack itemStack) {
		// Matches any item that carries the shared component lore line, whatever its name.
		return TUItems.hasLoreLine(itemStack, ChatColor.GOLD + "Industrial Component");		
	}
	
}
