// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import org.bukkit.Material;

public interface RecipeChoice {
	/** A copy of the item this choice stands for. */
	ItemStack getItemStack();

	/** Takes only a stack equal to the item, amount aside. */
	final class ExactChoice implements RecipeChoice {
		private final ItemStack item;

		public ExactChoice(ItemStack item) {
			this.item = item.clone();
		}

		@Override
		public ItemStack getItemStack() {
			return item.clone();
		}
	}

	/** Takes any stack of the material. */
	final class MaterialChoice implements RecipeChoice {
		private final Material material;

		public MaterialChoice(Material material) {
			this.material = material;
		}

		@Override
		public ItemStack getItemStack() {
			return new ItemStack(material);
		}
	}
}
