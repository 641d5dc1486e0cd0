package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUMaths;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.util.Vector;

public class MineUtil {

	/**
	 * Radius in blocks. Devices count as active only while a player is this close.
	 */
	private static int activationRange = 64;
	
	public static boolean isActive(Location location) {
		return TUMaths.isPlayerNearby(location,activationRange);
	}
	
	
	/** Returns true when the item broke and was removed from the inventory. */
	public static boolean damageItemStack(ItemStack itemStack,Location location,Inventory inv) {
	    // The cast assumes the item's meta is Damageable. Any other meta throws
	    // ClassCastException.
	    Damageable damageable = (Damageable) itemStack.getItemMeta();
	    // Each call costs 2, so an item with max durability 250 breaks on its 125th call.
	    damageable.setDamage(damageable.getDamage() + 2); // Increase damage by 2
	    
	    // Check if durability is used up
	    if (damageable.getDamage() >= itemStack.getType().getMaxDurability()) {
	        location.getWorld().playSound(location, Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);  // Play sound
	        inv.remove(itemStack);  // Destroy item
	        return true;
	    } else {
	        itemStack.setItemMeta(damageable);  // Update item stack
	        return false;
	    }
	}
	
	public static void spawnParticleLine(Location startLocation, Location endLocation, Particle particleType, int particleCount, double particleSpacing) {
	    World world = startLocation.getWorld();
	    // If both points are equal, the direction vector is not finite. The loop then never runs,
	    // because the distance is 0.
	    Vector direction = endLocation.toVector().subtract(startLocation.toVector()).normalize();

	    // particleSpacing must be above zero. At zero or below, d never reaches the distance and
	    // the loop never ends.
	    for (double d = 0; d < startLocation.distance(endLocation); d += particleSpacing) {
	        // Calculate position for the current particle
	        Vector offset = direction.clone().multiply(d);
	        Location particleLocation = startLocation.clone().add(offset);

	        // Spawn particles and create the particle effect
	        world.spawnParticle(particleType, particleLocation, particleCount);

	        // Stop when the particle's position is within one spacing of the end location
	        if (particleLocation.distance(endLocation) <= particleSpacing) {
	            break;
	        }
	    }
	}
	
	/**
	 * Both corners are inclusive. Corners (0,0,0) and (1,1,1) give 8 block-centred locations, all
	 * in corner1's world.
	 */
	public static List<Location> generateLocationsInArea(Location corner1, Location corner2) {
	    List<Location> locations = new ArrayList<>();

	    // Get the minimum and maximum coordinates
	    int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
	    int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
	    int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());

	    int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
	    int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
	    int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

	    // Loop through each coordinate in the range
	    for (int x = minX; x <= maxX; x++) {
	        for (int y = minY; y <= maxY; y++) {
	            for (int z = minZ; z <= maxZ; z++) {
	                // Create a new location object for each position and add to list
	                locations.add(new Location(corner1.getWorld(), x + 0.5, y + 0.5, z + 0.5)); // +0.5 to center on block
	            }
	        }
	    }

	    return locations;
	}
	
	/**
	 * colon("Power","10") gives a gold "Power: " followed by white "10".
	 */
	public static String colon(String pre, String post) {
		return ChatColor.GOLD + pre + ": "+ ChatColor.WHITE + post;
	}
	
}
