// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe, Keyed {
	private final NamespacedKey key;
	private final ItemStack result;
	private final List<RecipeChoice> ingredients = new ArrayList<>();

	public ShapelessRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	public ShapelessRecipe addIngredient(Material ingredient) {
		return addIngredient(new RecipeChoice.MaterialChoice(ingredient));
	}

	public ShapelessRecipe addIngredient(RecipeChoice ingredient) {
		if (ingredients.size() == 9)
			throw new IllegalArgumentException("Shapeless recipes cannot have more than 9 ingredients");
		ingredients.add(ingredient);
		return this;
	}

	/** Copies of the ingredients' items. */
	public List<ItemStack> getIngredientList() {
		List<ItemStack> list = new ArrayList<>();
		ingredients.forEach(choice -> list.add(choice.getItemStack()));
		return list;
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}

	@Override
	public NamespacedKey getKey() {
		return key;
	}
}
