/*
 * Handles the mt chat command for players. A single argument containing "recipes" opens the recipe
 * viewer for anyone. Operators can also open a menu of device and component items, open the config
 * editor, or populate default recipes. An operator who gives no arguments gets a help listing.
 * Arguments are matched with contains, so substrings also trigger a branch, and one argument can
 * hit several branches. Non-player senders are ignored.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crafter2;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCollector;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoHarvester;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMilker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoShearer;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class MineCommand implements CommandExecutor{

	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and other non-player senders get no output.
		if(sender instanceof Player) {
			Player player = (Player)sender;

			//recipes command		
			if(args.length > 0 && args.length == 1 && args[0].contains("recipes")) {
				MineRecipes.openRecipeViewer(player, "None");
			}
			
		// Everything below needs operator status; a non-operator with no arguments gets no reply
		// at all.
		if(sender.isOp()) {
		if(args.length > 0) {
			
			if(args.length == 1) {
				if(args[0].contains("items")) {
					// A 54-slot view with no holder. At most 21 stacks are added below, so they
					// all fit. Devices are built with a null argument only to get their item form.
					Inventory inv = Bukkit.createInventory(null,54);
					inv.addItem(Mover.getMover());
					inv.addItem(new AutoPlanter(null).getDeviceStack());
					inv.addItem(new AutoHarvester(null).getDeviceStack());
					inv.addItem(new AutoLogger(null).getDeviceStack());
					
					// In free mode the power devices and the extra producers are left out of the
					// menu.
					if(!MineMain.isFree) {
					inv.addItem(new Battery2(null).getDeviceStack());
					inv.addItem(new CombustionGenerator(null).getDeviceStack());
					inv.addItem(new SolarPanel(null).getDeviceStack());
					inv.addItem(new AutoShearer(null).getDeviceStack());
					inv.addItem(new AutoMilker(null).getDeviceStack());
					inv.addItem(new AutoCollector(null).getDeviceStack());
					inv.addItem(new AutoMiner(null).getDeviceStack());
					}
					
					inv.addItem(new PowerPylon(null).getDeviceStack());
					inv.addItem(new OverDriver(null).getDeviceStack());
					
					inv.addItem(MineItems.getWireTool());
					
					inv.addItem(new BasicAssembler(null).getDeviceStack());
					inv.addItem(new Crafter2(null).getDeviceStack());
					inv.addItem(MineItems.getIndustrialComponent("Iron Plate"));
					inv.addItem(MineItems.getIndustrialComponent("Copper Plate"));
					inv.addItem(MineItems.getIndustrialComponent("Copper Cable"));
					inv.addItem(MineItems.getIndustrialComponent("Iron Gear Wheel"));
					inv.addItem(MineItems.getIndustrialComponent("Electronic Circuit"));
					//all the minetorio items.					
					
					player.openInventory(inv);
				}
				if(args[0].contains("config")) {
					ConfigEditor.openConfigEditor(player);
				}
				
				
			}
			
			// Needs exactly two arguments, e.g. "/mt default recipes"; contains also accepts
			// longer words that hold these substrings.
			if(args.length == 2 && args[0].contains("default") && args[1].contains("recipes")) {
				MineRecipes.addDefaultDeviceRecipes();
				player.sendMessage(ChatColor.GREEN + "Default recipes have been populated.");
			}
			
			
		}else {//nothing
			player.sendMessage("");
			player.sendMessage("");
			player.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "---Command Options---");
			player.sendMessage("");
			sendMessage(player,"","Shows a list of commands");
			sendMessage(player,"config","Opens the in game config editor.");
			sendMessage(player,"items","Opens a menu containing all MT items.");
			sendMessage(player,"recipes","Opens a menu for configuring recipes.");
			sendMessage(player,"default recipes","Populates all of the default recipes that are missing.");
			}
		}		
			
	}
		// Always reports success, so Bukkit never prints the command's usage text.
		return true;
	}
	/**
	 * Formats one help line as the gold command, a black separator and the italic description; an
	 * empty command yields just "/mt ".
	 */
	private static void sendMessage(Player player,String command,String desc) {
		player.sendMessage(ChatColor.GOLD + "/mt " + command + "" + ChatColor.BLACK + " || " + ChatColor.WHITE +ChatColor.ITALIC + desc);
	}
}
