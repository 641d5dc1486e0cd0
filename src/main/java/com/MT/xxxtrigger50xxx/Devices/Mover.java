/*
 * Keeps a saved record for one dropper block, which pulls items from the block behind it and
 * pushes them into the block it faces, using MoverInput and MoverOutput wrappers. A static
 * registry holds every live mover, and location lookups go through it. A comparator on top acts as
 * a belt motor. The mover then links a chain of same-colour carpet Belt objects, starting at its
 * output, and advances items along them. The overdrive value adds up to three extra moves per
 * second. Locations and facings are read from the world once and then cached, so the block must
 * stay a dropper for the casts to succeed.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dropper;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Comparator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Mover extends Saveable {
	private static final long serialVersionUID = 1048950112437837861L;

	/**
	 * Serialized location string; the Location itself is rebuilt from it lazily and held in a
	 * transient cache.
	 */
	private String location;

	/**
	 * Flipped after every moved item and passed to the output, so successive items are added with
	 * alternating values.
	 */
	public boolean beltToggle = false;

	/**
	 * Registers the new mover at once. The save key is the location string with each "/" replaced
	 * by "==".
	 */
	public Mover(Location loc) {
		super("Server Data", TUMaths.locationString(loc).replace("/", "=="));
		location = TUMaths.locationString(loc);
		addMover(this);

		// A comparator above the dropper means the belt chain is built immediately rather than
		// waiting for updateMotors.
		if(hasBeltMotor()){
			buildFullBelt();
		}
	}


	/**
	 * Starts a repeating task with a 20-tick period. Each run does one move at once plus
	 * getEffectiveDrive() extra moves spread over the second. For example, a drive of 3 gives a
	 * delay of 20/(3+1) = 5, so extra moves run at ticks 5, 10 and 15.
	 */
	public void compute(){
		if(validCheck()){
			new BukkitRunnable(){
				public void run(){
					validCheck();
					// validCheck may have unregistered this mover, so the registry lookup is what
					// stops the task. The run that sees the removal cancels the timer.
					if(isMover(getLocation())){
						move2();
						for(int i = 0; i < getEffectiveDrive(); i++){
							long delay = 20/(getEffectiveDrive()+1);
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable(){
								public void run(){
									move2();
								}
							}, delay*(i+1));
						}
					}else{
						cancel();
					}
				}
			}.runTaskTimer(MineMain.getPlugin(), 0, 20);
		}
	}

	/**
	 * Unregisters the mover and deletes its save file when the block is no longer a dropper. It
	 * returns true either way.
	 */
	public boolean validCheck(){
		if(!isValidMover()){
			removeMover();
		}
		return true;
	}

	public boolean isValidMover(){
		if(getLocation() != null){
			if(getLocation().getBlock().getType().equals(Material.DROPPER)){
				return true;
			}
		}
		return false;
	}

	public transient MoverInput cachedIn = null;
	public transient MoverOutput cachedOut = null;


	/**
	 * The input and output wrappers are built on first use and reused afterwards. They are
	 * transient, so they are rebuilt after the object is loaded.
	 */
	public void move2(){
		if(cachedIn == null){
			cachedIn = new MoverInput(this);
		}
		if(cachedOut == null){
			cachedOut = new MoverOutput(this);
		}
		MoverInput in = cachedIn;
		MoverOutput out = cachedOut;

		if(in.getType() != null && out.getType() != null){
			ArrayList<ItemStack> ins = in.getStacks();
			for(ItemStack stack : ins){
				// A lone input stack holding more than one item feeding a belt gets two transfers
				// per call. For example, a single stack of 5 moves up to 2 items, space
				// permitting.
				int tries = 1;
				if(ins.size() == 1 && ins.get(0).getAmount() > 1 && out.getType().equals(MoverIOCenter.DeviceIOType.BELT)){
					tries = 2;
				}

				// A comparator in subtract mode limits every stack to one transfer per call.
				if(isAlternateMotor())
					tries = 1;

				// Stops early as soon as the output reports no room for one more of this item.
				for(int i = tries; i > 0 && out.hasSpace(stack, 1); i--){
					if(in.getType().equals(MoverIOCenter.DeviceIOType.CHEST)){
						if(out.getType().equals(MoverIOCenter.DeviceIOType.BELT)){

						}
					}
					in.removeStack(stack, 1);
					out.addStack(stack, beltToggle);
					beltToggle = !beltToggle;
					getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_PISTON_EXTEND, .1f, 1);

					// only belts move more than one item per try
					if(out.getType().equals(MoverIOCenter.DeviceIOType.BELT) || in.getType().equals(MoverIOCenter.DeviceIOType.BELT)){

					}else{
						// When neither end is a belt, at most one item per input stack moves per
						// call.
						break;
					}
				}
			}
		}

	}

	private transient Location cacheLocation;
	public Location getLocation(){
		if(cacheLocation == null){
			cacheLocation = TUMaths.getStringLocation(location);
		}
		return cacheLocation;
	}

	private transient Location cachedInputLocation = null;
	/**
	 * Cached after the first call, so turning the dropper later is not picked up by this object.
	 * The block behind the dropper is found from the opposite of its facing.
	 */
	public Location getInputLocation(){
		if(cachedInputLocation != null){
			return cachedInputLocation;
		}

		// The cast fails if the block at the location is not a dropper state.
		Dropper dropper = ((Dropper)getLocation().getBlock().getState());
		BlockFace backwardsFace = TUMaths.getOppostieFace(((Directional)dropper.getBlockData()).getFacing());
		cachedInputLocation = getLocation().getBlock().getRelative(backwardsFace).getLocation();
		return cachedInputLocation;
	}

	private transient Location cachedOutputLocation = null;
	public Location getOutputLocation(){
		if(cachedOutputLocation != null){
			return cachedOutputLocation;
		}
		Dropper dropper = ((Dropper)getLocation().getBlock().getState());
		BlockFace forwardFace = ((Directional)dropper.getBlockData()).getFacing();
		cachedOutputLocation = getLocation().getBlock().getRelative(forwardFace).getLocation();
		return cachedOutputLocation;
	}

	private transient BlockFace cachedFacing = null;
	/**
	 * Cached the same way as the input and output locations.
	 */
	public BlockFace getFacing(){
		if(cachedFacing != null){
			return cachedFacing;
		}
		Dropper dropper = ((Dropper)getLocation().getBlock().getState());
		BlockFace forwardFace = ((Directional)dropper.getBlockData()).getFacing();

		cachedFacing = forwardFace;
		return forwardFace;
	}

	public transient ArrayList<ItemStack> cachedFilters;
	/**
	 * Cached on first read, so later changes to the dropper's contents are not seen until its menu
	 * is closed (MinetorioListener.onInvClose clears the cache).
	 */
	public ArrayList<ItemStack> getFilters(){
		if(cachedFilters != null){
			return cachedFilters;
		}
		Dropper dropper = ((Dropper)getLocation().getBlock().getState());

		ArrayList<ItemStack> filters = new ArrayList<ItemStack>();

		for(ItemStack item : dropper.getInventory()){
			if(item != null && !item.getType().equals(Material.AIR)){
				ItemStack clone = item.clone();
				clone.setAmount(1);
				filters.add(item);
			}
		}

		cachedFilters = filters;
		return cachedFilters;
	}

	/**
	 * True only when a comparator sits directly above the dropper.
	 */
	public boolean hasBeltMotor(){
		if(getLocation() != null){
			if(getLocation().getBlock().getRelative(BlockFace.UP).getType()
			.equals(Material.COMPARATOR)){
				return true;
			}
		}
		return false;
	}

	/**
	 * A comparator set to subtract mode marks the alternate motor; any other block above gives
	 * false.
	 */
	public boolean isAlternateMotor(){
		if(getLocation().getBlock().getRelative(BlockFace.UP).getType()
			.equals(Material.COMPARATOR)){
			Comparator comp = ((Comparator)getLocation().getBlock().getRelative(BlockFace.UP).getBlockData());
			if(comp.getMode().equals(Comparator.Mode.SUBTRACT)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Ordered from the belt at the mover's output outward along the chain.
	 */
	public transient ArrayList<Belt> fullBelts = new ArrayList<Belt>();

	/**
	 * Returns a copy, so callers can iterate it while rebuildFullBelt clears the live list.
	 */
	public ArrayList<Belt> getFullBelt(){
		if(fullBelts == null){
			fullBelts = new ArrayList<Belt>();
		}
		return new ArrayList<Belt>(fullBelts);
	}

	/**
	 * Old belts are detached from this mover before the chain is cleared and relinked.
	 */
	public void rebuildFullBelt(){
		for(Belt belt : getFullBelt()){
			belt.setMover(null);
		}
		fullBelts.clear();
		buildFullBelt();
	}


	/**
	 * The first link comes from the output block. A detached belt there is claimed and turned to
	 * the mover's facing. A belt that is not detached is reused as it is. A bare carpet gets a new
	 * Belt.
	 */
	public void buildFullBelt(){
		ArrayList<Belt> belts = new ArrayList<Belt>();
		ArrayList<Location> used = new ArrayList<Location>();

		Belt belt = null;
		if(Belt.isDetachedBelt(getOutputLocation())){
			belt = Belt.getBelt(getOutputLocation());
			belt.setMover(this);
			belt.setDirection(getFacing());
		}else if(Belt.isCarpet(getOutputLocation())){
			if(Belt.isBelt(getOutputLocation())){
				belt = Belt.getBelt(getOutputLocation());
			}else{
				belt = new Belt(getOutputLocation(), getFacing(), this);
			}
		}
		if(belt != null){

			belts.add(belt);
			used.add(belt.getLoc());
			// The length check runs after each add, so the chain stops at 101 belts.
			int beltLength = 1;
			// The first belt's colour is fixed for the whole walk, so a carpet of another colour
			// ends the chain.
			Material color = belt.getColor();
			belt = getNextBelt(belt,used,color);
			while(belt != null){
				belt.setMover(this);
				used.add(belt.getLoc());
				belts.add(belt);
				beltLength++;
				if(beltLength > 100){
					break;
				}
				belt = getNextBelt(belt,used,color);
			}
			// The live list is replaced only when a first belt was found. After rebuildFullBelt it
			// otherwise stays empty.
			fullBelts = belts;
		}
	}

	/**
	 * Tries straight ahead first, then the faces from rotateBlockFace with 90 and then 270. The
	 * chain never turns back on itself.
	 */
	private Belt getNextBelt(Belt currentBelt,ArrayList<Location> usedLocs, Material color){
		BlockFace facing = currentBelt.getDirection();

		BlockFace leftFacing = TUMaths.rotateBlockFace(facing,90);
		BlockFace rightFacing = TUMaths.rotateBlockFace(facing,270);
		Belt next;

		Block beltBlock = currentBelt.getLoc().getBlock();

		next = nextBeltDirection(beltBlock,facing,usedLocs,color);

		if(next == null){
			next = nextBeltDirection(beltBlock,leftFacing,usedLocs,color);
			if(next == null){
				next = nextBeltDirection(beltBlock,rightFacing,usedLocs,color);
			}
		}
		return next;
	}

	// checks the same level, one block down, then one block up
	private Belt  nextBeltDirection(Block beltBlock, BlockFace facing, ArrayList<Location> usedLocs, Material color){
		Belt next;
		Block from = beltBlock;

		if(Belt.isCarpet(beltBlock.getRelative(facing).getLocation()) && !usedLocs.contains(beltBlock.getRelative(facing).getLocation())){
			if(beltBlock.getRelative(facing).getType().equals(color)){
				if(Belt.isDetachedBelt(beltBlock.getRelative(facing).getLocation())){
					next = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
					next.setDirection(facing);
				}else if(Belt.isBelt(beltBlock.getRelative(facing).getLocation())){
					next = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				}else{
					next = new Belt(beltBlock.getRelative(facing).getLocation(), facing, this);
				}
				return next;
			}
		}

		beltBlock = beltBlock.getRelative(BlockFace.DOWN);

		// A step down also needs air in the block ahead at the current level, directly above the
		// lower carpet.
		if(Belt.isCarpet(beltBlock.getRelative(facing).getLocation()) 
				&& beltBlock.getRelative(facing).getRelative(BlockFace.UP).getType().equals(Material.AIR)
				&& !usedLocs.contains(beltBlock.getRelative(facing).getLocation())){
			if(beltBlock.getRelative(facing).getType().equals(color)){
				if(Belt.isDetachedBelt(beltBlock.getRelative(facing).getLocation())){
					next = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
					next.setDirection(facing);
				}else if(Belt.isBelt(beltBlock.getRelative(facing).getLocation())){
					next = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				}else{
					next = new Belt(beltBlock.getRelative(facing).getLocation(), facing, this);
				}
				return next;
			}
		}

		// Two steps up from the lowered block puts the check one block above the starting belt.
		beltBlock = beltBlock.getRelative(BlockFace.UP).getRelative(BlockFace.UP);

		// A step up also needs air directly above the current belt block.
		if(Belt.isCarpet(beltBlock.getRelative(facing).getLocation()) 
				&& from.getRelative(BlockFace.UP).getType().equals(Material.AIR)
				&& !usedLocs.contains(beltBlock.getRelative(facing).getLocation())
				){
			if(beltBlock.getRelative(facing).getType().equals(color)){

				if(Belt.isDetachedBelt(beltBlock.getRelative(facing).getLocation())){
					next = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
					next.setDirection(facing);
				}else if(Belt.isBelt(beltBlock.getRelative(facing).getLocation())){
					next = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				}else{
					next = new Belt(beltBlock.getRelative(facing).getLocation(), facing, this);
				}
				return next;
			}
		}
		return null;
	}

	/**
	 * Returns null when no chain has been built.
	 */
	public Belt getLastBelt(){
		if(fullBelts.size() > 0){
			return fullBelts.get(fullBelts.size()-1);
		}
		return null;
	}


	public void addBelt(Belt belt){
		fullBelts.add(belt);
	}

	/**
	 * Clears the shared Belt.movedItems and then moves belts from the far end back toward the
	 * mover, so each belt moves after the one ahead of it has moved.
	 */
	public void moveFullBelt(){
		Belt.movedItems.clear();
		for(int i = fullBelts.size()-1; i >= 0; i--){
			Belt belt = fullBelts.get(i);
			belt.attemptMove();
		}
	}
	/**
	 * Moves only the belt at the mover's output, after clearing the shared Belt.movedItems.
	 */
	public void moveFirstBelt(){
		Belt.movedItems.clear();
		if(fullBelts.size() > 0){
			Belt belt = fullBelts.get(0);
			belt.attemptMove();
		}
	}

	private int overDrive = 0;

	/**
	 * Caps overdrive at 3. Larger stored values still act as 3 extra moves per second.
	 */
	public int getEffectiveDrive(){
		int tempOverDrive = getOverDrive();
		if(tempOverDrive > 3){
			tempOverDrive = 3;
		}
		return tempOverDrive;
	}
	public int getOverDrive(){
		return overDrive;
	}
	public void setOverDrive(int overDrive){
		this.overDrive = overDrive;
	}

	/**
	 * With no filter items in the dropper every item passes. Otherwise an item passes when
	 * isSimilar matches any filter entry, which ignores stack amount.
	 */
	public boolean isFilterItem(ItemStack stack){
		ItemStack compareStack = stack.clone();
		compareStack.setAmount(1);

		if(getFilters().size() > 0){
			for(ItemStack item : getFilters()){
				if(stack.isSimilar(item)){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	public boolean hasFilters(){
		if(getFilters().size() > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Builds the placeable mover item; isMover(ItemStack) recognises it by this name and material.
	 */
	public static ItemStack getMover(){
		ItemStack stack = TUItems.createItem(Material.DROPPER, MineItems.industrialColor+""+ChatColor.BOLD+"Mover", null);

		MineItems.addDesc(stack, null);
		TUItems.addLore(stack, MineItems.descColor + "- Extracts chests and devices from behind it.");
		TUItems.addLore(stack, MineItems.descColor + "- Only extracts device output slots.");
		TUItems.addLore(stack, MineItems.descColor + "- Placing items inside the mover starts a whitelist.");
		TUItems.addLore(stack, MineItems.descColor + "- Only items in the whitelist will be moved.");
		TUItems.addLore(stack, MineItems.descColor + "- Otherwise all items will be moved.");

		return stack;
	}


	/**
	 * Unregisters the mover, deletes its save file and then calls Saveable.remove.
	 */
	public void removeMover(){
		allMovers.remove(this);
		getFile().delete();
		remove();
	}

	/**
	 * Needs the exact coloured bold name, the DROPPER material and a lore line reading "Industrial
	 * Device" without colour codes.
	 */
	public static boolean isMover(ItemStack stack){
		if(stack != null && TUItems.hasName(stack, MineItems.industrialColor+""+ChatColor.BOLD+"Mover", false,false)
				&& stack.getType().equals(Material.DROPPER)){
			if(TUItems.hasLoreLineNoColor(stack, "Industrial Device")){
				return true;
			}
		}
		return false;
	}

	/**
	 * Static registry of live movers. getMovers hands out copies so loops survive removals.
	 */
	private static ArrayList<Mover> allMovers = new ArrayList<Mover>();
	public static ArrayList<Mover> getMovers(){
		return new ArrayList<Mover>(allMovers);
	}
	/**
	 * The distance bound is inclusive; a mover exactly distance blocks away by Manhattan measure
	 * is included.
	 */
	public static ArrayList<Mover> getNearbyMovers(Location loc, int distance){
		ArrayList<Mover> movers = new ArrayList<Mover>();

		for(Mover mover : new ArrayList<Mover>(allMovers)){

			if(TUMaths.getManhattanDistance(loc, mover.getLocation()) <= distance){
				movers.add(mover);
			}

		}
		return movers;
	}

	/**
	 * Skips a mover already present by equals, so registering in both the constructor and onCreate
	 * adds it once.
	 */
	private static void addMover(Mover mover){
		if(!allMovers.contains(mover)){
			allMovers.add(mover);
		}
	}
	/**
	 * Linear scan comparing Location equality against each registered mover.
	 */
	public static boolean isMover(Location loc){
		for(Mover mover : getMovers()){
			if(mover.getLocation().equals(loc)){
				return true;
			}
		}
		return false;
	}
	public static Mover getMover(Location loc){
		for(Mover mover : getMovers()){
			if(mover.getLocation().equals(loc)){
				return mover;
			}
		}
		return null;
	}

	/**
	 * Only movers with a motor take part. With no chain, one is built when the output is a
	 * detached belt or a plain carpet. A belt there that is not detached is left alone. With a
	 * chain, a valid one gets one pass now plus overdrive passes spaced within 20 ticks, as in
	 * compute. A broken chain is rebuilt instead.
	 */
	public static void updateMotors(){
		for(Mover mover : getMovers()){
			if(mover.hasBeltMotor()){
				if(mover.getFullBelt().size() == 0){
					if(Belt.isBelt(mover.getOutputLocation())){
						if(Belt.isDetachedBelt(mover.getOutputLocation())){
							mover.rebuildFullBelt();
						}
					}else{
						if(Belt.isCarpet(mover.getOutputLocation())){
							mover.rebuildFullBelt();
						}
					}
				}else{
					if(fullBeltValidationCheck(mover)){
						mover.moveFullBelt();
						long delay = 20/(mover.getEffectiveDrive()+1);
						for(int i = 0; i < mover.getEffectiveDrive(); i++){
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable(){
								public void run(){
									mover.moveFullBelt();
								}
							}, delay*(i+1));
						}
					}else{
						mover.rebuildFullBelt();
					}
				}
			}
		}
	}

	/**
	 * A mover whose location is not active by MineUtil.isActive counts as valid without checking.
	 * Otherwise every belt no longer on carpet releases its items, and the loop continues so each
	 * broken belt releases before false is returned.
	 */
	public static boolean fullBeltValidationCheck(Mover mover){
		boolean valid = true;
		if(!MineUtil.isActive(mover.getLocation())){
			return valid;
		}

		for(Belt belt : mover.getFullBelt()){
			if(!belt.getLoc().getBlock().getType().toString().contains("CARPET")){
				belt.releaseItems();
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Runs on later loads only. It clears a stale record, then re-registers the mover, relinks its
	 * belt chain and restarts its timer.
	 */
	@Override
	public void onCreate(boolean isFirstTime){
		if(!isFirstTime){
			validCheck();
			if(isValidMover()){
				addMover(this);

				if(hasBeltMotor()){
					buildFullBelt();
				}
				compute();
			}
		}
	}


}
