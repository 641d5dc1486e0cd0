// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Type, amount and meta (display name, lore, damage). equals compares all three, isSimilar all but
 * the amount; an empty meta equals no meta.
 */
public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private Meta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	/** A copy of the meta (a Damageable); null for air. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR)
			return null;
		return meta == null ? new Meta() : meta.copy();
	}

	/** Applies a copy of the meta; null clears it. */
	public boolean setItemMeta(ItemMeta itemMeta) {
		if (itemMeta == null) {
			meta = null;
			return true;
		}
		if (!(itemMeta instanceof Meta m))
			throw new IllegalArgumentException("Meta was not made by an ItemStack");
		meta = m.copy();
		return true;
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && Objects.equals(metaKey(), other.metaKey());
	}

	private Meta metaKey() {
		return hasItemMeta() ? meta : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack other && amount == other.amount && isSimilar(other);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, metaKey());
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.meta = meta == null ? null : meta.copy();
		return copy;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("ItemStack{").append(type).append(" x ").append(amount);
		if (hasItemMeta())
			s.append(", ").append(meta);
		return s.append('}').toString();
	}

	/**
	 * Bukkit's item meta also carries enchantments, flags and other data, while this stub's meta
	 * holds only a display name, lore and damage.
	 */
	private static final class Meta implements Damageable {
		private String displayName;
		private List<String> lore;
		private int damage;

		boolean isEmpty() {
			return displayName == null && lore == null && damage == 0;
		}

		@Override
		public boolean hasDisplayName() {
			return displayName != null;
		}

		@Override
		public String getDisplayName() {
			return displayName == null ? "" : displayName;
		}

		@Override
		public void setDisplayName(String name) {
			displayName = name;
		}

		@Override
		public boolean hasLore() {
			return lore != null;
		}

		@Override
		public List<String> getLore() {
			return lore == null ? null : new ArrayList<>(lore);
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
		}

		@Override
		public int getDamage() {
			return damage;
		}

		@Override
		public void setDamage(int damage) {
			this.damage = damage;
		}

		Meta copy() {
			Meta copy = new Meta();
			copy.displayName = displayName;
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			copy.damage = damage;
			return copy;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Meta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
					&& damage == m.damage;
		}

		@Override
		public int hashCode() {
			return Objects.hash(displayName, lore, damage);
		}

		@Override
		public String toString() {
			return "meta{name=" + displayName + ", lore=" + lore + ", damage=" + damage + "}";
		}
	}
}
