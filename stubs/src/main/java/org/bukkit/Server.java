// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only a few of Bukkit's Server methods and, unlike Bukkit's, extends no other interface.
 */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	Logger getLogger();

	Collection<? extends Player> getOnlinePlayers();

	World getWorld(String name);

	List<World> getWorlds();

	Inventory createInventory(InventoryHolder holder, int size);

	Inventory createInventory(InventoryHolder holder, int size, String title);

	boolean addRecipe(Recipe recipe);

	boolean removeRecipe(NamespacedKey key);

	Recipe getRecipe(NamespacedKey key);

	List<Recipe> getRecipesFor(ItemStack result);

	PluginCommand getPluginCommand(String name);

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
