/*
 * Keeps crafting recipes as RecipeData objects, each holding a ShapedRecipe and the name of the
 * device that crafts it, seeds the default recipes, answers which recipes belong to a device, and
 * runs two chest menus over them. openRecipeViewer routes to the list or to one recipe. onClick
 * picks a menu by its title, cancels the click and hands it to clickList or clickRecipe. Ops fill
 * grid and result slots with copies of the cursor item, and saveRecipe rebuilds the ShapedRecipe
 * through createRecipe. The static viewing map links each player's name to the recipe they have
 * open: openRecipe sets it, openList clears it, and save and delete read it.
 */
package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.TUInventory;
import com.MT.triggersUtility.TUItems;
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
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * The plugin's recipes: the defaults, the recipes of each crafting device, and the menu for
 * configuring them. Every player may look; only ops change, add or delete recipes.
 */
public class MineRecipes implements Listener {

	/**
	 * These names are stored as a RecipeData's crafting device and compared with equals, and
	 * readDevice maps the device icon back to one of them.
	 */
	public static final String CRAFTING_TABLE = "Crafting Table";
	public static final String BASIC_ASSEMBLER = "Basic Assembler";

	/**
	 * onClick tells the menus apart only by these titles, so any other inventory view with the
	 * same title is handled as a menu too.
	 */
	public static final String LIST_TITLE = ChatColor.GOLD + "" + ChatColor.BOLD + "Recipes";
	public static final String VIEW_TITLE = ChatColor.GOLD + "" + ChatColor.BOLD + "Recipe Viewer";

	// list menu: 6 rows, recipes in the top 5
	private static final int LIST_ROWS = 6;
	/**
	 * Slots 0 to 44 (rows 1 to 5) hold recipe icons, so at most 45 recipes are listed or
	 * clickable.
	 */
	private static final int LIST_SIZE = 45;
	/**
	 * This is the middle of the bottom row (45 to 53), drawn over the filler pane.
	 */
	private static final int NEW_SLOT = 49;

	// recipe menu: 5 rows
	private static final int VIEW_ROWS = 5;
	private static final int INFO_SLOT = 4;
	/**
	 * Index i is grid row i / 3 and column i % 3, matching createRecipe's cell numbering; for
	 * example, index 4 (the centre) is slot 20.
	 */
	private static final int[] GRID_SLOTS = {10, 11, 12, 19, 20, 21, 28, 29, 30};
	private static final int ARROW_SLOT = 23;
	/**
	 * Unlike the grid slots, the result slot keeps the stack amount, which becomes the recipe's
	 * yield.
	 */
	private static final int RESULT_SLOT = 25;
	private static final int BACK_SLOT = 36;
	private static final int DEVICE_SLOT = 38;
	private static final int SAVE_SLOT = 40;
	private static final int DELETE_SLOT = 42;

	/**
	 * The name openRecipeViewer takes for the list of recipes.
	 */
	public static final String LIST = "None";
	/**
	 * The name openRecipeViewer takes for a recipe not saved yet (ops only).
	 */
	public static final String NEW = "New";

	// the recipe each player has open
	private static HashMap<String, String> viewing = new HashMap<String, String>();

	//DEFAULT RECIPES==================================

