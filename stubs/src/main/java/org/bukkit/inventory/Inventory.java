// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * Slots of item stacks. setItem, addItem and setContents store copies; getItem, getContents and
 * iteration hand out the stored stacks themselves, so changing one changes the slot. A stored stack
 * whose amount falls to 0 or whose type becomes AIR reads as an empty slot (null).
 */
public class Inventory implements Iterable<ItemStack> {
	private final InventoryHolder holder;
	private final ItemStack[] slots;
	private String title;
	final List<InventoryView> views = new ArrayList<>();

	/** (host) */
	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.slots = new ItemStack[size];
		this.title = title;
	}

	/** (host) The title its views show. */
	public String getTitle() {
		return title;
	}

	/** (host) A container's custom name changes its inventory's title. */
	public void setTitle(String title) {
		this.title = title;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public int getSize() {
		return slots.length;
	}

	private static boolean isEmpty(ItemStack stack) {
		return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
	}

	public ItemStack getItem(int index) {
		ItemStack stack = slots[index];
		if (isEmpty(stack)) {
			slots[index] = null;
			return null;
		}
		return stack;
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = isEmpty(item) ? null : item.clone();
	}

	/**
	 * Fills similar stacks up to the item's max stack size, then empty slots. Returns what did not
	 * fit, keyed by the argument's index.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			if (isEmpty(item))
				continue;
			int left = item.getAmount();
			int max = Math.max(1, item.getMaxStackSize());
			for (int s = 0; s < slots.length && left > 0; s++) {
				ItemStack stack = getItem(s);
				if (stack != null && stack.isSimilar(item) && stack.getAmount() < max) {
					int moved = Math.min(left, max - stack.getAmount());
					stack.setAmount(stack.getAmount() + moved);
					left -= moved;
				}
			}
			for (int s = 0; s < slots.length && left > 0; s++) {
				if (getItem(s) == null) {
					ItemStack stack = item.clone();
					stack.setAmount(Math.min(left, max));
					slots[s] = stack;
					left -= stack.getAmount();
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	/** Removes every stack equal to the item, amount included. */
	public void remove(ItemStack item) {
		for (int s = 0; s < slots.length; s++)
			if (item != null && item.equals(getItem(s)))
				slots[s] = null;
	}

	public void remove(Material material) {
		for (int s = 0; s < slots.length; s++) {
			ItemStack stack = getItem(s);
			if (stack != null && stack.getType() == material)
				slots[s] = null;
		}
	}

	public void clear() {
		for (int s = 0; s < slots.length; s++)
			slots[s] = null;
	}

	public void clear(int index) {
		slots[index] = null;
	}

	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[slots.length];
		for (int s = 0; s < slots.length; s++)
			contents[s] = getItem(s);
		return contents;
	}

	public void setContents(ItemStack[] items) {
		if (items.length > slots.length)
			throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
		for (int s = 0; s < slots.length; s++)
			setItem(s, s < items.length ? items[s] : null);
	}

	public boolean contains(Material material) {
		return first(material) != -1;
	}

	public int first(Material material) {
		for (int s = 0; s < slots.length; s++) {
			ItemStack stack = getItem(s);
			if (stack != null && stack.getType() == material)
				return s;
		}
		return -1;
	}

	/** The players whose open view has this inventory on top. */
	public List<HumanEntity> getViewers() {
		views.removeIf(v -> v.getPlayer().getOpenInventory() != v);
		List<HumanEntity> viewers = new ArrayList<>();
		for (InventoryView view : views)
			viewers.add(view.getPlayer());
		return viewers;
	}

	@Override
	public Iterator<ItemStack> iterator() {
		return new Iterator<>() {
			private int next;

			@Override
			public boolean hasNext() {
				return next < slots.length;
			}

			@Override
			public ItemStack next() {
				if (next >= slots.length)
					throw new NoSuchElementException();
				return getItem(next++);
			}
		};
	}
}
