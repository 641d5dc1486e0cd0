// Stand-in for a Minecraft server's host part (no registry serves one): one world, plugins, ticks and a player's actions, for tests and the console.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {
	private static final Logger LOG = Logger.getLogger("Server");
	private static final List<Throwable> ERRORS = new ArrayList<>();

	private final File folder;
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

	private StandInServer(File folder) {
		this.folder = folder;
		addRecipe(new ShapedRecipe(NamespacedKey.minecraft("stick"), new ItemStack(Material.STICK, 4))
				.shape("P", "P").setIngredient('P', Material.OAK_PLANKS));
		addRecipe(new ShapedRecipe(NamespacedKey.minecraft("chest"), new ItemStack(Material.CHEST))
				.shape("PPP", "P P", "PPP").setIngredient('P', Material.OAK_PLANKS));
	}

	/** A new server with the world "world"; plugins keep their data in folder/plugins/(name). It becomes Bukkit's server. */
	public static StandInServer start(File folder) {
		ERRORS.clear();
		StandInServer server = new StandInServer(folder);
		Bukkit.setServer(server);
		return server;
	}

	/** Logs an exception caught from a plugin's handler, task or command, and keeps it for errors(). */
	public static void report(String what, Throwable t) {
		ERRORS.add(t);
		LOG.log(Level.SEVERE, what, t);
	}

	public static List<Throwable> errors() {
		return ERRORS;
	}

	/** A resource of the class loader, read without the JDK's jar cache (a reloaded jar may be new). */
	public static InputStream resource(ClassLoader loader, String name) throws IOException {
		URL url = loader.getResource(name);
		if (url == null)
			return null;
		URLConnection connection = url.openConnection();
		connection.setUseCaches(false);
		return connection.getInputStream();
	}

	/** Child first: the plugin's own classes and resources before the server's, which shares only its API. */
	private static final class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(URL url) {
			super(new URL[] { url }, StandInServer.class.getClassLoader());
		}

		private static boolean shared(String name) {
			return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("org.bukkit.")
					|| name.startsWith("standin.") || name.startsWith("org.yaml.");
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (shared(name))
				return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					try {
						c = findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
				if (resolve)
					resolveClass(c);
				return c;
			}
		}

		@Override
		public URL getResource(String name) {
			URL url = findResource(name);
			return url != null ? url : super.getResource(name);
		}
	}

	/** Loads a plugin jar or classes folder by its plugin.yml, in a class loader of its own. */
	public Plugin loadPlugin(File jarOrClassesDir) {
		try {
			return load(new PluginClassLoader(jarOrClassesDir.toURI().toURL()), jarOrClassesDir.toString());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Loads the plugin whose plugin.yml and classes are on the caller's class path (tests). */
	public Plugin loadPluginFromClasspath() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return load(loader != null ? loader : StandInServer.class.getClassLoader(), "the class path");
	}

	/** Registers the plugin by name, before it is enabled; a plugin loaded again under its name replaces the old one. */
	private Plugin load(ClassLoader loader, String from) {
		try {
			PluginDescriptionFile description;
			try (InputStream in = resource(loader, "plugin.yml")) {
				if (in == null)
					throw new IllegalArgumentException("No plugin.yml in " + from);
				description = new PluginDescriptionFile(in);
			}
			Plugin old = pluginManager.getPlugin(description.getName());
			if (old != null)
				pluginManager.disablePlugin(old);
			Class<?> main = Class.forName(description.getMain(), true, loader);
			JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
			plugin.init(this, description.getName(), new File(folder, "plugins/" + description.getName()));
			pluginManager.register(plugin, description.getCommands());
			return plugin;
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException("Cannot load the plugin from " + from, e);
		}
	}

	public void enable(Plugin plugin) {
		pluginManager.enablePlugin(plugin);
	}

	public void disable(Plugin plugin) {
		pluginManager.disablePlugin(plugin);
	}

	/** Disables every plugin, the last loaded first. */
	public void stop() {
		List<Plugin> plugins = Arrays.asList(pluginManager.getPlugins());
		Collections.reverse(plugins);
		plugins.forEach(pluginManager::disablePlugin);
	}

	public World getWorld() {
		return world;
	}

	/** A player at (0.5, 64, 0.5) of "world". */
	public Player join(String name, boolean op) {
		Player player = new Player(name, new Location(world, 0.5, 64, 0.5));
		player.setOp(op);
		players.add(player);
		world.addEntity(player);
		return player;
	}

	/** n server ticks: the scheduler's due tasks, then the world's tick. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			scheduler.tick();
			world.tick();
		}
	}

	/**
	 * Places the block of the item in the player's main hand at an air block, facing the given way
	 * when it has a facing; a container takes the item's name. Undone if the BlockPlaceEvent is
	 * cancelled, else one item leaves the hand (none in creative).
	 */
	public boolean place(Player player, Location location, BlockFace facing) {
		ItemStack hand = player.getInventory().getItemInMainHand();
		Block block = location.getWorld().getBlockAt(location);
		if (!hand.getType().isBlock() || hand.getType().isAir() || !block.getType().isAir())
			return false;
		block.setType(hand.getType());
		BlockData data = block.getBlockData();
		if (data instanceof Directional directional && facing != null) {
			directional.setFacing(facing);
			block.setBlockData(directional);
		}
		if (block.getState() instanceof Container container && hand.hasItemMeta() && hand.getItemMeta().hasDisplayName())
			container.setCustomName(hand.getItemMeta().getDisplayName());
		BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			block.setType(Material.AIR);
			return false;
		}
		if (player.getGameMode() != GameMode.CREATIVE)
			hand.setAmount(hand.getAmount() - 1);
		return true;
	}

	/**
	 * BlockBreakEvent; unless cancelled, the block's drops (none in creative) and a container's
	 * contents fall unless setDropItems(false), and the block becomes air.
	 */
	public boolean breakBlock(Player player, Location location) {
		Block block = location.getWorld().getBlockAt(location);
		if (block.getType().isAir())
			return false;
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return false;
		if (event.isDropItems()) {
			Location at = block.getLocation();
			if (player.getGameMode() != GameMode.CREATIVE)
				block.getDrops(player.getInventory().getItemInMainHand()).forEach(drop -> block.getWorld().dropItemNaturally(at, drop));
			if (block.getState() instanceof Container container)
				for (ItemStack stack : container.getInventory())
					if (stack != null)
						block.getWorld().dropItemNaturally(at, stack.clone());
		}
		block.setType(Material.AIR);
		return true;
	}

	/**
	 * PlayerInteractEvent RIGHT_CLICK_BLOCK; unless cancelled, a container opens for the player (not
	 * when sneaking with an item in hand).
	 */
	public boolean rightClick(Player player, Location location) {
		Block block = location.getWorld().getBlockAt(location);
		ItemStack hand = player.getInventory().getItemInMainHand();
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
				hand.getType().isAir() ? null : hand, block);
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return false;
		if (block.getState() instanceof Container container && !(player.isSneaking() && !hand.getType().isAir()))
			player.openInventory(container.getInventory());
		return true;
	}

	public boolean click(Player player, int rawSlot) {
		return click(player, rawSlot, ClickType.LEFT);
	}

	/** InventoryClickEvent on the open view; unless cancelled, the cursor and the slot swap. */
	public boolean click(Player player, int rawSlot, ClickType type) {
		InventoryView view = player.getOpenInventory();
		if (view == null)
			throw new IllegalStateException(player.getName() + " has no inventory open");
		InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return false;
		Inventory inventory = view.getInventory(rawSlot);
		if (inventory != null) {
			int slot = view.convertSlot(rawSlot);
			ItemStack current = inventory.getItem(slot);
			inventory.setItem(slot, view.getCursor());
			view.setCursor(current);
		}
		return true;
	}

	/** InventoryCloseEvent, then the view closes; the cursor's stack goes back to the player. */
	public void close(Player player) {
		InventoryView view = player.getOpenInventory();
		if (view == null)
			return;
		pluginManager.callEvent(new InventoryCloseEvent(view));
		player.closeInventory();
		if (view.getCursor() != null)
			player.getInventory().addItem(view.getCursor())
					.values().forEach(rest -> world.dropItemNaturally(player.getLocation(), rest));
	}

	/** A command line as the player types it ("mt items"); an unknown command gets the server's answer. */
	public boolean command(Player player, String line) {
		if (dispatchCommand(player, line))
			return true;
		player.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/** The command's completions for the last word of the line ("mt re"). */
	public List<String> tabComplete(Player player, String line) {
		String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
		PluginCommand command = words.length < 2 ? null : pluginManager.getCommand(words[0]);
		if (command == null)
			return new ArrayList<>();
		return command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// Server

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Logger getLogger() {
		return LOG;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<>(List.of(world));
	}

	@Override
	public Inventory createInventory(InventoryHolder holder, int size) {
		return createInventory(holder, size, "Chest");
	}

	@Override
	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0)
			throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54, not " + size);
		return new Inventory(holder, size, title);
	}

	/** False, and the recipe is ignored, when its key is taken. */
	@Override
	public boolean addRecipe(Recipe recipe) {
		return recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) == null;
	}

	@Override
	public boolean removeRecipe(NamespacedKey key) {
		return recipes.remove(key) != null;
	}

	@Override
	public Recipe getRecipe(NamespacedKey key) {
		return recipes.get(key);
	}

	/** The recipes whose result has the stack's type. */
	@Override
	public List<Recipe> getRecipesFor(ItemStack result) {
		List<Recipe> found = new ArrayList<>();
		for (Recipe recipe : recipes.values())
			if (recipe.getResult().getType() == result.getType())
				found.add(recipe);
		return found;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return pluginManager.getCommand(name);
	}

	/** Runs the line's command ("mt items", a leading "/" allowed); false when there is no such command. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
		PluginCommand command = pluginManager.getCommand(words[0]);
		if (command == null)
			return false;
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}
}
