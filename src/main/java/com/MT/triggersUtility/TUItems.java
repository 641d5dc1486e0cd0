/*
 * Builds and inspects item stacks through their ItemMeta, which is read, changed and set back on
 * the stack. Names and lore lines are written and searched; the lore methods share getLore,
 * findLoreLine and sameLine, so the plain and colour-stripped variants compare lines the same way.
 * Fuel and cook checks match the material's enum name against fixed name sets, suffixes and
 * burning-wood prefixes.
 */
package com.MT.triggersUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item helpers: names and lore lines of stacks, and what a furnace takes.
 */
public class TUItems {

	/**
	 * A stack of one with the display name set (even "" or " ") unless name is null, and the lore
	 * set unless lore is null.
	 */
	public static ItemStack createItem(Material material, String name, List<String> lore){
		ItemStack stack = new ItemStack(material, 1);
		ItemMeta meta = stack.getItemMeta();
		// A material with no meta, such as AIR, gets a plain stack with neither name nor lore.
		if(meta == null){
			return stack;
		}
		if(name != null){
			meta.setDisplayName(name);
		}
		if(lore != null){
			meta.setLore(new ArrayList<String>(lore));
		}
		// The meta is a copy, so nothing reaches the stack until it is set back here.
		stack.setItemMeta(meta);
		return stack;
	}

	public static ArrayList<String> basicLore(String... lines){
		// Wrapped in a fresh ArrayList so the caller may add to it, which the fixed-size
		// Arrays.asList list would not allow.
		return new ArrayList<String>(Arrays.asList(lines));
	}

	public static void addLore(ItemStack stack, String line){
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(line);
		addLore(stack, lines);
	}

	/**
	 * Appends the lines after the stack's present lore.
	 */
	public static void addLore(ItemStack stack, List<String> lines){
		if(stack == null || lines == null){
			return;
		}
		ItemMeta meta = stack.getItemMeta();
		if(meta == null){
			return;
		}
		// getLore gives an empty list when the stack has no lore, so the new lines then become its
		// whole lore.
		ArrayList<String> lore = getLore(meta);
		lore.addAll(lines);
		meta.setLore(lore);
		stack.setItemMeta(meta);
	}

	/**
	 * With ignoreColour the names are compared with colour codes stripped from both. With partial
	 * the display name need only contain name.
	 */
	public static boolean hasName(ItemStack stack, String name, boolean ignoreColour, boolean partial){
		if(!isValid(stack) || name == null){
			return false;
		}
		ItemMeta meta = stack.getItemMeta();
		if(meta == null || !meta.hasDisplayName()){
			return false;
		}
		String displayName = meta.getDisplayName();
		if(ignoreColour){
			// Both sides are stripped, so a gold "Drill" matches a plain "Drill" or a red one.
			displayName = ChatColor.stripColor(displayName);
			name = ChatColor.stripColor(name);
		}
		if(partial){
			// With partial, an empty name is contained in any display name and so always matches.
			return displayName.contains(name);
		}
		return displayName.equals(name);
	}

	public static boolean hasLoreLine(ItemStack stack, String line){
		return findLoreLine(stack, line, false) != -1;
	}

	public static boolean hasLoreLineNoColor(ItemStack stack, String line){
		return findLoreLine(stack, line, true) != -1;
	}

	/**
	 * Removes every lore line equal to line. A stack left with no lore has none at all.
	 */
	public static void removeLore(ItemStack stack, String line){
		removeLoreLines(stack, line, false);
	}

	/**
	 * As removeLore, comparing the lines with colour codes stripped.
	 */
	public static void removeLoreNoColor(ItemStack stack, String line){
		removeLoreLines(stack, line, true);
	}

	public static boolean isValid(ItemStack stack){
		// Null and AIR both count as no item; the name, fuel and cook checks start from this.
		return stack != null && stack.getType() != Material.AIR;
	}

