package com.MT.triggersUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Location, direction, random, inventory and stack string helpers.
 */
public class TUMaths {

	/**
	 * "world/x/y/z/yaw/pitch", each number as Java writes it, so getStringLocation gives back an
	 * equal Location. A Location with no world gives an empty world name.
	 */
	public static String locationString(Location loc){
		World world = loc.getWorld();
		return (world == null ? "" : world.getName()) + "/" + Double.toString(loc.getX()) + "/"
				+ Double.toString(loc.getY()) + "/" + Double.toString(loc.getZ()) + "/"
				+ Float.toString(loc.getYaw()) + "/" + Float.toString(loc.getPitch());
	}

	/**
	 * A key for the location: "UTILITY/" and its locationString, one per location. With no
	 * location, "UTILITY/none/" and a random id, a key no location has.
	 */
	public static String locationString(Location loc, String type){
		if(loc == null){
			return type + "/none/" + UUID.randomUUID().toString();
		}
		return type + "/" + locationString(loc);
	}

	/**
	 * Reads a locationString back. The world is looked up by name and is null if there is no such
	 * world.
	 */
	public static Location getStringLocation(String string){
		String[] parts = string.split("/", -1);
		return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
				Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
	}

	/**
	 * Whether an online player in the same world is within range blocks (straight line).
	 */
	public static boolean isPlayerNearby(Location loc, int range){
		for(Player player : Bukkit.getOnlinePlayers()){
			Location playerLoc = player.getLocation();
			if(sameWorld(loc, playerLoc) && playerLoc.distanceSquared(loc) <= (double)range * range){
				return true;
			}
		}
		return false;
	}

