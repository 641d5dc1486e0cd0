package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter.DeviceIOType;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Places items at the mover's output location, either on a belt side or into a block or device
 * inventory.
 */
public class MoverOutput {
	private Mover mover;
	private DeviceIOType type;

	public MoverOutput(Mover mover) {
		this.mover = mover;
		this.setType(MoverIOCenter.determineIOType(mover, mover.getOutputLocation()));
	}

	// getters setters
	public Mover getMover() {
		return mover;
	}

	public void setMover(Mover mover) {
		this.mover = mover;
	}

	private Inventory cachedInv = null;

	/**
	 * When the type is a device type, the device inventory replaces any block holder inventory
	 * found first.
	 */
	public Inventory getInventory() {
		if (cachedInv != null) {
			return cachedInv;
		}

		Inventory inv = null;
		BlockState state = mover.getOutputLocation().getBlock().getState();
		if (state instanceof BlockInventoryHolder holder) {
			inv = holder.getInventory();
		}

		if (type.equals(DeviceIOType.CRAFTER)) {
			inv = Device.getDevice(mover.getOutputLocation()).getInventory();
		}
		if (type.equals(DeviceIOType.AUTODEVICE)) {
			inv = Device.getDevice(mover.getOutputLocation()).getInventory();
		}
		if (type.equals(DeviceIOType.ASSEMBLER)) {
			inv = Device.getDevice(mover.getOutputLocation()).getInventory();
		}

		this.cachedInv = inv;
		return this.cachedInv;
	}

	/**
	 * True when amount more of the item fit. A belt with a free side returns true early; otherwise
	 * the slot check below runs.
	 */
	public boolean hasSpace(ItemStack itemToAdd, int amount) {
		if (this.getType().equals(DeviceIOType.BELT)) {
			Belt belt = null;
			if (Belt.isBelt(mover.getOutputLocation())) {
				belt = Belt.getBelt(mover.getOutputLocation());

				if (belt.getLeftItem() == null || belt.getRightItem() == null) {
					if (!isInserter(belt)) {
						// With an alternating motor, beltToggle picks the side to check first, but
						// a free other side still returns true below. Without a motor only the
						// right side counts, as addStack fills no other.
						if (mover.hasBeltMotor() && mover.isAlternateMotor()) {
							if (mover.beltToggle) {
								if (belt.getRightItem() == null) {
									return true;
								}
							} else {
								if (belt.getLeftItem() == null) {
									return true;
								}
							}
						}

						if (belt.getRightItem() == null) {
							return true;
						}
						if (belt.getLeftItem() == null && mover.hasBeltMotor()) {
							return true;
						}
						return false;
					} else {
						// an inserter fills the belt side closest to the mover
						Location center = TUMaths.centerLocation(mover.getLocation(), 0.0);
						if (center.distanceSquared(belt.getLeftLocation()) < center
								.distanceSquared(belt.getRightLocation())) {
							if (belt.getLeftItem() == null) {
								return true;
							}
						} else {
							if (belt.getRightItem() == null) {
								return true;
							}
						}
					}
				}
			}
		}
		ArrayList<Integer> slots = MoverIOCenter.getDynamicSlots(itemToAdd, this);
		int stackSize = itemToAdd.getType().getMaxStackSize();
		Inventory inv = getInventory();

		ItemStack checkStack = itemToAdd.clone();
		// NO PICKUP lore is stripped so that this lore does not stop the item matching stacks
		// already stored.
		TUItems.removeLoreNoColor(checkStack, "NO PICKUP");

		// here we consider how much of this item is in the inventory, preventing items
		// from filling all remaining spots. this should only be done if the inventory
		// doesn't have lots of accessible & value slots (recipe inventories like crafter)
		if (!MoverIOCenter.isContainer(this.getType())) {
			// For non-containers the per-item total is capped at max stack / 8, raised to at least
			// 3. For example, 64 gives 8, and 16 gives 2, raised to 3.
			stackSize = (int) Math.floor(stackSize / 8);
			if (stackSize <= 3) {
				stackSize = 3;
			}

			int amountStored = 0;
			for (Integer slot : slots) {
				ItemStack stack = inv.getItem(slot);
				if (TUItems.isValid(stack)) {
					if (stack.isSimilar(checkStack)) {
						amountStored += stack.getAmount();
					}
				}
			}

			// if we have the max allotted amount stop
			if (amountStored >= stackSize) {
				return false;
			}
		}

		int freeSpace = 0;
		int requiredSpace = amount;
		for (Integer slot : slots) {
			ItemStack slotStack = inv.getItem(slot);
			// An empty slot counts as a full cap. For example, need 4 with cap 8: a slot of 6
			// gives 2, then an empty slot brings it to 10, so true. A stored stack never takes
			// more than the item's max stack size.
			if (slotStack == null) {
				freeSpace += stackSize;
				if (freeSpace >= requiredSpace) {
					return true;
				}
			} else {
				if (slotStack.isSimilar(checkStack)) {
					freeSpace += Math.min(stackSize, slotStack.getMaxStackSize()) - slotStack.getAmount();
					if (freeSpace >= requiredSpace)
						return true;
				}
			}
		}
		return false;
	}

