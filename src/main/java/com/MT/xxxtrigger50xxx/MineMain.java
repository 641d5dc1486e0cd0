/*
 * Plugin entry point. On enable it reads the power setting, writes config defaults, registers
 * listeners and the mt command, loads saved state and may seed default recipes. On disable it
 * saves the config and state. It also holds the switches that decide whether power is simulated.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUInventory;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MineMain extends JavaPlugin{

	
	public static boolean isFree = true;
	/**
	 * Built in onEnable with a null source, so it starts no timer and holds no devices.
	 */
	public static PowerGrid freePower = null;

  @Override
  public void onEnable() {
	  //simple power source for non energy mode
	  freePower = new PowerGrid(null);
	  initConfig();
	  registerConfig();
	  registerEvents();	  
	  getCommand("mt").setExecutor(new MineCommand());
	  getCommand("mt").setTabCompleter(new CommandTabCompleter());
	  
	  TUEvents.enableTUEvents(this);
	  
	  // Assigned before loadAll, so loading runs with this plugin set.
	  Saveable.plugin = this;	  
	  Saveable.loadAll();
	  
	  // Read after registerConfig, so a missing key falls back to the default copied from the
	  // bundled config.
	  if(getPlugin().getConfig().getBoolean("Populate Default Recipes"))
		  MineRecipes.addDefaultDeviceRecipes();
  }
  
  @Override
  public void onDisable() {
  	 this.saveConfig();	  	
  	 Saveable.saveAll();
  }

  
  
  public void registerEvents() {
	  PluginManager pluginManager = this.getServer().getPluginManager();
	  pluginManager.registerEvents(new TUEvents(), this);       //events
	  pluginManager.registerEvents(new TUInventory(), this);
	  pluginManager.registerEvents(new MinetorioListener(), this);
	  pluginManager.registerEvents(new MineRecipes(), this);
	  pluginManager.registerEvents(new ConfigEditor(), this);
  }
  
  // Config file stuff
  // config.yml commands
  private void registerConfig() {
    getConfig().options().copyDefaults(true);
    saveConfig();
  }
  public static Plugin getPlugin() {
	  return Bukkit.getServer().getPluginManager().getPlugin("Minetorio");
  }
  
  //settings
  public static boolean powerSystem = false;
  /**
   * The free flag overrides the config: power is simulated only when not free and "Use Power
   * System" is true.
   */
  public static boolean usingPowerSystem(){
	  if(isFree)
		  return false;
	  return powerSystem;
  }
  
  public static void initConfig() {
	  powerSystem = getPlugin().getConfig().getBoolean("Use Power System");
  }
  
}
