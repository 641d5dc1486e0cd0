/*
 * Stores one shaped recipe as strings: its shape, an ingredient string for each key, a result
 * string, and the name of the device that crafts it. Each instance joins a static list when
 * created, and lookups search that list by result item or file name. getRecipe rebuilds a
 * ShapedRecipe keyed by the file name, so registering and removing a crafting-table recipe with
 * the server use the same key.
 */
package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class RecipeData extends Saveable{

	private static final long serialVersionUID = -7284981043456691215L;

	/**
	 * Shared registry of every live instance; onCreate adds to it and removeRecipeData takes from
	 * it.
	 */
	private static ArrayList<RecipeData> data = new ArrayList<RecipeData>();
	
	/**
	 * Maps each shape character to its ingredient stack as a string from createStackString, which
	 * getRecipe turns back into a stack.
	 */
	private HashMap<Character, String> recipeStrings = new HashMap<Character, String>();
	private String resultString = null;
	private String[] recipeShape = null;
	private String craftingDevice = null;
	
	public RecipeData() {
		super("Recipe Data", UUID.randomUUID().toString());
	}
	
	@Override
	public void onCreate(boolean isFirstTime) {
		// Runs on every creation, whether first time or not, so each instance joins the shared
		// list. A loaded crafting table recipe is registered with the server again.
		data.add(this);
		if(!isFirstTime && "Crafting Table".equals(craftingDevice))
			registerMCCraftingRecipe();
	}

	public String getCraftingDevice() {
		return(craftingDevice);
	}
	
	public void setCraftingDevice(String craftingDevice) {
		this.craftingDevice = craftingDevice;
	}
	
	/**
	 * Replaces the stored shape, ingredients and result with those of the given recipe; the blank
	 * key ' ' is skipped because it marks an empty cell.
	 */
	public void setRecipe(ShapedRecipe recipe) {
		//Recipe mapping
		this.recipeShape = recipe.getShape();
		recipeStrings.clear();
		for(Character key : recipe.getIngredientMap().keySet()) {
			if(key != ' ') { //' ' being an empty character
				ItemStack stack = recipe.getIngredientMap().get(key);
				recipeStrings.put(key, TUMaths.createStackString(stack));
			}
		}
		//Recipe result
		this.resultString = TUMaths.createStackString(recipe.getResult());
	}
	
	public void clearRecipe() {
		recipeStrings.clear();
		this.recipeShape = null;
		this.resultString = null;
	}
	
	/**
	 * ExactChoice makes each ingredient match the stored stack exactly, not just its material.
	 */
	public ShapedRecipe getRecipe() {
		ItemStack resultStack = TUMaths.createStackFromString(resultString);
		ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), getFileName()), resultStack);
		recipe.shape(recipeShape);
		for(Character key : new ArrayList<Character>(recipeStrings.keySet())) {
			if(key != ' ') {
				ItemStack stack = TUMaths.createStackFromString(recipeStrings.get(key));
				recipe.setIngredient(key, new RecipeChoice.ExactChoice(stack));
			}
		}
		return(recipe);
	}
	
	/**
	 * Returns a copy, so callers can loop over it while removeRecipeData changes the shared list.
	 */
	public static ArrayList<RecipeData> getALLRecipeData(){
		return(new ArrayList<RecipeData>(data));
	}
	
	/**
	 * Compares the serialized form of the stack with each stored result and returns the first
	 * match in list order, or null if none matches.
	 */
	public static RecipeData getRecipeData(ItemStack stack) { //Get data from the output item its for
		for(RecipeData data : getALLRecipeData()) {
			if(data.resultString != null) {
				String stackString = TUMaths.createStackString(stack);
				if(stackString.equals(data.resultString)) {
					//Match found
					return(data);
				}
			}
		}
		return(null);
	}
	
	public static RecipeData getRecipeData(String fileName) {
		for(RecipeData data : getALLRecipeData()) {
			if(data.getFileName().equals(fileName)) {
				return(data);
			}
		}
		return(null);
	}
	
	public void registerMCCraftingRecipe() {
		Bukkit.addRecipe(getRecipe());
	}
	
	public void removeMCCraftingRecipe() {
		Bukkit.removeRecipe(new NamespacedKey(MineMain.getPlugin(), getFileName()));
	}
	
	/**
	 * Leaves the shared list first and, for a crafting-table recipe, unregisters it from the
	 * server, then removes and flags the saved data for deletion.
	 */
	public void removeRecipeData() {
		data.remove(this);
		if(craftingDevice != null) {
			if(craftingDevice.equals("Crafting Table")) {
				//This is a MC recipe which needs to be removed
				removeMCCraftingRecipe();
			}
		}
		remove();
		setDelete(true);
	}
	
}
