/*
 * Reads the block a mover takes items from, and removes the taken items from it. The constructor
 * fixes the input type from the mover's input location. getStacks offers candidate stacks and
 * removeStack takes the chosen one away, and both branch on that type. A belt input is read from
 * its two item sides, each checked by distance to the mover. Any other input is read through
 * getInventory over the slots MoverIOCenter.getInSlots gives. The mover's filters apply in both
 * cases.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter.DeviceIOType;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MoverInput {
	private Mover mover;
	private DeviceIOType type;

	public MoverInput(Mover mover) {
		this.setMover(mover);
		this.setType(MoverIOCenter.determineIOType(mover, mover.getInputLocation()));
	}

	// getters setters
	public Mover getMover() {
		return mover;
	}

	public void setMover(Mover mover) {
		this.mover = mover;
	}

	public DeviceIOType getType() {
		return type;
	}

	public void setType(DeviceIOType type) {
		this.type = type;
	}

	/**
	 * Set by the first successful getInventory call and returned on later calls without looking at
	 * the block again. Being transient, it is left out of Java serialization.
	 */
	private transient Inventory cachedInv = null;

	public Inventory getInventory() {
		if (cachedInv != null) {
			return cachedInv;
		}

		// A block holding its own inventory is checked first. Crafter, autodevice and assembler
		// inputs then use the inventory of the Device registered at that location. Anything else
		// returns null and caches nothing.
		BlockState state = mover.getInputLocation().getBlock().getState();
		if (state instanceof BlockInventoryHolder holder) {
			this.cachedInv = holder.getInventory();
			return this.cachedInv;
		}
		if (type.equals(DeviceIOType.CRAFTER)) {
			this.cachedInv = Device.getDevice(mover.getInputLocation()).getInventory();
			return this.cachedInv;
		}
		if (type.equals(DeviceIOType.AUTODEVICE)) {
			this.cachedInv = Device.getDevice(mover.getInputLocation()).getInventory();
			return this.cachedInv;
		}
		if (type.equals(DeviceIOType.ASSEMBLER)) {
			this.cachedInv = Device.getDevice(mover.getInputLocation()).getInventory();
			return this.cachedInv;
		}

		return null;
	}

	/**
	 * True when the belt's direction differs from the facing of the mover's block.
	 */
	private boolean isGrabber(Belt belt) {
		boolean isGrabber = false;
		Directional facing = (Directional) mover.getLocation().getBlock().getBlockData();
		if (!belt.getDirection().equals(facing.getFacing())) {
			isGrabber = true;
		}
		return isGrabber;
	}

	public ArrayList<ItemStack> getStacks() {
		ArrayList<ItemStack> stacks = new ArrayList<>();
		if (this.getType().equals(DeviceIOType.BELT)) {
			Belt belt = Belt.getBelt(mover.getInputLocation());
			if (belt == null)
				return stacks;
			// A grabber takes belt items even when they are in Belt.movedItems. A mover facing
			// along the belt skips those.
			boolean isGrabber = isGrabber(belt);
			boolean isDownwards = false;
			if (mover.getFacing().equals(BlockFace.DOWN))
				isDownwards = true;

			// ITEM 1
			if (belt.getRightStack() != null && ((!Belt.movedItems.contains(belt.getRightItem())
					&& !isGrabber) || isGrabber)) {
				// An item counts only within 1.08 of the mover's block center. The limit widens to
				// 1.33 when the mover faces down.
				Location center = TUMaths.centerLocation(mover.getLocation(), 0.0);
				if (center.distance(belt.getRightLocation()) <= 1.08 || (isDownwards
						&& center.distance(belt.getRightLocation()) <= 1.33)) {
					if (mover.hasFilters()) {
						if (mover.isFilterItem(belt.getRightStack())) {
							stacks.add(belt.getRightStack());
						}
					} else {
						stacks.add(belt.getRightStack());
					}
				}
			}

			// ITEM 2
			if (belt.getLeftStack() != null && ((!Belt.movedItems.contains(belt.getLeftItem())
					&& !isGrabber) || isGrabber)) {
				Location center = TUMaths.centerLocation(mover.getLocation(), 0.0);
				if (center.distance(belt.getLeftLocation()) <= 1.08 || (isDownwards
						&& center.distance(belt.getLeftLocation()) <= 1.33)) {
					if (mover.hasFilters()) {
						if (mover.isFilterItem(belt.getLeftStack())) {
							stacks.add(belt.getLeftStack());
						}
					} else {
						stacks.add(belt.getLeftStack());
					}
				}
			}
		} else {
			// For every slot holding a valid item that passes the filters, the slot's stack is
			// added to the result.
			for (int slot : MoverIOCenter.getInSlots(this)) {
				Inventory inv = getInventory();
				ItemStack slotStack = inv.getItem(slot);

				if (TUItems.isValid(slotStack)) {
					if (mover.hasFilters()) {
						if (mover.isFilterItem(slotStack)) {
							stacks.add(slotStack);
						}
					} else {
						stacks.add(slotStack);
					}
				}
			}
		}

		return stacks;
	}

	public void removeStack(ItemStack item, int amount) {
		if (this.getType().equals(DeviceIOType.BELT)) {
			// Only one matching side is cleared, left before right, and it is removed whole
			// whatever amount is. A grabber looks only at the side nearer its center, and a tie
			// goes to the right side.
			Belt belt = Belt.getBelt(mover.getInputLocation());
			boolean isGrabber = isGrabber(belt);
			boolean grabLeft = false;
			boolean grabRight = false;
			if (isGrabber) {
				Location center = TUMaths.centerLocation(mover.getLocation(), 0.0);
				if (center.distance(belt.getLeftLocation()) < center.distance(belt.getRightLocation())) {
					grabLeft = true;
				} else {
					grabRight = true;
				}
			}
			// ITEM 1
			if (belt.getLeftStack() != null && (!isGrabber || grabLeft)) {
				if (belt.getLeftStack().isSimilar(item)) {
					belt.getLeftItem().remove();
					belt.setLeftItem(null);
					belt.setLeftStack(null);
					return;
				}
			}

			// ITEM 2
			if (belt.getRightStack() != null && (!isGrabber || grabRight)) {
				if (belt.getRightStack().isSimilar(item)) {
					belt.getRightItem().remove();
					belt.setRightItem(null);
					belt.setRightStack(null);
					return;
				}
			}
		}

		else {
			Inventory inventory = getInventory();
			// Slots are matched by comparing single-unit clones, so stacks of different sizes
			// still count as the same item.
			ItemStack removeItem = item.clone();
			removeItem.setAmount(1);
			for (int i : MoverIOCenter.getInSlots(this)) {
				if (amount <= 0)
					break;
				if (inventory.getItem(i) == null)
					continue;
				if (inventory.getItem(i).getType().equals(Material.AIR))
					continue;

				ItemStack comparingItem = inventory.getItem(i).clone();
				comparingItem.setAmount(1);
				if (comparingItem.equals(removeItem)) {
					int amountInStack = inventory.getItem(i).getAmount();
					// Removal spreads over the slots in order. For amount 5 with slots of 3 and 4,
					// the first slot is emptied, leaving 2 to remove, then the second slot drops
					// to 2.
					if (amountInStack > amount) {
						ItemStack newItem = inventory.getItem(i);
						newItem.setAmount(amountInStack - amount);
						inventory.setItem(i, newItem);
						amount = 0;
					} else {
						amount -= amountInStack;
						inventory.setItem(i, new ItemStack(Material.AIR));
					}
				}
			}
		}
	}
}