	//what a furnace burns
	private static final HashSet<String> fuels = new HashSet<String>(Arrays.asList(
			"COAL", "CHARCOAL", "COAL_BLOCK", "LAVA_BUCKET", "BLAZE_ROD", "DRIED_KELP_BLOCK",
			"STICK", "BAMBOO", "SCAFFOLDING", "BOWL", "LADDER",
			"CRAFTING_TABLE", "CARTOGRAPHY_TABLE", "FLETCHING_TABLE", "SMITHING_TABLE", "LOOM",
			"BARREL", "CHEST", "TRAPPED_CHEST", "BOOKSHELF", "CHISELED_BOOKSHELF", "LECTERN",
			"COMPOSTER", "NOTE_BLOCK", "JUKEBOX", "DAYLIGHT_DETECTOR", "BEEHIVE", "BEE_NEST",
			"WOODEN_SWORD", "WOODEN_SHOVEL", "WOODEN_PICKAXE", "WOODEN_AXE", "WOODEN_HOE",
			"BOW", "CROSSBOW", "FISHING_ROD", "DEAD_BUSH", "AZALEA", "FLOWERING_AZALEA",
			"MANGROVE_ROOTS", "BAMBOO_MOSAIC", "BAMBOO_MOSAIC_SLAB", "BAMBOO_MOSAIC_STAIRS"));

	//wood kinds that burn; crimson and warped do not
	private static final String[] burningWoods = {"OAK", "SPRUCE", "BIRCH", "JUNGLE", "ACACIA",
			"DARK_OAK", "MANGROVE", "CHERRY", "PALE_OAK", "BAMBOO"};

	private static final String[] woodenParts = {"_LOG", "_WOOD", "_PLANKS", "_SLAB", "_STAIRS",
			"_FENCE", "_FENCE_GATE", "_DOOR", "_TRAPDOOR", "_PRESSURE_PLATE", "_BUTTON", "_SIGN",
			"_HANGING_SIGN", "_BOAT", "_CHEST_BOAT", "_RAFT", "_CHEST_RAFT", "_SAPLING", "_BLOCK"};

	public static boolean isFuelSource(ItemStack stack){
		if(!isValid(stack)){
			return false;
		}
		// The enum name, e.g. "OAK_PLANKS", is what the sets, suffixes and wood prefixes below are
		// matched against.
		String type = stack.getType().toString();
		if(fuels.contains(type) || type.endsWith("_WOOL") || type.endsWith("_CARPET")
				|| type.equals("MANGROVE_PROPAGULE")){
			return true;
		}
		// Otherwise a burning wood followed by a wooden part, e.g. STRIPPED_OAK_LOG or
		// BIRCH_CHEST_BOAT; CRIMSON_PLANKS fails since crimson is not a burning wood.
		return isWoodenPart(type, woodenParts);
	}

	//what a furnace smelts or cooks
	private static final HashSet<String> cookables = new HashSet<String>(Arrays.asList(
			"RAW_IRON", "RAW_GOLD", "RAW_COPPER", "ANCIENT_DEBRIS",
			"BEEF", "PORKCHOP", "CHICKEN", "MUTTON", "RABBIT", "COD", "SALMON", "POTATO", "KELP",
			"CHORUS_FRUIT", "SAND", "RED_SAND", "COBBLESTONE", "COBBLED_DEEPSLATE", "STONE",
			"STONE_BRICKS", "DEEPSLATE_BRICKS", "DEEPSLATE_TILES", "POLISHED_BLACKSTONE_BRICKS",
			"NETHER_BRICKS", "NETHERRACK", "CLAY_BALL", "CLAY", "CACTUS", "SEA_PICKLE", "WET_SPONGE",
			"QUARTZ_BLOCK", "SANDSTONE", "RED_SANDSTONE", "BASALT", "TERRACOTTA", "RESIN_CLUMP",
			"IRON_HORSE_ARMOR", "GOLDEN_HORSE_ARMOR"));