	/**
	 * Makes the RecipeData of every default recipe whose result no recipe has yet. Devices and
	 * tools are crafted on the crafting table; the industrial components in the Basic Assembler.
	 * The power devices get theirs only outside the free edition, as with /mt items.
	 */
	public static void addDefaultDeviceRecipes() {
		// The components are fetched first because the later recipes use these same stacks as
		// ingredients.
		ItemStack plate = MineItems.getIndustrialComponent("Iron Plate");
		ItemStack copperPlate = MineItems.getIndustrialComponent("Copper Plate");
		ItemStack cable = MineItems.getIndustrialComponent("Copper Cable");
		ItemStack gear = MineItems.getIndustrialComponent("Iron Gear Wheel");
		ItemStack circuit = MineItems.getIndustrialComponent("Electronic Circuit");

		// components, in the Basic Assembler
		addDefault(BASIC_ASSEMBLER, plate, new String[] {"II"},
				'I', new ItemStack(Material.IRON_INGOT));
		addDefault(BASIC_ASSEMBLER, copperPlate, new String[] {"CC"},
				'C', new ItemStack(Material.COPPER_INGOT));
		addDefault(BASIC_ASSEMBLER, cable, new String[] {"Q"},
				'Q', copperPlate);
		addDefault(BASIC_ASSEMBLER, gear, new String[] {"PP"},
				'P', plate);
		// The pattern puts cable in cells 0, 1 and 2 and plate in cell 4.
		addDefault(BASIC_ASSEMBLER, circuit, new String[] {"WWW", " P "},
				'W', cable, 'P', plate);

		// devices and tools, on the crafting table
		addDefault(CRAFTING_TABLE, Mover.getMover(), new String[] {" G ", "PDP", " E "},
				'G', gear, 'P', plate, 'D', new ItemStack(Material.DROPPER), 'E', circuit);
		// Only the item stack of this device instance is used; it is built with a null location.
		addDefault(CRAFTING_TABLE, new AutoPlanter(null).getDeviceStack(), new String[] {"PSP", "GEG", "PBP"},
				'P', plate, 'S', new ItemStack(Material.WHEAT_SEEDS), 'G', gear, 'E', circuit,
				'B', new ItemStack(Material.MUD_BRICK_SLAB));
		addDefault(CRAFTING_TABLE, new AutoHarvester(null).getDeviceStack(), new String[] {"PHP", "GEG", "PBP"},
				'P', plate, 'H', new ItemStack(Material.IRON_HOE), 'G', gear, 'E', circuit,
				'B', new ItemStack(Material.DARK_PRISMARINE_SLAB));
		addDefault(CRAFTING_TABLE, new AutoLogger(null).getDeviceStack(), new String[] {"PAP", "GEG", "PBP"},
				'P', plate, 'A', new ItemStack(Material.IRON_AXE), 'G', gear, 'E', circuit,
				'B', new ItemStack(Material.OAK_SLAB));

		if (!MineMain.isFree) {
			addDefault(CRAFTING_TABLE, new Battery2(null).getDeviceStack(), new String[] {"QWQ", "RER", "QWQ"},
					'Q', copperPlate, 'W', cable, 'R', new ItemStack(Material.REDSTONE_BLOCK), 'E', circuit);
			addDefault(CRAFTING_TABLE, new CombustionGenerator(null).getDeviceStack(), new String[] {"PWP", "GFG", "PEP"},
					'P', plate, 'W', cable, 'G', gear, 'F', new ItemStack(Material.FURNACE), 'E', circuit);
			addDefault(CRAFTING_TABLE, new SolarPanel(null).getDeviceStack(), new String[] {"LLL", "WDW", "PEP"},
					'L', new ItemStack(Material.GLASS), 'W', cable, 'D', new ItemStack(Material.DAYLIGHT_DETECTOR),
					'P', plate, 'E', circuit);
			addDefault(CRAFTING_TABLE, new AutoShearer(null).getDeviceStack(), new String[] {"PSP", "GEG", "PBP"},
					'P', plate, 'S', new ItemStack(Material.SHEARS), 'G', gear, 'E', circuit,
					'B', new ItemStack(Material.SMOOTH_STONE_SLAB));
			addDefault(CRAFTING_TABLE, new AutoMilker(null).getDeviceStack(), new String[] {"PKP", "GEG", "PBP"},
					'P', plate, 'K', new ItemStack(Material.BUCKET), 'G', gear, 'E', circuit,
					'B', new ItemStack(Material.QUARTZ_SLAB));
			addDefault(CRAFTING_TABLE, new AutoCollector(null).getDeviceStack(), new String[] {"PHP", "GEG", "PBP"},
					'P', plate, 'H', new ItemStack(Material.HOPPER), 'G', gear, 'E', circuit,
					'B', new ItemStack(Material.PURPUR_SLAB));
			addDefault(CRAFTING_TABLE, new AutoMiner(null).getDeviceStack(), new String[] {"PKP", "GEG", "PBP"},
					'P', plate, 'K', new ItemStack(Material.IRON_PICKAXE), 'G', gear, 'E', circuit,
					'B', new ItemStack(Material.GRANITE_SLAB));
		}

		addDefault(CRAFTING_TABLE, new PowerPylon(null).getDeviceStack(), new String[] {"WWW", "QOQ", "PEP"},
				'W', cable, 'Q', copperPlate, 'O', new ItemStack(Material.OBSERVER), 'P', plate, 'E', circuit);
		addDefault(CRAFTING_TABLE, new OverDriver(null).getDeviceStack(), new String[] {"GRG", "PDP", "PEP"},
				'G', gear, 'R', new ItemStack(Material.REDSTONE), 'P', plate, 'D', new ItemStack(Material.DISPENSER),
				'E', circuit);
		addDefault(CRAFTING_TABLE, MineItems.getWireTool(), new String[] {" W ", "WSW", " E "},
				'W', cable, 'S', new ItemStack(Material.SHEARS), 'E', circuit);
		addDefault(CRAFTING_TABLE, new BasicAssembler(null).getDeviceStack(), new String[] {"PGP", "ELE", "PGP"},
				'P', plate, 'G', gear, 'E', circuit, 'L', new ItemStack(Material.LOOM));
		addDefault(CRAFTING_TABLE, new Crafter2(null).getDeviceStack(), new String[] {"PGP", "ETE", "PGP"},
				'P', plate, 'G', gear, 'E', circuit, 'T', new ItemStack(Material.CRAFTING_TABLE));
	}

