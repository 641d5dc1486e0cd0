/*
 * Runs a powered device that shears nearby sheep using shears held in its inventory, putting one
 * wool item into an output slot per sheep. Each action checks power and output space, then scans
 * nearby entities, and for each unsheared sheep draws power, adds matching wool, wears down the
 * shears and marks the sheep sheared. While a player is near, visualUpdate keeps a floating shears
 * item above the block, and cleanup removes it.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Sheep;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AutoShearer extends Device {
	
	private static final long serialVersionUID = 7571974070728037024L;

	/**
	 * Sets the slab block, an action every 5 timer units, a grid range of 5, and power costs of 1
	 * while idle and 3 per shear; useAutoSlots gives the input and output slots the description
	 * text refers to.
	 */
	public AutoShearer(Location loc) {
		super(loc);
		this.materialType = Material.SMOOTH_STONE_SLAB;
		this.deviceName = "Auto Shearer";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(3);
		useAutoSlots();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will shear any nearby sheep!");
		lore.add("- This requires a set of shears to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Each wool collected is placed into its own output slot.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return(lore);
	}
	
	@Override
	public void updateUI() {
		useAutoUI();
	}
	
	/**
	 * Transient, so the display item is never saved with the device; it is only a live world
	 * entity that gets removed or spawned again.
	 */
	private transient Item item = null;
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		if(nearbyPlayer) {
			if(item == null) {
				ItemStack stack = TUItems.createItem(Material.SHEARS, "NO PICKUP", TUItems.basicLore("NO PICKUP"));
				item = getLocation().getWorld().dropItem(TUMaths.centerLocation(getLocation(), 0.5), stack);
				item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), "NO PICKUP"));
				// Dropped items get a random velocity, so it is zeroed to keep the display over
				// the block.
				item.setVelocity(new Vector(0, 0, 0));
			}else if(item.isDead()) {
				item.remove();
				item = null;
			}
		}else {
			if(item != null) {
				item.remove();
				item = null;
			}
		}
	}
	
	@Override
	public void cleanup() {
		if(item != null) {
			item.remove();
		}
	}
	
	@Override
	public void action() {
		if(isPowered()) {
			if(getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}
			boolean playSound = false; //Whether or not to play a 'shear' sound
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), 32); //Only play particles if a player is nearby
			boolean hasShears = false;
			//Check for sheep
			for(Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 16, 16, 16)) {
				// Checked before each entity, so shearing stops once the grid cannot pay the 3
				// power or the outputs are full.
				if(!getGrid().hasPower(getActionPower()) || getOutputSlot() == -1) { //Stop once out of power or output space
					break;
				}
				//Look through each input slot for shears
				for(ItemStack stack : getInventory()) {
					if(stack != null && stack.getType().equals(Material.SHEARS)) { //Make sure there are shears
						hasShears = true;
						if(entity.getType().equals(EntityType.SHEEP)) { //Check if it's a sheep
							Sheep sheep = (Sheep) entity;
							// The sheep is marked sheared after its first shear, so shears in
							// later slots skip it; each sheep costs one power draw and wears one
							// pair of shears.
							if(!sheep.isSheared()) { //Check if it's already been sheared
								if(playerNear) {
									MineUtil.spawnParticleLine(TUMaths.centerLocation(getLocation(), 0.8), sheep.getEyeLocation(), Particle.DRIP_LAVA, 1, 0.5);
								}
								getGrid().consumePower(this, getActionPower());
								setConsumingPower(true);
								// A white sheep gives "WHITE" + "_WOOL", which matches WHITE_WOOL.
								Material mat = Material.matchMaterial(sheep.getColor().toString() + "_WOOL"); //Get matching wool material
								getInventory().setItem(getOutputSlot(), new ItemStack(mat));
								//Damage shears and mark the sound to play
								Damageable damageable = (Damageable) stack.getItemMeta();
								damageable.setDamage(damageable.getDamage() + 2); //2 damage per sheep sheared
								// Shears at 236 damage reach 238 after this shear, which is their
								// full durability, so the stack becomes air instead of keeping its
								// meta.
								if(damageable.getDamage() >= Material.SHEARS.getMaxDurability()) { //Shears are worn out
									stack.setType(Material.AIR);
								}else {
									stack.setItemMeta(damageable);
								}
								playSound = true;
								sheep.setSheared(true);
							}
						}
					}
				}
			}
			if(playSound) {
				getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_SHEEP_SHEAR, 1f, 1f);
			}else {
				// hasShears is only set inside the entity loop, so this reports missing shears
				// when no shears were seen while scanning entities.
				if(!hasShears) {
					spawnInactiveParticles();
					setFailReason("Missing Shears");
				}
			}
		}
	}

}
