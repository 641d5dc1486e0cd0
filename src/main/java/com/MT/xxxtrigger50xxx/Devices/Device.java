package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PowerGrid;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class Device extends Saveable {

	private static final long serialVersionUID = -8432590091722449941L;

	protected Material materialType = Material.CRAFTING_TABLE;
	protected String deviceName = "Device";
	private String location;
	private String failReason = "None";

	//Inventory Settings
	private ArrayList<Integer> inputSlotNumbers = new ArrayList<Integer>();
	private ArrayList<Integer> outputSlotNumbers = new ArrayList<Integer>();
	private ArrayList<Integer> clickableSlots = new ArrayList<Integer>();
	private int uiSize = 3;

	//Power Stuff
	private int idlePower; 
	private int actionPower = 0;
	private int powerGen = 0; //power generated just by existing
	
	//settings
	private boolean removed = false;
	private boolean useUI = false;
	private boolean allowOpen = false;
	private boolean powered = false;
	private boolean refreshInv;
	private boolean needsPower = false;
	private boolean producingPower = false;
	private boolean consumingPower = false;
	private int gridRange = 0;
	private transient PowerGrid powerGrid = null; //do not save

	private boolean storeForm = true; //actual block form in world
	private String facing = null;
	
	//cooldown is final time before next action should happen. Causes visual updating effects
	private int actionTimer = 0;//0 == none, ignored. 
	private int timer = TUMaths.rollRange(0, actionTimer);

	public Device(Location loc){
		// The save key comes from the location, with '/' replaced by '==' so the key has no path
		// separator.
		super("Device Data", TUMaths.locationString(loc, "UTILITY").replace("/", "=="));
		// Without a location, the device is neither registered nor saved, and it is marked for
		// deletion.
		if(loc != null){
			this.location = TUMaths.locationString(loc);
			addDevice(this);
		}else{
			this.setSave(false);
			this.setDelete(true);
		}
	}

	@Override
	public void onCreate(boolean isFirstTime){
		// Only on later loads is the device re-registered and its loop started, 100 ticks later.
		// On first creation this starts nothing.
		if(!isFirstTime){
			addDevice(this);
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					compute();
				}
			}, 100);
		}
	}
	
	private transient boolean firstRender = true; //render UI
	private transient Location cachedLocation; //for performance stuff

	/**
	 * Starts a repeating task that first runs at once and then every 20 ticks, which is one second
	 * at the normal tick rate. Each run checks removal, the block, power, the grid, visuals, the
	 * timer and the UI, in that order. The task cancels itself on the first run after removed is
	 * set.
	 */
	public void compute(){
		if(inv == null){
			recreateInv();
		}
		new BukkitRunnable() {
			public void run() {
				if(removed){
					this.cancel();
					return;
				}
				// The block check runs only while the device is active, with a player within 64
				// blocks. If the block no longer matches materialType, the device is cleaned up and
				// unregistered, and the rest of this run is skipped.
				boolean playerLoaded = MineUtil.isActive(getLocation());
				if(playerLoaded){
					//only run these if player nearby
					if(materialType != null && !materialType.equals(getLocation().getBlock().getType())){
						cleanup();
						removeDevice();
						return;
					}
				}

				if(MineMain.usingPowerSystem()){
					//power isn't always used
					if(isNeedsPower()){
						// powered is reset every run. It is true only if the grid can supply
						// idlePower this run, in which case that power is consumed. A device that
						// needs power but has idlePower 0 always counts as powered.
						powered = false;
						if(getIdlePower() > 0){
							if(getGrid() != null && getGrid().hasPower(getIdlePower())){
								getGrid().consumePower(Device.this, getIdlePower());
								powered = true;
							}
						}else{
							//this doesn't use any power
							powered = true;
						}
					}else{
						powered = true;
					}
				}else{
					powered = true;
				}
				if(!powered){
					failReason = "Not Enough Power"; //if this is changed later, that's okay
				}else{
					// Only the power message is cleared here. Reasons set by action stay until a
					// powered timer expiry resets them.
					if(failReason.equals("Not Enough Power")){
						//if this was not here, then devices would always be "Not Enough Power"
						failReason = "None";
					}
				}


				// Power is drawn from the current grid before the grid is re-picked, so a grid
				// change only affects the next run.
				tickGrid();//reset grid

				//this should be run before the timer checks an action. that way, if it isn't powered,
				//any paused effects will play
				visualUpdate(playerLoaded);
				// Cleared every run before action, which may set it again, so it reflects only
				// this run.
				setConsumingPower(false); //it might change later if an action takes place


				// An actionTimer of 0 turns the countdown off. With actionTimer 5, action runs on
				// every fifth run, about every 5 seconds. action is called even when unpowered, so
				// each action must check isPowered itself.
				if(actionTimer != 0){
					//there is a timer	
					timer--;
					if(timer <= 0){
						timer = actionTimer;
						//do action for reals
						if(playerLoaded && !isPowered() && TUMaths.isPlayerNearby(getLocation(), 32)){
							spawnInactiveParticles();
						}
						if(isPowered()){
							failReason = "None";
						}
						action(); //action can (and does) depend on other things than just power. If those things change,
						//we want to update the player MID action, so failReason is only reset if there is power	
					}
				}
				
				// The UI is redrawn only while someone has it open, plus once on the first run.
				// With refreshInv, every slot is cleared first, including input and output items,
				// so updateUI must redraw all of it.
				if(getInventory().getViewers().size() > 0 || firstRender){
					if(isRefreshInv()){
						inv.clear();
					}
					updateUI();
					firstRender = false;
				}	
			}
		}.runTaskTimer(MineMain.getPlugin(), 0, 20);
	}
	
	
	private void recreateInv(){
		inv = TUInventory.createInventory(ChatColor.GOLD + "" + 
				ChatColor.BOLD + deviceName, uiSize, deviceName);
	}

	/**
	 * Picks the biggest grid among nearby devices, keeping the first one found on a tie. A
	 * non-source device leaves a grid it is no longer connected to. A grid source leaves when a
	 * nearby grid is bigger. A device left without a grid joins the biggest nearby grid through
	 * the device that holds it, or else starts a new grid with itself as source.
	 */
	private void tickGrid(){
		PowerGrid largestGrid = null;
		Device connector = null;
		for(Device localDevice : getNearbyDevices()){
			if(localDevice.getGrid() != null){
				if(largestGrid == null){
					largestGrid = localDevice.getGrid();
					connector = localDevice;
				}else{
					//bigger grid
					if(localDevice.getGrid().gridSize() > largestGrid.gridSize()){
						largestGrid = localDevice.getGrid();
						connector = localDevice;
					}
				}
			}
		}
		//possible null error if grid source is sucked up
		if(powerGrid != null){
			if(!powerGrid.isGridSource(this)){
				if(!powerGrid.isConnected(this)){
					powerGrid.removeDevice(this);
					powerGrid = null;
				}
			}else{
				//one of the connections has a larger grid
				if(powerGrid.gridSize() < largestGrid.gridSize()){
					powerGrid.removeDevice(this);
					powerGrid = null;
				}
			}		
		}
		if(powerGrid == null){
			if(largestGrid != null){
				powerGrid = largestGrid;
				powerGrid.addDevice(this, connector);
			}else{
				powerGrid = new PowerGrid(this);
			}
		}
	}

	public abstract ArrayList<String> stackDescription();
	public abstract void updateUI();
	public abstract void action();

	public void visualUpdate(boolean playerLoaded){
		//notice: all of these devices will use the "powered" var to display affects, and "playerLoaded"
		//to ignore particles but play all sounds

		//this is OPTIONAL. Yes it'll be running on main thread, so try not to be too advanced
		//at the same time, you really need to make an effort to get everything sounding GOOD
		//and to have some indication of progress
	}


	public void cleanup(){
		//clean up any stuff when destroyed.
	}

	/**
	 * The location string is parsed once and cached. A clone is returned, so callers that move it,
	 * like spawnInactiveParticles, leave the cache alone.
	 */
	public Location getLocation(){
		if(cachedLocation == null){
			cachedLocation = TUMaths.getStringLocation(location);
		}
		return cachedLocation.clone();
	}

	public transient Inventory inv = null;

	public Inventory getInventory(){
		if(inv == null){
			recreateInv();
		}
		return inv;
	}

	public void setInputSlots(ArrayList<Integer> slots){
		inputSlotNumbers = slots;
	}

	public void setOutputSlots(ArrayList<Integer> slots){
		outputSlotNumbers = slots;
	}

	public void setClickableSlots(ArrayList<Integer> slots){
		clickableSlots = slots;
	}

	public ArrayList<ItemStack> getInputItems(){
		ArrayList<ItemStack> inputItems = new ArrayList<ItemStack>();
		Inventory inv = getInventory();
		for(int i : new ArrayList<Integer>(inputSlotNumbers)){
			if(TUItems.isValid(inv.getItem(i))){
				inputItems.add(inv.getItem(i).clone());
			}
		}
		return new ArrayList<ItemStack>(inputItems);
	}

	/**
	 * Returns the first empty output slot, or -1 when all output slots are full.
	 */
	public int getOutputSlot(){
		for(int i : new ArrayList<Integer>(outputSlotNumbers)){
			if(!TUItems.isValid(getInventory().getItem(i))){
				return i;
			}
		}
		return -1;
	}
	
	public int openSlotCount(){
		int count = 0;
		for(int i : new ArrayList<Integer>(outputSlotNumbers)){
			if(!TUItems.isValid(getInventory().getItem(i))){
				count++;
			}
		}
		return count;
	}

	//returns items in output slot
	public ArrayList<ItemStack> getOutputItems(){
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		for(int i : new ArrayList<Integer>(outputSlotNumbers)){
			if(getInventory().getItem(i) != null && !getInventory().getItem(i).getType().equals(
					Material.AIR)){
				stacks.add(getInventory().getItem(i));
			}
		}
		return stacks;
	}

	//removes item from output, returns that item. Will return null if item is air or something
	//and won't actually do anything
	public ItemStack removeOutputItem(ItemStack stack){
		for(int i : new ArrayList<Integer>(outputSlotNumbers)){
			if(getInventory().getItem(i) != null && !getInventory().getItem(i).getType().equals(Material.AIR)){
				ItemStack removed = getInventory().getItem(i);
				getInventory().setItem(i, new ItemStack(Material.AIR));
				return removed;
			}
		}
		return null;
	}

	public boolean isRemoved(){
		return this.removed;
	}

	/**
	 * The device is unregistered and its file deleted first. The running loop only sees removed on
	 * its next run and then cancels.
	 */
	public void removeDevice(){
		allDevices.remove(this);
		getFile().delete();
		this.remove();
		removed = true;
	}

	public boolean isClickableSlot(int slot){
		for(int i : new ArrayList<Integer>(clickableSlots)){
			if(i == slot){
				return true;
			}
		}
		return false;
	}

	public String getFailReason(){
		return failReason;
	}

	public void setFailReason(String failReason){
		this.failReason = failReason;
	}

	/**
	 * Rebuilds the device from the chest left by storePhysicalForm. Chest items go back into a
	 * fresh UI inventory by slot index, then the block type and its saved facing are restored. If
	 * the block is not a chest, the device is removed.
	 */
	public void recreatePhysicalForm(){
		if(isStoreForm()){
			//start with fresh block? Potential issue of duplications if some plugin adds these chests
			if(getLocation().getBlock().getType().equals(Material.CHEST)){
				Chest chest = (Chest)getLocation().getBlock().getState();
				chest.setCustomName(ChatColor.GOLD + "" +
						ChatColor.BOLD + deviceName);
				inv= TUInventory.createInventory(ChatColor.GOLD + "" +
						ChatColor.BOLD + deviceName, uiSize, deviceName);
				for(int i = 0; i < chest.getInventory().getSize(); i++){
					if(chest.getInventory().getItem(i) != null){
						inv.setItem(i, chest.getInventory().getItem(i));
					}
				}
				
				//recreate block
				getLocation().getBlock().setType(materialType);
				if(getLocation().getBlock().getBlockData() instanceof Directional){
					Directional directional = (Directional)getLocation().getBlock().getBlockData();
					directional.setFacing(BlockFace.valueOf(facing));
					getLocation().getBlock().setBlockData(directional);
					getLocation().getBlock().getState().update();
				}
			}else{
				removeDevice();
			}
		}
	}
	
	/**
	 * Records the facing by name before the block is replaced by a chest holding the UI contents,
	 * because the chest loses the original block data.
	 */
	public void storePhysicalForm(){
		if(isStoreForm()){
			if(getLocation().getBlock().getBlockData() instanceof Directional){
				Directional directional = (Directional)getLocation().getBlock().getBlockData();
				BlockFace face = directional.getFacing();
				facing = face.toString();
			}
			getLocation().getBlock().setType(Material.CHEST);
			Chest chest = (Chest)getLocation().getBlock().getState();
			chest.getInventory().setContents(getInventory().getContents());
		}
	}
	
	/**
	 * Counted in seconds because compute runs once per second. Setting it also restarts the
	 * countdown.
	 */
	public void setActionTimer(int seconds){
		this.actionTimer = seconds;
		this.timer = seconds;
	}
	
	public int getActionTimer(){
		return this.actionTimer;
	}
	
	public int getCurrentTimer(){
		return this.timer;
	}


	//devices
	private static ArrayList<Device> allDevices = new ArrayList<Device>();

	public static ArrayList<Device> getDevices(){
		return new ArrayList<Device>(allDevices);
	}

	public static ArrayList<Device> getDevices(String name){
		ArrayList<Device> devices = new ArrayList<Device>();
		for(Device device : getDevices()){
			if(device.deviceName.equals(name)){
				devices.add(device);
			}
		}
		return devices;
	}
	
	/**
	 * A device counts as nearby if it is within either device's grid range, by Manhattan distance,
	 * so a link exists even when only one side has range. The list includes this device itself.
	 */
	public ArrayList<Device> getNearbyDevices(){
		ArrayList<Device> devices = new ArrayList<Device>();
		for(Device device : getDevices()){
			if(TUMaths.getManhattanDistance(device.getLocation(), getLocation()) <= device.getGridRange()){
				devices.add(device);
			}else if(TUMaths.getManhattanDistance(device.getLocation(), getLocation()) <= getGridRange()){
				devices.add(device);
			}
		}
		return devices;
	}
	
	
	public static ArrayList<Device> getNearbyDevices(Location loc, int range){
		ArrayList<Device> devices = new ArrayList<Device>();
		for(Device device : getDevices()){
			if(TUMaths.getManhattanDistance(loc, device.getLocation()) <= range){
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * Skips duplicates, since both the constructor and onCreate register the device.
	 */
	private static void addDevice(Device device){
		if(!allDevices.contains(device)){
			allDevices.add(device);
		}
	}

	/**
	 * Matches only a Location equal to the stored one in world, coordinates, yaw and pitch.
	 */
	public static boolean isDevice(Location loc){
		for(Device device : getDevices()){
			if(device.getLocation().equals(loc)){
				return true;
			}
		}
		return false;
	}

	public static Device getDevice(Location loc){
		for(Device device : getDevices()){
			if(device.getLocation().equals(loc)){
				return device;
			}
		}
		return null;
	}
	
	public static Device getDevice(Inventory inv){
		for(Device device : getDevices()){
			if(device.getInventory().equals(inv)){
				return device;
			}
		}
		return null;
	}

	public static void recreateAll(){
		for(Device device : getDevices()){
			device.recreatePhysicalForm();
		}
	}
	
	/**
	 * Each device is cleaned up before its block is swapped for a chest.
	 */
	public static void storeAll(){
		for(Device device : getDevices()){
			device.cleanup();
			device.storePhysicalForm();
		}
	}

	public ItemStack getDeviceStack(){
		ItemStack stack = TUItems.createItem(materialType, MineItems.industrialColor + 
				"" + ChatColor.BOLD + deviceName, null);
		MineItems.addDesc(stack, this);
		for(String desc : new ArrayList<String>(stackDescription())){
			TUItems.addLore(stack, MineItems.descColor + desc);
		}
		return stack;
	}

	public static boolean isDeviceStack(ItemStack stack, String deviceName){
		if(stack == null){
			return false;
		}
		if(TUItems.hasName(stack, MineItems.industrialColor + 
				"" + ChatColor.BOLD + deviceName, false, false) &&
				TUItems.hasLoreLineNoColor(stack, "Industrial Device")){
			return true;
		}
		return false;
	}

	public boolean isUseUI() {
		return useUI;
	}

	public void setUseUI(boolean useUI) {
		this.useUI = useUI;
	}

	public boolean isOpenable() {
		return allowOpen;
	}

	public void setOpenable(boolean allowOpen) {
		this.allowOpen = allowOpen;
	}


	public int getIdlePower() {
		return idlePower;
	}

	/**
	 * A positive value turns needsPower on. Zero or a negative value never turns it off.
	 */
	public void setIdlePower(int idlePower) {
		if(idlePower > 0){
			setNeedsPower(true);
		}
		this.idlePower = idlePower;
	}

	public boolean isPowered() {
		return powered;
	}

	public void setPowered(boolean powered) {
		this.powered = powered;
	}

	public int getGridRange() {
		return gridRange;
	}

	public void setGridRange(int gridRange) {
		this.gridRange = gridRange;
	}
	
	public PowerGrid getGrid(){
		//without the power system, every device shares the free power grid
		if(!MineMain.usingPowerSystem()){
			return MineMain.freePower;
		}
		return powerGrid;
	}

	public boolean isRefreshInv() {
		return refreshInv;
	}

	public void setRefreshInv(boolean refreshInv) {
		this.refreshInv = refreshInv;
	}

	public boolean isNeedsPower() {
		return needsPower;
	}

	public void setNeedsPower(boolean needsPower) {
		this.needsPower = needsPower;
	}

	public boolean isStoreForm() {
		return storeForm;
	}

	public void setStoreForm(boolean storeForm) {
		this.storeForm = storeForm;
	}

	//automatically sets the slots for a nice (and aesthetically appealing) UI
	public void useAutoSlots(){
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for(int i = 0; i <= 8; i++){
			slots.add(i);
			slots.add(i+18);
		}
		setClickableSlots(slots);

		ArrayList<Integer> outputs = new ArrayList<Integer>();
		for(int i = 18; i <= 26; i++){
			outputs.add(i);
		}
		setOutputSlots(outputs);
	}

	//run in updateUI
	public void useAutoUI(){
		for(int i = 9; i <= 17; i++){
			getInventory().setItem(i, TUItems.createItem(Material.ORANGE_STAINED_GLASS_PANE, " ", null));
		}
		// Slot 13 is the middle of the pane row.
		getInventory().setItem(13, createInfoIcon());
	}


	public int getActionPower() {
		return actionPower;
	}

	public void setActionPower(int actionPower) {
		if(actionPower > 0){
			setNeedsPower(true);
		}
		this.actionPower = actionPower;
	}

	public ItemStack createInfoIcon(){
		ArrayList<String> lore = new ArrayList<String>();
		if(MineMain.usingPowerSystem()){
			lore.add(ChatColor.GOLD + "" + "Action Time: " + ChatColor.WHITE + getActionTimer() + "s");
			lore.add(ChatColor.GOLD + "" + "Time Left: " + ChatColor.WHITE + getCurrentTimer() + "s");
			lore.add(ChatColor.GOLD + "" + "Idle Power Usage: " + ChatColor.WHITE + getIdlePower());
			lore.add(ChatColor.GOLD + "" + "Active Power Usage: " + ChatColor.WHITE + getActionPower());
			lore.add(ChatColor.GOLD + "" + "Grid Connected: " + ChatColor.WHITE + (getGrid() != null));
			if(getGrid() != null){
				int connections = getGrid().deviceConnections.size();
				lore.add(ChatColor.GOLD + "" + "Grid Connections: " + ChatColor.WHITE + (connections));
				// Shown grid power is the grid's own power plus its battery power.
				int gridPower = getGrid().getPower() + getGrid().batteryPower();
				lore.add(ChatColor.GOLD + "" + "Grid Power: " + ChatColor.WHITE + gridPower);
			}
		}
			if(!failReason.equals("None")){
				lore.add(ChatColor.RED + "" + "- " + failReason);
			}	
		for(String line : extraInfoLore()){
			lore.add(line);
		}
		return TUItems.createItem(Material.REDSTONE_LAMP, ChatColor.WHITE +""+ChatColor.BOLD+"Device Information", lore);
	}
	
	public ArrayList<String> extraInfoLore(){
		return new ArrayList<String>();
	}

	public int getPowerGen() {
		return powerGen;
	}

	public void setPowerGen(int powerGen) {
		this.powerGen = powerGen;
	}

	public boolean isProducingPower() {
		return producingPower;
	}

	public void setProducingPower(boolean producingPower) {
		this.producingPower = producingPower;
	}

	public boolean isConsumingPower() {
		return consumingPower;
	}

	public void setConsumingPower(boolean consumingPower) {
		this.consumingPower = consumingPower;
	}
	
	public String getName(){
		return deviceName;
	}
	
	/**
	 * All three delayed tasks share one Location, so the additions pile up. The puffs appear at 0,
	 * 10 and 20 ticks, at 1.33, 1.66 and 1.99 blocks above the block's base, centred on it.
	 */
	public void spawnInactiveParticles(){
		Location loc = getLocation();
		loc.add(0.5, 1, 0.5);
		for(int i = 0; i < 3; i++){
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					loc.add(0.0, 0.33, 0.0);
					loc.getWorld().spawnParticle(Particle.WHITE_SMOKE,loc, 1,
							0.0, 0, 0.0, 0.00001);
				}
			}, 10*i);
		}
	}
}