	/**
	 * Adds one default recipe unless a recipe with this result exists. The pattern's symbols are
	 * followed by their stacks: 'P', plate, 'G', gear, ...
	 */
	private static void addDefault(String craftingDevice, ItemStack result, String[] pattern, Object... symbols) {
		// An existing recipe for this result is left as it is, so running the defaults again adds
		// no duplicate and keeps an op's edit of that item.
		if (RecipeData.getRecipeData(result) != null) {
			return;
		}
		HashMap<Character, ItemStack> ingredients = new HashMap<Character, ItemStack>();
		// Symbols are read in pairs of Character then ItemStack; the i + 1 bound drops a trailing
		// odd element, and a pair in the wrong order throws ClassCastException.
		for (int i = 0; i + 1 < symbols.length; i += 2) {
			ingredients.put((Character) symbols[i], (ItemStack) symbols[i + 1]);
		}

		// Cell index is row * 3 + col, so " G " puts the gear in cell 1, and "PDP" on row 1 fills
		// cells 3, 4 and 5.
		ItemStack[] grid = new ItemStack[9];
		for (int row = 0; row < pattern.length; row++) {
			for (int col = 0; col < pattern[row].length(); col++) {
				char symbol = pattern[row].charAt(col);
				if (symbol != ' ') {
					// A symbol with no pair gets null from the map, which leaves the cell empty.
					grid[row * 3 + col] = ingredients.get(symbol);
				}
			}
		}

		RecipeData data = new RecipeData();
		// createRecipe builds its key from data's file name, so the RecipeData must exist before
		// the recipe is made.
		data.setRecipe(createRecipe(data, grid, result));
		data.setCraftingDevice(craftingDevice);
		// Only crafting table recipes are registered with the server; Basic Assembler recipes are
		// reached through getRecipes.
		if (craftingDevice.equals(CRAFTING_TABLE)) {
			data.registerMCCraftingRecipe();
		}
	}

