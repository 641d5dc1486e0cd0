/*
 * Connects Bukkit server events to the Minetorio device, belt and mover systems. Plugin enable
 * re-marks items found lying on belts and recreates stored devices; disable strips that marker,
 * stores devices and removes display stands. Block place, break and piston events create or tear
 * down devices, belts and movers, then schedule later tasks that rebuild affected mover belts and
 * clear nearby movers' cached inputs and outputs. Pickup, merge and despawn handlers enforce the
 * "NO PICKUP" marker on belt items through both stack lore and entity metadata. The per-second
 * ServerTimeUpdate handler drives mover motors and draws range and belt particles for wire-tool
 * holders, keeping the shared stands map of power-label armor stands in step.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Events.ServerTimeUpdate;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Belt;
import com.MT.xxxtrigger50xxx.Devices.Device;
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
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dropper;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * The only state held here is the static stands map; devices, belts and movers are all reached
 * through those classes' static lookups.
 */
public class MinetorioListener implements Listener {

    //When the plugin is loaded (or reloaded) see if any items are in belts and if so add mark them as not pickupable
    //Then load all the devices into the server
    @EventHandler
    public void onEnable(PluginEnableEvent event) {
        // Enable events fire for every plugin, so only this plugin's own enable goes on to adopt
        // belt items and recreate devices.
        if (event.getPlugin().equals(MineMain.getPlugin())) {
            for(Belt belt : Belt.getBelts()) {
                // A slot with no tracked item may still have an item entity at its position from
                // before the reload; that entity is adopted back into the belt.
                if(belt.getLeftItem() == null) {
                    // The 0.1-block search box finds only entities almost exactly on the slot
                    // position, and only the first entity returned is inspected.
                    ArrayList<Entity> ents = (ArrayList<Entity>) belt.getLeftLocation().getWorld().getNearbyEntities(belt.getLeftLocation(), .1, .1, .1);
                    if(ents.size() != 0) {
                        if(ents.get(0).getType().equals(EntityType.DROPPED_ITEM)) {
                            Item item = (Item) ents.get(0);
                            // The lore is added to a clone, and the entity changes only when the
                            // clone is written back with setItemStack below.
                            ItemStack stack = item.getItemStack().clone();
                            // Lore marks the stack and is checked by onPickup and ondeSpawn, while
                            // metadata marks the entity and is checked by onMerge and onPickup;
                            // each is added only if missing, so repeated reloads add no
                            // duplicates.
                            if(!TUItems.hasLoreLineNoColor(stack, "NO PICKUP")) {
                                TUItems.addLore(stack, "NO PICKUP");
                            }
                            if(!item.hasMetadata("NO PICKUP")) {
                                item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), "NO PICKUP"));
                            }
                            item.setItemStack(stack);
                            belt.setLeftItem(item);belt.setLeftStack(stack);
                            // Listing the entity in noPickups is what lets onPickup tell belt
                            // items, which a sneaking player may take, from other marked items.
                            belt.noPickups.add(item);
                        }
                    }
                }
                // Same adoption for the belt's right slot.
                if(belt.getRightItem() == null) {
                    ArrayList<Entity> ents = (ArrayList<Entity>) belt.getRightLocation().getWorld().getNearbyEntities(belt.getRightLocation(), .1, .1, .1);
                    if(ents.size() != 0) {
                        if (ents.get(0).getType().equals(EntityType.DROPPED_ITEM)) {
                            Item item = (Item) ents.get(0);
                            ItemStack stack = item.getItemStack().clone();
                            if (!TUItems.hasLoreLineNoColor(stack, "NO PICKUP")) {
                                TUItems.addLore(stack, "NO PICKUP");
                            }
                            if (!item.hasMetadata("NO PICKUP")) {
                                item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), "NO PICKUP"));
                            }
                            item.setItemStack(stack);
                            belt.setRightItem(item);
                            belt.setRightStack(stack);
                            belt.noPickups.add(item);
                        }
                    }
                }
            }
            // Devices are recreated only after every belt has been checked.
            Device.recreateAll();
        }
    }

    //When the plugin is disabled or reloaded clear the belt item markers, store the Devices and remove the display stands
    @EventHandler
    public void onDisable(PluginDisableEvent event) {
        if (event.getPlugin().equals(MineMain.getPlugin())) {
            for(Belt belt : Belt.getBelts()) {
                // Lore is stripped only on belts with no mover; items on a mover's belt keep their
                // marked stacks.
                if (belt.getMover() == null) {
                    if(belt.getLeftItem() != null) {
                        ItemStack stack = belt.getLeftItem().getItemStack();
                        // The stack is changed in place and then set back on the entity so the
                        // change reaches the world; onEnable adds the lore back when it finds the
                        // item again.
                        TUItems.removeLoreNoColor(stack, "NO PICKUP");
                        belt.getLeftItem().setItemStack(stack);
                    }
                    if(belt.getRightItem() != null) {
                        ItemStack stack = belt.getRightItem().getItemStack();
                        TUItems.removeLoreNoColor(stack, "NO PICKUP");
                        belt.getRightItem().setItemStack(stack);
                    }
                }
            }
            // Stands are display-only and onSecond creates them again as needed, so they are
            // removed rather than stored.
            Device.storeAll();
            for(ArmorStand stand : stands.values()) {
                stand.remove();
            }
        }
    }

    //If a block is placed that makes a device then initialize the device into the server and make it work, if it is not a device nothing happens.
    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Each name is checked on its own against the item in hand, so a stack matched by more
        // than one check creates one device per match; compute is called on each new device
        // straight away.
        if(Device.isDeviceStack(event.getItemInHand(), "Solar Panel")) {
            new SolarPanel(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Combustion Generator")) {
            new CombustionGenerator(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Battery")) {
            new Battery2(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Shearer")) {
            new AutoShearer(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Milker")) {
            new AutoMilker(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Collector")) {
            new AutoCollector(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Planter")) {
            new AutoPlanter(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Harvester")) {
            new AutoHarvester(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Miner")) {
            new AutoMiner(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Auto Logger")) {
            new AutoLogger(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Power Pylon")) {
            new PowerPylon(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Overdriver")) {
            new OverDriver(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Basic Assembler")) {
            new BasicAssembler(event.getBlockPlaced().getLocation()).compute();
        }
        if(Device.isDeviceStack(event.getItemInHand(), "Crafter")) {
            new Crafter2(event.getBlockPlaced().getLocation()).compute();
        }
        // Movers are recognised by their own item check, not by a device name.
        if(Mover.isMover(event.getItemInHand())) {
            new Mover(event.getBlockPlaced().getLocation()).compute();
        }

        //If a piece of carpet is placed then check any nearby movers if they have motors and if they are near the end of a belt.
        // If they are then update them
        if(event.getBlock().getType().toString().contains("CARPET")) {
            for(Mover mover : Mover.getMovers()) {
                if(mover.hasBeltMotor()) {
                    Belt belt = mover.getLastBelt();
                    if(belt != null) {
                        Location loc = belt.getLoc();
                        // maxDist is compared with a squared distance: 1 on the same level admits
                        // only a block directly beside the last belt, and 2 when heights differ
                        // admits a block one up or down and one across, since 1 + 1 = 2.
                        double maxDist = 1;
                        if(loc.getY() != event.getBlock().getLocation().getY()) {
                            maxDist = 2;
                        }
                        // The world check comes first because Location.distanceSquared throws when
                        // the two locations are in different worlds.
                        if (loc.getWorld().equals(event.getBlock().getWorld()) && loc.distanceSquared(event.getBlock().getLocation()) <= maxDist) {
                            mover.rebuildFullBelt();
                        }
                    }
                }
            }
        }

        //If a comparator is placed which detects a mover then build its belt
        if(event.getBlock().getType().equals(Material.COMPARATOR)) {
            // The comparator must sit directly on top of the mover's block for the belt to be
            // built.
            if(Mover.isMover(event.getBlock().getRelative(BlockFace.DOWN).getLocation())) {
                Mover mover = Mover.getMover(event.getBlock().getRelative(BlockFace.DOWN).getLocation());
                mover.buildFullBelt();
            }
        }
        //Clear the cached inputs and outputs of all nearby movers after a block is placed
        if(!event.isCancelled()) {
            // Runs one tick later so the placed block is in the world before the caches of movers
            // within 2 blocks are cleared.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    for(Mover mover : Mover.getNearbyMovers(event.getBlock().getLocation(), 2)) {
                        mover.cachedIn = null;
                        mover.cachedOut = null;
                    }
                }
            }, 1L);
        }
    }

    //If a device is broken remove it and all of its aspects from the server
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        // Device blocks drop only their device item: vanilla drops are turned off, whatever is
        // left in the inventory after cleanup is cleared rather than dropped, and creative players
        // get nothing.
        if(Device.isDevice(event.getBlock().getLocation())) {
            Device device = Device.getDevice(event.getBlock().getLocation());
            device.cleanup();
            device.removeDevice();
            event.setDropItems(false);
            Inventory inv = device.getInventory();
            inv.clear();
            if(!event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
                event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), device.getDeviceStack());
            }
            // Returning here means a device block never reaches the belt check or the
            // cache-clearing task below.
            return;
        } else {
            //If a dropper belonging to a Mover is broken then remove the mover
            if(event.getBlock().getType().equals(Material.DROPPER)) {
                // Only the first mover found at the broken dropper's location is removed, and
                // vanilla block drops are turned off for it.
                for(Mover mover : Mover.getMovers()) {
                    if(mover.getLocation().equals(event.getBlock().getLocation())) {
                        if(!event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
                            event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), Mover.getMover());
                        }
                        mover.remove();
                        mover.removeMover();
                        event.setDropItems(false);
                        break;
                    }
                }
            }
        }
        //If they are breaking a belt then remove that belt and recalculate the belt of any nearby mover that has a motor
        if(Belt.isBelt(event.getBlock().getLocation())) {
            Belt belt = Belt.getBelt(event.getBlock().getLocation());
            belt.releaseItems();
            belt.setLeftItem(null);
            belt.setRightItem(null);
            belt.setLeftStack(null);
            belt.setRightStack(null);
            // The task runs a tick after belt.remove but keeps this belt object, finding the first
            // motorised mover whose full belt still contains it and rebuilding only that one.
            MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    for(Mover mover : Mover.getMovers()) {
                        if (mover.hasBeltMotor() && mover.getFullBelt().contains(belt)) {
                            mover.rebuildFullBelt();
                            break;
                        }
                    }
                }
            }, 1L);
            belt.remove();
        }
        //Clear the cached inputs and outputs of nearby movers after a block breaks
        if(!event.isCancelled()) {
            // Same one-tick cache clearing as in onPlace, for movers within 2 blocks of the broken
            // block.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    for(Mover mover : Mover.getNearbyMovers(event.getBlock().getLocation(), 2)) {
                        mover.cachedIn = null;
                        mover.cachedOut = null;
                    }
                }
            }, 1L);
        }
    }

    //If a device's UI is clicked then ensure the player is not allowed to add or remove items from the slot if need be.
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The cancelled state is checked by hand because this handler is registered without
        // ignoreCancelled.
        if(!event.isCancelled()) {
            Device device = Device.getDevice(event.getClickedInventory());
            if (device != null) {
                // The click is cancelled before any special handling, so the recipe slot below
                // never moves items.
                if (!device.isClickableSlot(event.getSlot())) {
                    event.setCancelled(true);

                    //Clicking the recipe slot of a Basic Assembler cycles to its next recipe
                    if(device.getName().equals("Basic Assembler")) {
                        // Slot 22 must also belong to the device inventory itself, since the same
                        // slot number exists in the player's inventory shown below it.
                        if (event.getSlot() == 22 && event.getClickedInventory().equals(device.getInventory())) {
                            Player player = (Player) event.getWhoClicked();
                            player.playSound(player, Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1);
                            BasicAssembler ba = (BasicAssembler) device;

                            // Iterates over a copy so entries can be removed from dataList inside
                            // the loop, leaving only recipes whose crafting device is Basic
                            // Assembler.
                            ArrayList<RecipeData> dataList = RecipeData.getALLRecipeData();
                            for(RecipeData data : new ArrayList<>(dataList)) {
                                if(data.getCraftingDevice() != null) {
                                    if(data.getCraftingDevice() != null && data.getCraftingDevice().equals("Basic Assembler")) {
                                        continue;
                                    }
                                }
                                dataList.remove(data);
                            }

                            // next marks that the entry just passed was the current recipe, so the
                            // following entry's file name is taken; with recipes A, B, C and
                            // current B, next is set at B and C is chosen.
                            boolean next = false;
                            if(ba.recipeDataFileName != null) {
                                for(RecipeData data : dataList) {
                                    if(next) {
                                        ba.recipeDataFileName = data.getFileName();
                                        next = false;
                                        break;
                                    }
                                    if(data.getFileName().equals(ba.recipeDataFileName)) {
                                        next = true;
                                    }
                                }
                            } else {
                                next = true;
                            }

                            // A next still true after the loop means wrap to the first entry:
                            // current C gives A, and no recipe chosen yet also gives A; if the
                            // current name is not in the list, next stays false and the recipe is
                            // unchanged, and an empty list changes nothing.
                            if(dataList.size() > 0) {
                                if (next) {
                                    ba.recipeDataFileName = dataList.get(0).getFileName();
                                }
                            }
                            // Redraws the inventory so the recipe slot shows the new choice.
                            ba.updateUI();
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onMove(InventoryMoveItemEvent event) {
    }
    /**
     * One label stand per device, shared by all players; which players see it is set per player
     * with showEntity and hideEntity.
     */
    private static HashMap<Device, ArmorStand> stands = new HashMap<>();

    @EventHandler
    public void onSecond(ServerTimeUpdate event) {
        // Motors are advanced on every update, whether or not any player is online.
        Mover.updateMotors();
        for(Player player : Bukkit.getOnlinePlayers()) {
             if(MineItems.isWireTool(player.getInventory().getItemInMainHand())) {
                 // Range circles use a 32-block search but stands are made only within 16, so a
                 // stand appears as the player nears and lasts until the cleanup loop below drops
                 // it at 32.
                 ArrayList<Device> devices = Device.getNearbyDevices(player.getLocation(), 32);
                 spawnParticleCircle(player, devices);
                 //For each device within 16 manhattan blocks of the player if it doesn't already have an armor stand make one
                 for(Device device : Device.getNearbyDevices(player.getLocation(), 16)) {
                     // Power pylons never get a label stand.
                     if(!device.getName().equals("Power Pylon") && !stands.containsKey(device)) {
                         Location spawnLoc = TUMaths.centerLocation(device.getLocation(), 0);
                         // The stand is centred on the device block and then lowered by 0.75.
                         spawnLoc.setY(spawnLoc.getY() - 0.75);
                         ArmorStand stand = (ArmorStand) device.getLocation().getWorld().spawnEntity(spawnLoc, EntityType.ARMOR_STAND);
                         stand.setCustomName(createStandName(device));
                         stand.setCustomNameVisible(true);

                         stand.setGravity(false);
                         stand.setInvulnerable(true);
                         stand.setCollidable(false);
                         stand.setAI(false);
                         // Hidden by default so only players the cleanup loop reveals it to with
                         // showEntity see it; setInvisible hides the stand's body while the name
                         // stays visible.
                         stand.setVisibleByDefault(false);
                         stand.setInvisible(true);
                         stands.put(device, stand);
                     }
                 }
                 //Display the devices constructed belt just like the power wire
                 for(Mover mover : Mover.getMovers()) {
                     // Within 32 Manhattan blocks, the first belt in a motorised mover's list
                     // shows water drips, the last lava drips and those between obsidian tears; a
                     // one-belt list matches count 1 first, so its only belt shows water.
                     if(TUMaths.getManhattanDistance(mover.getLocation(), player.getLocation()) <= 32) {
                         int belts = mover.getFullBelt().size();
                         if(mover.hasBeltMotor() && mover.getFullBelt().size() > 0) {
                             int count = 0;
                             for(Belt belt : mover.getFullBelt()) {
                                 count++;
                                 Location loc = TUMaths.centerLocation(belt.getLoc(), 0);
                                 loc.setY(loc.getY() + 0.25);
                                 if(count == 1) {
                                     player.spawnParticle(Particle.DRIP_WATER, loc, 1);
                                 } else if(count == belts) {
                                     player.spawnParticle(Particle.DRIP_LAVA, loc, 1);
                                 } else {
                                     player.spawnParticle(Particle.DRIPPING_OBSIDIAN_TEAR, loc, 1);
                                 }
                             }
                         }
                     }
                 }
             }
        }
        //For all armor stands made check if each device still needs to be displayed and if not remove the stand
        for(Device device : new ArrayList<>(stands.keySet())) {
            // A stand is removed when no player is near, or when none of the players within 32
            // Manhattan blocks holds the wire tool; nearby players without the tool have it hidden
            // from them.
            if(!TUMaths.isPlayerNearby(device.getLocation(), 32)) {
                stands.get(device).remove();
                stands.remove(device);
            } else {
                boolean keepDisplaying = false;
                for(Player player : Bukkit.getOnlinePlayers()) {
                    if(TUMaths.getManhattanDistance(player.getLocation(), device.getLocation()) <= 32) {
                        ArmorStand stand = stands.get(device);
                        if(MineItems.isWireTool(player.getInventory().getItemInMainHand())) {
                            keepDisplaying = true;
                            if(!player.canSee(stand)) {
                                player.showEntity(MineMain.getPlugin(), stand);
                            }
                        } else {
                            player.hideEntity(MineMain.getPlugin(), stand);
                        }
                    }
                }
                if(!keepDisplaying) {
                    stands.get(device).remove();
                    stands.remove(device);
                } else {
                    // Labels that stay are renamed every second so their power figures stay
                    // current.
                    stands.get(device).setCustomName(createStandName(device));
                }
            }
        }
    }

    //Builds the stand label showing how much power the device is producing, storing or consuming
    private static String createStandName(Device device) {
        // The red action-power default is kept only when no branch below matches; such a device
        // has action power 0, so it reads red 0⚡.
        String name = MineItems.redBold() + device.getActionPower() + "⚡";
        // The generator branch is tested first, so a device with power generation shows as a
        // generator even if it also consumes power or is a battery.
        boolean isGeneator = device.getPowerGen() > 0;
        boolean isConsumer = device.getIdlePower() > 0 || device.getActionPower() > 0;
        boolean isBattery = device instanceof Battery2 ? true : false;

        if(isGeneator) {
            if(device.isProducingPower()) {
                name = MineItems.yellowBold() + device.getPowerGen() + "⚡";
            } else {
                name = MineItems.grayBold() + device.getPowerGen() + "⚡";
            }
        } else if(isBattery) {
            Battery2 battery = (Battery2) device;
            if(battery.getStored() > 0) {
                name = MineItems.greenBold() + battery.getStored() + "⚡";
            } else {
                name = MineItems.grayBold() + battery.getStored() + "⚡";
            }
        } else if(isConsumer) {
            // A device with action power 10 and idle power 2 reads red 10 while consuming and gray
            // 2 otherwise, since the idle figure is shown when it is not consuming.
            if(device.getActionPower() > 0) {
                if(device.isConsumingPower()) {
                    name = MineItems.redBold() + device.getActionPower() + "⚡";
                } else {
                    name = MineItems.grayBold() + device.getIdlePower() + "⚡";
                }
            } else if(device.getIdlePower() > 0) {
                if(device.isConsumingPower()) {
                    name = MineItems.redBold() + device.getIdlePower() + "⚡";
                } else {
                    name = MineItems.grayBold() + device.getIdlePower() + "⚡";
                }
            }
        }
        return name;
    }

    //Display maximum range of device's effect on the grid to players using a wire tool
    public static void spawnParticleCircle(Player player, ArrayList<Device> devices) {
        // centers holds every device passed in, so each circle point is tested against all of
        // their ranges.
        ArrayList<Device> centers = new ArrayList<>();
        ArrayList<Location> particleLocations = new ArrayList<>();

        for(Device device : devices) {
            centers.add(device);
        }

        for(Device device : devices) {
            Location centerLocation = device.getLocation();
            int radius = device.getGridRange();
            // Five points per block of radius, spaced evenly around the circle: radius 8 gives 40
            // points, 2π/40 radians apart, and a radius of 0 gives none.
            int particles = radius * 5;
            World world = centerLocation.getWorld();
            int i;
            for (i = 0; i < particles; i++) {
                double angle = 2 * Math.PI * i / particles;
                double x = centerLocation.getX() + radius * Math.cos(angle);
                double z = centerLocation.getZ() + radius * Math.sin(angle);
                Location particleLocation = new Location(world, x, centerLocation.getY(), z);

                boolean add = true;
                for (Device nearbyDevice : centers)
                {
                    // A point is dropped when it lies within another device's range by Manhattan
                    // distance, so overlapping ranges mostly show only the outer edge of their
                    // combined area.
                    if (!nearbyDevice.equals(device) && TUMaths.getManhattanDistance(nearbyDevice.getLocation(), particleLocation) <= nearbyDevice.getGridRange())
                    {
                        add = false;
                        break;
                    }
                }

                if(add) {
                    particleLocations.add(particleLocation);
                    // Every fifth point also gets a column from 4 below to 4 above; at y = 0 both
                    // additions are the point itself, so it is added twice more.
                    if(TUMaths.isMultipleOf(i, 5)) {
                        for(int y = 0; y < 5; y++) {
                            particleLocations.add(particleLocation.clone().add(0, y, 0));
                            particleLocations.add(particleLocation.clone().add(0, -y, 0));
                        }
                    }
                }
            }
        }

        // Filters a copy so points can be removed: those inside occluding blocks, or that
        // TUMaths.canSee reports the player cannot see with 0.2, are dropped.
        for(Location pLoc : new ArrayList<>(particleLocations)) {
            if(pLoc.getBlock().getType().isOccluding()) {
                particleLocations.remove(pLoc);
            } else {
                if(!TUMaths.canSee(player, pLoc, 0.2)) {
                    particleLocations.remove(pLoc);
                }
            }
        }
        for(Location pLoc : particleLocations) {
            // Particles are spawned through the player, so only the player holding the wire tool
            // sees them.
            player.spawnParticle(Particle.DRIP_LAVA, pLoc, 1);
        }
    }

    //Items marked with NO PICKUP metadata, or lying on carpet, never merge
    @EventHandler
    public void onMerge(ItemMergeEvent event) {
        // Merging is blocked for entities marked by metadata, and for any item whose block type
        // name contains CARPET, marked or not.
        if(event.getEntity().hasMetadata("NO PICKUP")) {
            event.setCancelled(true);
        } else {
            if(event.getEntity().getLocation().getBlock().getType().toString().contains("CARPET")) {
                event.setCancelled(true);
            }
        }
    }
    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Lore-marked items can be taken only by players: a belt item needs a sneaking player and
        // has its lore and metadata stripped first, while a marked item not in noPickups just has
        // its lore removed.
        if(TUItems.hasLoreLineNoColor(event.getItem().getItemStack(), "NO PICKUP")) {
            if(event.getEntity().getType().equals(EntityType.PLAYER)) {
                if (Belt.noPickups.contains(event.getItem())) {
                    Player player = (Player) event.getEntity();
                    if (player.isSneaking()) {
                        ItemStack stack = event.getItem().getItemStack();
                        TUItems.removeLoreNoColor(stack, "NO PICKUP");
                        event.getItem().setItemStack(stack);
                        event.getItem().removeMetadata("NO PICKUP", MineMain.getPlugin());
                    } else {
                        event.setCancelled(true);
                    }
                } else {
                    ItemStack stack = event.getItem().getItemStack();
                    TUItems.removeLoreNoColor(stack, "NO PICKUP");
                    event.getItem().setItemStack(stack);
                }
            } else {
                event.setCancelled(true);
            }
        }
        //Items with NO PICKUP metadata can never be picked up
        if(event.getItem().hasMetadata("NO PICKUP")) {
            event.setCancelled(true);
        }
    }
    @EventHandler
    public void ondeSpawn(ItemDespawnEvent event) {
        // Items whose stack carries the lore never despawn.
        if(TUItems.hasLoreLineNoColor(event.getEntity().getItemStack(), "NO PICKUP")) {
            event.setCancelled(true);
        }
    }

    //When a piston extends:
    // If the block it pushes (or more specifically all the blocks it pushes) contains a piece of carpet that has a belt underneath it then remove
    // that belt and if the belt was supposed to be a part of a movers belt then recalculate that mover's belt
    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent event) {
        // For each pushed carpet every mover's belt is scanned; a belt within squared distance 2
        // (beside it, diagonal on the same level, or one up or down and across) is removed, and
        // the break stops at the first match per mover.
        for(Block block : event.getBlocks()) {
            if(Belt.isCarpet(block)) {
                for(Mover mover : Mover.getMovers()) {
                    for(Belt belt : mover.getFullBelt()) {
                        if(belt.getLoc().getWorld().equals(block.getWorld()) && belt.getLoc().distanceSquared(block.getLocation()) <= 2) {
                            // This rebuild waits 20 ticks rather than one, and still finds the
                            // mover by the removed belt object it holds.
                            MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                                @Override
                                public void run() {
                                    for(Mover mover : Mover.getMovers()) {
                                        if(mover.hasBeltMotor() && mover.getFullBelt().contains(belt)) {
                                            mover.rebuildFullBelt();
                                            break;
                                        }
                                    }
                                }
                            }, 20L);
                            belt.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    //When a piston retracts:
    // If the blocks's location it retracts is a belt then remove the belt and if the belt was supposed to be a part of a movers belt then recalculate that mover's belt
    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        for(Block block : event.getBlocks()) {
            if(Belt.isBelt(block.getLocation())) {
                Belt belt = Belt.getBelt(block.getLocation());

                // Same one-tick rebuild as in onBreak, scheduled before the belt is removed and
                // run after.
                MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        for(Mover mover : Mover.getMovers()) {
                            if(mover.hasBeltMotor() && mover.getFullBelt().contains(belt)) {
                                mover.rebuildFullBelt();
                                break;
                            }
                        }
                    }
                }, 1L);
                belt.remove();
            }
        }
    }

    //If the block dispenser is from a mover then cancel the event so that no items are shot or swapped from slots.
    @EventHandler
    public void onDispense(BlockDispenseEvent event) {
        if(Mover.isMover(event.getBlock().getLocation())) {
            event.setCancelled(true);
        }
    }

    //Stop devices from being able to be opened or if they are device with custom UIs which need to be rendered when opened
    // then render the UI before opening. Since Minetorio devices handle items for us we need to prevent default item shuffling with players
    //Sneak-clicking a belt releases its items
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only right clicks on a block are handled, so getClickedBlock is present for the calls
        // below.
        if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            if(Device.isDevice(event.getClickedBlock().getLocation())) {
                Device device = Device.getDevice(event.getClickedBlock().getLocation());
                // For UI devices the vanilla opening is cancelled, the UI is redrawn and the
                // device inventory is opened directly.
                if(device.isUseUI()) {
                    event.setCancelled(true);
                    device.updateUI();
                    event.getPlayer().openInventory(device.getInventory());
                }
                if(!device.isOpenable()) {
                    event.setCancelled(true);
                }
            }
            // Sneak-clicking any belt releases its items, and the sound plays only when at least
            // one slot held an item.
            if(event.getPlayer().isSneaking()) {
                if(event.getClickedBlock().getType().toString().contains("CARPET")) {
                    if(Belt.isBelt(event.getClickedBlock().getLocation())) {
                        Belt belt = Belt.getBelt(event.getClickedBlock().getLocation());
                        if(belt.getLeftItem() != null || belt.getRightItem() != null) {
                            event.getClickedBlock().getWorld().playSound(event.getClickedBlock().getLocation(), Sound.ENTITY_CHICKEN_EGG, 1, 1);
                        }
                        belt.releaseItems();
                    }
                }
            }
        }
    }

    //When a mover's inventory is closed clear its cached filters
    @EventHandler
    public void onInvClose(InventoryCloseEvent event) {
        if(event.getView().getTitle().contains("Mover") && event.getInventory().getHolder() instanceof Dropper) {
            // Only dropper views whose title contains "Mover" reach here, and the inventory holder
            // is cast to a Dropper to find the mover at that block.
            Mover mover = Mover.getMover(((Dropper) event.getInventory().getHolder()).getLocation());
            // Clearing cachedFilters on close means filter items changed in the dropper are not
            // served from the old cache.
            if(mover != null) mover.cachedFilters = null;
        }
    }
}