	/**
	 * |dx| + |dy| + |dz|; Double.MAX_VALUE for locations in different worlds.
	 */
	public static double getManhattanDistance(Location a, Location b){
		if(!sameWorld(a, b)){
			return Double.MAX_VALUE;
		}
		return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ());
	}

	/**
	 * The middle of the block in x and z, the bottom of the block plus yOffset in y.
	 */
	public static Location centerLocation(Location loc, double yOffset){
		return new Location(loc.getWorld(), loc.getBlockX() + 0.5, loc.getBlockY() + yOffset, loc.getBlockZ() + 0.5);
	}

	/**
	 * Turns a horizontal face by degrees, a multiple of 90: 90 turns left (NORTH to WEST), 270
	 * turns right (NORTH to EAST). Other faces come back as they are.
	 */
	public static BlockFace rotateBlockFace(BlockFace face, int degrees){
		int turns = Math.floorMod(degrees / 90, 4);
		for(int i = 0; i < turns; i++){
			face = turnLeft(face);
		}
		return face;
	}

	private static BlockFace turnLeft(BlockFace face){
		if(face == BlockFace.NORTH){
			return BlockFace.WEST;
		}else if(face == BlockFace.WEST){
			return BlockFace.SOUTH;
		}else if(face == BlockFace.SOUTH){
			return BlockFace.EAST;
		}else if(face == BlockFace.EAST){
			return BlockFace.NORTH;
		}
		return face;
	}

	public static BlockFace getOppostieFace(BlockFace face){
		return face.getOppositeFace();
	}

	/**
	 * A random whole number from min to max, both included.
	 */
	public static int rollRange(int min, int max){
		return (int)ThreadLocalRandom.current().nextLong(min, (long)max + 1);
	}

	public static boolean isMultipleOf(int number, int of){
		return number % of == 0;
	}

	/**
	 * Walks from the player's eyes towards loc in steps of step blocks; false at the first
	 * occluding block on the way, or if loc is in another world.
	 */
	public static boolean canSee(Player player, Location loc, double step){
		Location eye = player.getEyeLocation();
		if(!sameWorld(eye, loc)){
			return false;
		}
		World world = eye.getWorld();
		double dx = loc.getX() - eye.getX();
		double dy = loc.getY() - eye.getY();
		double dz = loc.getZ() - eye.getZ();
		double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
		for(double d = step; d < distance; d += step){
			double x = eye.getX() + dx * d / distance;
			double y = eye.getY() + dy * d / distance;
			double z = eye.getZ() + dz * d / distance;
			Material type = world.getBlockAt((int)Math.floor(x), (int)Math.floor(y), (int)Math.floor(z)).getType();
			if(type.isOccluding()){
				return false;
			}
		}
		return true;
	}

	/*
	 * Stack strings: fields split by '|', with '\' escaping '\' and '|' inside a field:
	 *   S1|TYPE|amount|damage|name|loreCount|lore line 1|...|lore line n
	 * name is "-" with no display name, or "=" followed by the display name. No stack is "null".
	 */
	private static final String stackVersion = "S1";

	/**
	 * A text form of the stack's type, amount, display name, lore and damage, which
	 * createStackFromString turns back into an equal stack. Equal stacks give equal strings.
	 */
	public static String createStackString(ItemStack stack){
		if(stack == null){
			return "null";
		}
		ArrayList<String> fields = new ArrayList<String>();
		fields.add(stackVersion);
		fields.add(stack.getType().toString());
		fields.add(Integer.toString(stack.getAmount()));
		ItemMeta meta = stack.getItemMeta();
		int damage = 0;
		String name = "-";
		List<String> lore = null;
		if(meta != null){
			if(meta instanceof Damageable){
				damage = ((Damageable)meta).getDamage();
			}
			if(meta.hasDisplayName()){
				name = "=" + meta.getDisplayName();
			}
			if(meta.hasLore()){
				lore = meta.getLore();
			}
		}
		fields.add(Integer.toString(damage));
		fields.add(name);
		if(lore == null){
			fields.add("0");
		}else{
			fields.add(Integer.toString(lore.size()));
			for(String line : lore){
				fields.add(line == null ? "" : line);
			}
		}
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < fields.size(); i++){
			if(i > 0){
				builder.append('|');
			}
			String field = fields.get(i);
			for(int c = 0; c < field.length(); c++){
				char character = field.charAt(c);
				if(character == '|' || character == '\\'){
					builder.append('\\');
				}
				builder.append(character);
			}
		}
		return builder.toString();
	}

	/**
	 * The stack a createStackString string stands for; null for "null" or null.
	 */
	public static ItemStack createStackFromString(String string){
		if(string == null || string.equals("null")){
			return null;
		}
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		for(int c = 0; c < string.length(); c++){
			char character = string.charAt(c);
			if(character == '\\' && c + 1 < string.length()){
				c++;
				field.append(string.charAt(c));
			}else if(character == '|'){
				fields.add(field.toString());
				field.setLength(0);
			}else{
				field.append(character);
			}
		}
		fields.add(field.toString());
		ItemStack stack = new ItemStack(Material.matchMaterial(fields.get(1)), Integer.parseInt(fields.get(2)));
		ItemMeta meta = stack.getItemMeta();
		if(meta != null){
			int damage = Integer.parseInt(fields.get(3));
			String name = fields.get(4);
			int loreCount = Integer.parseInt(fields.get(5));
			if(name.startsWith("=")){
				meta.setDisplayName(name.substring(1));
			}
			if(loreCount > 0){
				meta.setLore(new ArrayList<String>(fields.subList(6, 6 + loreCount)));
			}
			if(damage != 0){
				((Damageable)meta).setDamage(damage);
			}
			stack.setItemMeta(meta);
		}
		return stack;
	}

	/**
	 * Whether the inventory holds at least amount items similar to stack, over all its slots.
	 */
	public static boolean hasStackAmount(Inventory inv, ItemStack stack, int amount){
		int found = 0;
		for(int i = 0; i < inv.getSize(); i++){
			ItemStack slotStack = inv.getItem(i);
			if(slotStack != null && slotStack.isSimilar(stack)){
				found += slotStack.getAmount();
				if(found >= amount){
					return true;
				}
			}
		}
		return found >= amount;
	}

	/**
	 * Takes up to amount items similar to stack out of the inventory, slot by slot from the first.
	 * Returns whether the whole amount was taken.
	 */
	public static boolean removeStackAmount(Inventory inv, ItemStack stack, int amount){
		//the stack may be one held in the inventory, which changes below
		ItemStack match = stack.clone();
		int left = amount;
		for(int i = 0; i < inv.getSize() && left > 0; i++){
			ItemStack slotStack = inv.getItem(i);
			if(slotStack != null && slotStack.isSimilar(match)){
				if(slotStack.getAmount() <= left){
					left -= slotStack.getAmount();
					inv.setItem(i, null);
				}else{
					slotStack.setAmount(slotStack.getAmount() - left);
					inv.setItem(i, slotStack);
					left = 0;
				}
			}
		}
		return left <= 0;
	}

	/**
	 * A debug line in the log.
	 */
	public static void dm(String message){
		if(Saveable.plugin != null){
			Saveable.plugin.getLogger().info("[Debug] " + message);
		}else{
			Bukkit.getLogger().info("[Debug] " + message);
		}
	}

	private static boolean sameWorld(Location a, Location b){
		return a.getWorld() != null && a.getWorld().equals(b.getWorld());
	}
}