	/**
	 * A shaped recipe of the grid's cells (row by row, null for empty), trimmed to the rows and
	 * columns in use. Each cell gets its own letter, so the ingredient map holds one entry per item
	 * and the Basic Assembler takes one item per cell.
	 */
	private static ShapedRecipe createRecipe(RecipeData data, ItemStack[] grid, ItemStack result) {
		// These bounds start outside the grid. With no valid cell, maxRow stays -1 and the shape
		// length comes out negative, so the grid must hold at least one item.
		int minRow = 3, maxRow = -1, minCol = 3, maxCol = -1;
		for (int i = 0; i < 9; i++) {
			if (TUItems.isValid(grid[i])) {
				minRow = Math.min(minRow, i / 3);
				maxRow = Math.max(maxRow, i / 3);
				minCol = Math.min(minCol, i % 3);
				maxCol = Math.max(maxCol, i % 3);
			}
		}

		// For example, the circuit's cells 0, 1, 2 and 4 give rows 0 to 1 and columns 0 to 2, so
		// the shape is {"abc", " e "}.
		String[] shape = new String[maxRow - minRow + 1];
		for (int row = minRow; row <= maxRow; row++) {
			StringBuilder line = new StringBuilder();
			for (int col = minCol; col <= maxCol; col++) {
				int cell = row * 3 + col;
				// Each cell's letter is 'a' plus its index, from 'a' to 'i'; in a 3-by-3 grid no
				// two cells share a letter.
				line.append(TUItems.isValid(grid[cell]) ? (char) ('a' + cell) : ' ');
			}
			shape[row - minRow] = line.toString();
		}

		// The key comes from the RecipeData's file name, so each RecipeData's recipe has its own
		// key.
		ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), result.clone());
		recipe.shape(shape);
		for (int i = 0; i < 9; i++) {
			if (TUItems.isValid(grid[i])) {
				ItemStack ingredient = grid[i].clone();
				// Each cell takes one item, and an ExactChoice matches only a stack equal to this
				// one, so a custom plate can't be swapped for any other item.
				ingredient.setAmount(1);
				recipe.setIngredient((char) ('a' + i), new RecipeChoice.ExactChoice(ingredient));
			}
		}
		return recipe;
	}

	//RECIPES OF A DEVICE==================================

	/**
	 * The recipes whose crafting device has this name.
	 */
	public static ArrayList<Recipe> getRecipes(String deviceName) {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		for (RecipeData data : RecipeData.getALLRecipeData()) {
			// A null deviceName throws here, and a recipe whose crafting device is null never
			// matches.
			if (deviceName.equals(data.getCraftingDevice())) {
				recipes.add(data.getRecipe());
			}
		}
		return recipes;
	}

	//MENU==================================

	/**
	 * "None" opens the list of recipes; a RecipeData file name opens that recipe; "New" opens an
	 * empty recipe for an op to fill in and save.
	 */
	public static void openRecipeViewer(Player player, String name) {
		// A null name is treated like "None".
		if (name == null || name.equals(LIST)) {
			openList(player);
			return;
		}
		if (name.equals(NEW)) {
			if (player.isOp()) {
				openRecipe(player, null);
			} else {
				// A non-op who asks for a new recipe gets the list instead.
				openList(player);
			}
			return;
		}
		// Any other name is taken as a file name; a recipe deleted in the meantime gives a message
		// and the list.
		RecipeData data = RecipeData.getRecipeData(name);
		if (data == null) {
			player.sendMessage(ChatColor.RED + "That recipe no longer exists.");
			openList(player);
			return;
		}
		openRecipe(player, data);
	}

	private static void openList(Player player) {
		ArrayList<RecipeData> recipes = RecipeData.getALLRecipeData();
		Inventory inv = TUInventory.createInventory(LIST_TITLE, LIST_ROWS, "Recipes");
		// Slot i shows recipes.get(i); clickList reads the list again and indexes it by slot, so
		// both depend on the same order.
		for (int i = 0; i < LIST_SIZE && i < recipes.size(); i++) {
			RecipeData data = recipes.get(i);
			ItemStack icon = data.getRecipe().getResult();
			ArrayList<String> lore = new ArrayList<String>();
			lore.add(" ");
			// Appending "" writes a null device as the text "null" instead of throwing.
			lore.add(MineUtil.colon("Crafted In", data.getCraftingDevice() + ""));
			lore.add(ChatColor.GOLD + "Click: " + ChatColor.WHITE + (player.isOp() ? "Edit Recipe" : "View Recipe"));
			TUItems.addLore(icon, lore);
			inv.setItem(i, icon);
		}

		ItemStack pane = TUItems.createItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
		// Slots 45 to 53 get filler panes; for ops, slot 49 is then replaced by the New Recipe
		// book.
		for (int i = LIST_SIZE; i < LIST_ROWS * 9; i++) {
			inv.setItem(i, pane);
		}
		if (player.isOp()) {
			inv.setItem(NEW_SLOT, TUItems.createItem(Material.WRITABLE_BOOK, MineItems.greenBold() + "New Recipe",
					TUItems.basicLore(ChatColor.GOLD + "Click: " + ChatColor.WHITE + "Add a recipe")));
		}

		// Clearing the entry means a later save or delete can't act on a recipe the player has
		// left.
		viewing.remove(player.getName());
		player.openInventory(inv);
	}

	/**
	 * A recipe's grid, result and crafting device; data null is a new recipe.
	 */
	private static void openRecipe(Player player, RecipeData data) {
		boolean op = player.isOp();
		Inventory inv = TUInventory.createInventory(VIEW_TITLE, VIEW_ROWS, "Recipe Viewer");

		ItemStack pane = TUItems.createItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
		// Every slot is filled first, and then the grid and result slots are cleared, so only
		// those nine slots and the result are blank.
		for (int i = 0; i < VIEW_ROWS * 9; i++) {
			inv.setItem(i, pane);
		}
		for (int slot : GRID_SLOTS) {
			inv.clear(slot);
		}
		inv.clear(RESULT_SLOT);

		String device = CRAFTING_TABLE;
		if (data != null) {
			ShapedRecipe recipe = data.getRecipe();
			String[] shape = recipe.getShape();
			Map<Character, ItemStack> ingredientMap = recipe.getIngredientMap();
			// The trimmed shape is drawn from the top-left. A recipe needing only the centre cell
			// has the shape {"e"}, so it shows in slot 10, not 20. The < 3 checks keep larger
			// shapes inside the grid.
			for (int row = 0; row < shape.length && row < 3; row++) {
				for (int col = 0; col < shape[row].length() && col < 3; col++) {
					ItemStack ingredient = ingredientMap.get(shape[row].charAt(col));
					if (shape[row].charAt(col) != ' ' && TUItems.isValid(ingredient)) {
						inv.setItem(GRID_SLOTS[row * 3 + col], ingredient);
					}
				}
			}
			inv.setItem(RESULT_SLOT, recipe.getResult());
			// A recipe with no device is shown as a crafting table recipe, and readDevice will
			// save it that way.
			if (data.getCraftingDevice() != null) {
				device = data.getCraftingDevice();
			}
		}

		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon("Crafted In", device));
		if (op) {
			lore.add(MineItems.descColor + "Click a grid or result slot holding an item");
			lore.add(MineItems.descColor + "to set a copy of it there; click with an");
			lore.add(MineItems.descColor + "empty hand to clear the slot. Then save.");
		}
		inv.setItem(INFO_SLOT, TUItems.createItem(Material.KNOWLEDGE_BOOK,
				MineItems.whiteBold() + (data == null ? "New Recipe" : "Recipe"), lore));
		inv.setItem(ARROW_SLOT, TUItems.createItem(Material.YELLOW_STAINED_GLASS_PANE, MineItems.goldBold() + "Crafts Into", null));
		inv.setItem(BACK_SLOT, TUItems.createItem(Material.ARROW, MineItems.goldBold() + "Back", null));
		inv.setItem(DEVICE_SLOT, createDeviceIcon(device, op));
		if (op) {
			inv.setItem(SAVE_SLOT, TUItems.createItem(Material.EMERALD, MineItems.greenBold() + "Save Recipe", null));
			// Only a saved recipe gets a delete button; for a new one, slot 42 keeps its pane.
			if (data != null) {
				inv.setItem(DELETE_SLOT, TUItems.createItem(Material.BARRIER, MineItems.redBold() + "Delete Recipe", null));
			}
		}

		// The name recorded here is the recipe that save and delete work on: the file name, or
		// "New".
		viewing.put(player.getName(), data == null ? NEW : data.getFileName());
		player.openInventory(inv);
	}

	/**
	 * A crafting table for "Crafting Table", the assembler's loom for "Basic Assembler".
	 */
	private static ItemStack createDeviceIcon(String device, boolean op) {
		ArrayList<String> lore = new ArrayList<String>();
		if (op) {
			lore.add(ChatColor.GOLD + "Click: " + ChatColor.WHITE + "Change Device");
		}
		// Any device name other than Basic Assembler shows a crafting table.
		Material type = device.equals(BASIC_ASSEMBLER) ? Material.LOOM : Material.CRAFTING_TABLE;
		return TUItems.createItem(type, MineItems.goldBold() + "Crafting Device: " + ChatColor.WHITE + device, lore);
	}

	/**
	 * The device comes from the icon's material, not from the RecipeData, so save uses whatever
	 * the op has toggled; a missing icon counts as the crafting table.
	 */
	private static String readDevice(Inventory inv) {
		ItemStack icon = inv.getItem(DEVICE_SLOT);
		if (icon != null && icon.getType().equals(Material.LOOM)) {
			return BASIC_ASSEMBLER;
		}
		return CRAFTING_TABLE;
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		String title = event.getView().getTitle();
		boolean list = title.equals(LIST_TITLE);
		if (!list && !title.equals(VIEW_TITLE)) {
			return;
		}
		// A click by anything that isn't a player is blocked and ignored.
		if (!(event.getWhoClicked() instanceof Player)) {
			event.setCancelled(true);
			return;
		}
		Player player = (Player) event.getWhoClicked();
		Inventory top = event.getView().getTopInventory();
		// Raw slots below the top inventory's size are in the menu; higher ones are the player's
		// own inventory; clicks outside the window give a negative slot.
		int slot = event.getRawSlot();

		if (slot < 0 || slot >= top.getSize()) {
			// An op may pick up items from their own inventory to set into a recipe.
			if (!player.isOp()) {
				event.setCancelled(true);
			}
			return;
		}
		// Nothing moves in or out of the menu itself: a recipe's slots take copies.
		event.setCancelled(true);

		if (list) {
			clickList(player, slot);
		} else {
			// The cursor is the stack held on the mouse, which an op copies into a slot.
			clickRecipe(player, top, slot, event.getCursor());
		}
	}

	private void clickList(Player player, int slot) {
		ArrayList<RecipeData> recipes = RecipeData.getALLRecipeData();
		// Slots past the listed recipes fall through to the New Recipe check; other clicks do
		// nothing.
		if (slot < LIST_SIZE && slot < recipes.size()) {
			pageSound(player);
			openRecipe(player, recipes.get(slot));
		} else if (slot == NEW_SLOT && player.isOp()) {
			pageSound(player);
			openRecipe(player, null);
		}
	}

	private void clickRecipe(Player player, Inventory top, int slot, ItemStack cursor) {
		// Back is the one button non-ops can use; all other clicks are only for ops.
		if (slot == BACK_SLOT) {
			pageSound(player);
			openRecipeViewer(player, LIST);
			return;
		}
		if (!player.isOp()) {
			return;
		}

		if (slot == RESULT_SLOT || isGridSlot(slot)) {
			if (TUItems.isValid(cursor)) {
				ItemStack copy = cursor.clone();
				// Grid copies are cut to one, as createRecipe takes one per cell anyway, while the
				// result keeps its amount: a cursor of 4 plates makes a recipe that yields 4.
				if (slot != RESULT_SLOT) {
					copy.setAmount(1);
				}
				top.setItem(slot, copy);
			} else {
				top.clear(slot);
			}
		} else if (slot == DEVICE_SLOT) {
			pageSound(player);
			// Each click swaps between the two devices, reading the current one from the icon.
			String device = readDevice(top).equals(CRAFTING_TABLE) ? BASIC_ASSEMBLER : CRAFTING_TABLE;
			top.setItem(DEVICE_SLOT, createDeviceIcon(device, true));
		} else if (slot == SAVE_SLOT) {
			saveRecipe(player, top);
		} else if (slot == DELETE_SLOT) {
			// With no recorded entry, the name "New" is looked up; nothing happens when the lookup
			// gives null.
			RecipeData data = RecipeData.getRecipeData(viewing.getOrDefault(player.getName(), NEW));
			if (data != null) {
				data.removeRecipeData();
				player.sendMessage(ChatColor.GREEN + "Recipe deleted.");
				openRecipeViewer(player, LIST);
			}
		}
	}

	/**
	 * Saves the grid, result and crafting device into the recipe shown (a new RecipeData for a new
	 * one), and registers the server's crafting table recipe or removes it.
	 */
	private void saveRecipe(Player player, Inventory top) {
		// Grid index i follows GRID_SLOTS order, which is createRecipe's row * 3 + col numbering.
		ItemStack[] grid = new ItemStack[9];
		boolean hasIngredient = false;
		for (int i = 0; i < 9; i++) {
			ItemStack stack = top.getItem(GRID_SLOTS[i]);
			if (TUItems.isValid(stack)) {
				grid[i] = stack.clone();
				hasIngredient = true;
			}
		}
		ItemStack result = top.getItem(RESULT_SLOT);
		// This check ensures createRecipe gets at least one cell and a result.
		if (!hasIngredient || !TUItems.isValid(result)) {
			player.sendMessage(ChatColor.RED + "A recipe needs a result and at least one ingredient.");
			return;
		}

		String name = viewing.getOrDefault(player.getName(), NEW);
		// A recipe that is open is edited in place; one not found any more is saved as a new
		// RecipeData.
		RecipeData data = name.equals(NEW) ? null : RecipeData.getRecipeData(name);
		if (data == null) {
			data = new RecipeData();
		}
		String device = readDevice(top);
		// The old server registration is removed before the recipe is replaced, so a changed
		// recipe, or one moved to the Basic Assembler, stops crafting with the old shape.
		data.removeMCCraftingRecipe();
		data.setRecipe(createRecipe(data, grid, result.clone()));
		data.setCraftingDevice(device);
		if (device.equals(CRAFTING_TABLE)) {
			data.registerMCCraftingRecipe();
		}
		player.sendMessage(ChatColor.GREEN + "Recipe saved.");
		player.playSound(player, Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1);
		// Reopening with the saved data records its file name, so saving a new recipe a second
		// time updates it instead of making another.
		openRecipe(player, data);
	}

	private static boolean isGridSlot(int slot) {
		for (int grid : GRID_SLOTS) {
			if (grid == slot) {
				return true;
			}
		}
		return false;
	}

	private static void pageSound(Player player) {
		player.playSound(player, Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1);
	}
}
