// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe, Keyed {
	private final NamespacedKey key;
	private final ItemStack result;
	private String[] rows = new String[0];
	private Map<Character, RecipeChoice> choices = new LinkedHashMap<>();

	public ShapedRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	/** One to three rows of one to three letters; each letter starts with no ingredient. */
	public ShapedRecipe shape(String... shape) {
		if (shape == null || shape.length < 1 || shape.length > 3)
			throw new IllegalArgumentException("A shape has 1 to 3 rows");
		Map<Character, RecipeChoice> next = new LinkedHashMap<>();
		for (String row : shape) {
			if (row == null || row.length() < 1 || row.length() > 3)
				throw new IllegalArgumentException("A shape row has 1 to 3 letters");
			for (char c : row.toCharArray())
				next.put(c, choices.get(c));
		}
		rows = shape.clone();
		choices = next;
		return this;
	}

	public String[] getShape() {
		return rows.clone();
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		return setIngredient(key, new RecipeChoice.MaterialChoice(ingredient));
	}

	public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) {
		if (!choices.containsKey(key))
			throw new IllegalArgumentException("Symbol '" + key + "' does not appear in the shape");
		choices.put(key, ingredient);
		return this;
	}

	/** One entry a letter of the shape: a copy of its ingredient's item, or null. */
	public Map<Character, ItemStack> getIngredientMap() {
		Map<Character, ItemStack> map = new LinkedHashMap<>();
		choices.forEach((c, choice) -> map.put(c, choice == null ? null : choice.getItemStack()));
		return map;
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