	private boolean isInserter(Belt belt) {
		boolean isInserter = false;
		Directional facing = (Directional) mover.getLocation().getBlock().getBlockData();
		if (!belt.getDirection().equals(facing.getFacing())) {
			isInserter = true;
		}
		return isInserter;
	}

	/**
	 * Adds exactly one item per call, whatever the stack's amount. With a motor, toggle picks
	 * which belt side is filled first.
	 */
	public void addStack(ItemStack stack, boolean toggle) {
		if (this.getType().equals(DeviceIOType.BELT)) {
			Belt belt = null;
			if (Belt.isBelt(mover.getOutputLocation())) {
				belt = Belt.getBelt(mover.getOutputLocation());
			}

			ItemStack beltStack = stack.clone();
			beltStack.setAmount(1);

			if (!isInserter(belt)) {
				if (mover.hasBeltMotor()) {
					if (toggle) {
						if (belt.getRightItem() == null) {
							belt.setRightStack(beltStack);
							belt.updateBelt();
						} else if (belt.getLeftItem() == null) {
							belt.setLeftStack(beltStack);
							belt.updateBelt();
						}
					} else {
						if (belt.getLeftItem() == null) {
							belt.setLeftStack(beltStack);
							belt.updateBelt();
						} else if (belt.getRightItem() == null) {
							belt.setRightStack(beltStack);
							belt.updateBelt();
						}
					}
					return;
				}

				// Without a motor, an in-line mover only fills the right side.
				if (belt.getRightItem() == null) {
					belt.setRightStack(beltStack);
					belt.updateBelt();
					return;
				}
			} else {
				Location center = TUMaths.centerLocation(mover.getLocation(), 0.0);
				if (center.distanceSquared(belt.getLeftLocation()) < center
						.distanceSquared(belt.getRightLocation())) {
					if (belt.getLeftItem() == null) {
						belt.setLeftStack(beltStack);
						belt.updateBelt();
						return;
					}
				} else {
					if (belt.getRightItem() == null) {
						belt.setRightStack(beltStack);
						belt.updateBelt();
						return;
					}
				}
			}
		} else {
			// The lore is removed from the caller's stack itself, before any clone is made.
			TUItems.removeLore(stack, "NO PICKUP");

			int stackSize = stack.getType().getMaxStackSize();
			if (this.getType().equals(DeviceIOType.CRAFTER)
					|| this.getType().equals(DeviceIOType.AUTODEVICE)) {
				// Crafter and autodevice slots hold at most max stack / 8, raised to at least 3
				// as in hasSpace but never past the max stack, so 64 gives 8, 16 gives 3 and 1 gives 1.
				stackSize = (int) Math.floor(stackSize / 8);
				if (stackSize <= 3) {
					stackSize = Math.min(3, stack.getType().getMaxStackSize());
				}
			}
			Inventory inv = getInventory();
			// The item goes into the first empty slot or the first similar stack below the cap.
			// The loop stops after one placement.
			for (int slot : MoverIOCenter.getDynamicSlots(stack, this)) {
				if (!TUItems.isValid(inv.getItem(slot))) {
					ItemStack newStack = stack.clone();
					newStack.setAmount(1);
					inv.setItem(slot, newStack);
					break;
				} else {
					ItemStack invStack = inv.getItem(slot);
					if (stack.isSimilar(invStack) && invStack.getAmount() < stackSize) {
						invStack.setAmount(invStack.getAmount() + 1);
						inv.setItem(slot, invStack);
						break;
					}
				}
			}
		}
	}

	public DeviceIOType getType() {
		return type;
	}

	public void setType(DeviceIOType type) {
		this.type = type;
	}

	private ArrayList<Integer> cachedDynamicSlots = null;

	public void setCachedDynamicSlot(ArrayList<Integer> slots) {
		this.cachedDynamicSlots = slots;
	}

	public ArrayList<Integer> getCachedDynamicSlots() {
		// Returns a copy, so callers cannot change the cache. Null means nothing is cached.
		return (cachedDynamicSlots == null) ? null : new ArrayList<>(cachedDynamicSlots);
	}
}