	private static final String[] logParts = {"_LOG", "_WOOD"};

	private static final String[] metalGear = {"_SWORD", "_PICKAXE", "_AXE", "_SHOVEL", "_HOE",
			"_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS"};

	public static boolean isCookable(ItemStack stack){
		if(!isValid(stack)){
			return false;
		}
		String type = stack.getType().toString();
		// Every ore block, e.g. DEEPSLATE_IRON_ORE, passes by its suffix.
		if(cookables.contains(type) || type.endsWith("_ORE")){
			return true;
		}
		//dyed terracotta glazes
		if(type.endsWith("_TERRACOTTA") && !type.endsWith("_GLAZED_TERRACOTTA")){
			// RED_TERRACOTTA passes here while RED_GLAZED_TERRACOTTA does not; plain TERRACOTTA is
			// in the set.
			return true;
		}
		//iron and gold gear gives nuggets
		if(type.startsWith("IRON_") || type.startsWith("GOLDEN_") || type.startsWith("CHAINMAIL_")){
			// A metal prefix alone is not enough: IRON_AXE and GOLDEN_BOOTS pass, IRON_BARS and
			// GOLDEN_APPLE do not.
			for(String part : metalGear){
				if(type.endsWith(part)){
					return true;
				}
			}
		}
		//logs give charcoal
		return !type.startsWith("BAMBOO") && isWoodenPart(type, logParts);
	}

	private static boolean isWoodenPart(String type, String[] parts){
		// Stripping first lets STRIPPED_SPRUCE_WOOD be tested as SPRUCE_WOOD.
		if(type.startsWith("STRIPPED_")){
			type = type.substring("STRIPPED_".length());
		}
		for(String wood : burningWoods){
			// The added underscore keeps "OAK" from matching DARK_OAK_LOG; that name passes only
			// under DARK_OAK, leaving part "_LOG".
			if(type.startsWith(wood + "_")){
				String part = type.substring(wood.length());
				for(String woodenPart : parts){
					// The rest must equal a part whole, which is why "_BOAT" and "_CHEST_BOAT" are
					// listed separately.
					if(part.equals(woodenPart)){
						return true;
					}
				}
			}
		}
		return false;
	}

	private static ArrayList<String> getLore(ItemMeta meta){
		// The result is always a new list, so callers may change it before setting it back.
		if(meta.hasLore() && meta.getLore() != null){
			return new ArrayList<String>(meta.getLore());
		}
		return new ArrayList<String>();
	}

	private static int findLoreLine(ItemStack stack, String line, boolean noColor){
		if(stack == null || line == null){
			return -1;
		}
		ItemMeta meta = stack.getItemMeta();
		if(meta == null){
			return -1;
		}
		ArrayList<String> lore = getLore(meta);
		for(int i = 0; i < lore.size(); i++){
			if(sameLine(lore.get(i), line, noColor)){
				return i;
			}
		}
		return -1;
	}

	private static void removeLoreLines(ItemStack stack, String line, boolean noColor){
		// Returning early leaves a stack without the line untouched and means stack and meta are
		// non-null below.
		if(findLoreLine(stack, line, noColor) == -1){
			return;
		}
		ItemMeta meta = stack.getItemMeta();
		ArrayList<String> lore = getLore(meta);
		lore.removeIf(loreLine -> sameLine(loreLine, line, noColor));
		meta.setLore(lore.isEmpty() ? null : lore);
		stack.setItemMeta(meta);
	}

	private static boolean sameLine(String loreLine, String line, boolean noColor){
		if(loreLine == null){
			return false;
		}
		if(noColor){
			// line is non-null here: findLoreLine returns -1 for a null line before any
			// comparison.
			return ChatColor.stripColor(loreLine).equals(ChatColor.stripColor(line));
		}
		return loreLine.equals(line);
	}
}
