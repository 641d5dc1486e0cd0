// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Comparator;

public enum Material {
	AIR,
	WATER, LAVA, BEDROCK, DIRT, FARMLAND, COBBLESTONE, ANDESITE, DIORITE, GRANITE,
	COAL_BLOCK, IRON_ORE, GOLD_ORE, REDSTONE_ORE, DIAMOND_ORE,
	OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, MANGROVE_LOG, CHERRY_LOG,
	OAK_SLAB, GRANITE_SLAB, MUD_BRICK_SLAB, PURPUR_SLAB, QUARTZ_SLAB, SMOOTH_STONE_SLAB, DARK_PRISMARINE_SLAB,
	CUT_COPPER_SLAB,
	CHEST, TRAPPED_CHEST, FURNACE, DROPPER, DISPENSER, HOPPER, OBSERVER, PISTON, COMPARATOR,
	CRAFTING_TABLE, LOOM, REDSTONE_LAMP, IRON_TRAPDOOR, BARRIER, OAK_PLANKS, GLASS, REDSTONE_BLOCK, TARGET,
	DAYLIGHT_DETECTOR,
	WHEAT, CARROTS, POTATOES, BEETROOTS, MELON_STEM, PUMPKIN_STEM, SUGAR_CANE, MELON, PUMPKIN,
	WHITE_WOOL, ORANGE_WOOL, MAGENTA_WOOL, LIGHT_BLUE_WOOL, YELLOW_WOOL, LIME_WOOL, PINK_WOOL, GRAY_WOOL,
	LIGHT_GRAY_WOOL, CYAN_WOOL, PURPLE_WOOL, BLUE_WOOL, BROWN_WOOL, GREEN_WOOL, RED_WOOL, BLACK_WOOL,
	WHITE_CARPET, ORANGE_CARPET, MAGENTA_CARPET, LIGHT_BLUE_CARPET, YELLOW_CARPET, LIME_CARPET, PINK_CARPET,
	GRAY_CARPET, LIGHT_GRAY_CARPET, CYAN_CARPET, PURPLE_CARPET, BLUE_CARPET, BROWN_CARPET, GREEN_CARPET,
	RED_CARPET, BLACK_CARPET,
	WHITE_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, MAGENTA_STAINED_GLASS_PANE,
	LIGHT_BLUE_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, PINK_STAINED_GLASS_PANE,
	GRAY_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE, CYAN_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE,
	BLUE_STAINED_GLASS_PANE, BROWN_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
	BLACK_STAINED_GLASS_PANE,
	// items that have no block form
	COAL(false), CHARCOAL(false), DIAMOND(false), REDSTONE(false), RAW_COPPER(false), RAW_IRON(false),
	RAW_GOLD(false), COPPER_INGOT(false), IRON_INGOT(false), IRON_NUGGET(false), EMERALD(false), GREEN_DYE(false),
	STICK(false), ARROW(false), WRITABLE_BOOK(false), KNOWLEDGE_BOOK(false),
	WHEAT_SEEDS(false), BEETROOT_SEEDS(false), MELON_SEEDS(false), PUMPKIN_SEEDS(false),
	BEETROOT(false), CARROT(false), POTATO(false), EGG(false), SNOWBALL(false),
	BUCKET(false), WATER_BUCKET(false), LAVA_BUCKET(false), MILK_BUCKET(false), SHEARS(false),
	WOODEN_PICKAXE(false), STONE_PICKAXE(false), IRON_PICKAXE(false), GOLDEN_PICKAXE(false),
	DIAMOND_PICKAXE(false), NETHERITE_PICKAXE(false),
	WOODEN_AXE(false), STONE_AXE(false), IRON_AXE(false), GOLDEN_AXE(false), DIAMOND_AXE(false),
	NETHERITE_AXE(false),
	WOODEN_HOE(false), STONE_HOE(false), IRON_HOE(false), GOLDEN_HOE(false), DIAMOND_HOE(false),
	NETHERITE_HOE(false);

	private final boolean block;

	Material() {
		this(true);
	}

	Material(boolean block) {
		this.block = block;
	}

	public boolean isBlock() {
		return block;
	}

	public boolean isAir() {
		return this == AIR;
	}

	private boolean isTool() {
		String n = name();
		return n.endsWith("_PICKAXE") || n.endsWith("_AXE") || n.endsWith("_HOE");
	}

	public int getMaxStackSize() {
		if (this == AIR)
			return 0;
		if (isTool() || this == SHEARS || name().endsWith("_BUCKET") || this == WRITABLE_BOOK || this == KNOWLEDGE_BOOK)
			return 1;
		if (this == BUCKET || this == EGG || this == SNOWBALL)
			return 16;
		return 64;
	}

	public short getMaxDurability() {
		if (this == SHEARS)
			return 238;
		if (!isTool())
			return 0;
		String tier = name().substring(0, name().indexOf('_'));
		switch (tier) {
			case "WOODEN": return 59;
			case "STONE": return 131;
			case "IRON": return 250;
			case "GOLDEN": return 32;
			case "DIAMOND": return 1561;
			case "NETHERITE": return 2031;
			default: return 0;
		}
	}

	/** Full solid blocks only. */
	public boolean isOccluding() {
		if (!block)
			return false;
		String n = name();
		if (n.endsWith("_CARPET") || n.endsWith("_SLAB") || n.endsWith("_GLASS_PANE") || n.endsWith("_STEM")
				|| n.endsWith("_TRAPDOOR"))
			return false;
		switch (this) {
			case AIR: case WATER: case LAVA: case CHEST: case TRAPPED_CHEST: case HOPPER: case COMPARATOR:
			case FARMLAND: case BARRIER: case GLASS: case DAYLIGHT_DETECTOR: case WHEAT: case CARROTS: case POTATOES: case BEETROOTS: case SUGAR_CANE:
				return false;
			default:
				return true;
		}
	}

	public BlockData createBlockData() {
		switch (this) {
			case DROPPER: case DISPENSER: case OBSERVER: case FURNACE: case PISTON: case LOOM:
				return new Directional(this);
			case COMPARATOR:
				return new Comparator(this);
			case WHEAT: case CARROTS: case POTATOES: case MELON_STEM: case PUMPKIN_STEM:
				return new Ageable(this, 7);
			case BEETROOTS:
				return new Ageable(this, 3);
			case SUGAR_CANE:
				return new Ageable(this, 15);
			default:
				// Chests and hoppers get plain data with no facing here; in Bukkit their block
				// data is directional.
				return new BlockData(this);
		}
	}

	/** Case-insensitive, with or without a "minecraft:" prefix; null when unknown. */
	public static Material matchMaterial(String name) {
		// Bukkit also turns whitespace into underscores, so "oak log" finds OAK_LOG there but
		// gives null in this stub.
		if (name == null)
			return null;
		String n = name.trim().toUpperCase(Locale.ROOT);
		if (n.startsWith("MINECRAFT:"))
			n = n.substring("MINECRAFT:".length());
		try {
			return valueOf(n);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
