package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Same crafting flow as BasicAssembler, but recipes come from every recipe on the server for the
 * target item.
 */
public class Crafter2 extends Device {
	  
	//serial
		private static final long serialVersionUID = -3929401797254451315L;
		
		public Crafter2(Location loc)
		{
			super(loc);
			//device specific class info
			materialType=Material.CRAFTING_TABLE;
			deviceName="Crafter";
			//refresh rate
			setActionTimer(3);
			//used for grid refresh not used for this
			setGridRange(0);
			//this device has a case inv link to this device for it\s own use
			setUseUI(true);
			setRefreshInv(false);
			
			setIdlePower(1);
			setActionPower(2);
			
			
			//allow or disallow inserting of items into any casetop slots
			//clickable acts as a both checker any clickable slot will be clickable
			ArrayList<Integer> inputSlots = new ArrayList<Integer>();
			// The input slots form the left 3x3 block of the 3-row, 9-column inventory, and the
			// outputs are the right column of the middle row.
			inputSlots.add(0); inputSlots.add(1); inputSlots.add(2);
			inputSlots.add(9); inputSlots.add(10); inputSlots.add(11);
			inputSlots.add(18); inputSlots.add(19); inputSlots.add(20);
			setInputSlots(inputSlots);
			
			ArrayList<Integer> outputSlots = new ArrayList<Integer>();
			
			outputSlots.add(15); outputSlots.add(16); outputSlots.add(17);
			
			setOutputSlots(outputSlots);
			
			//clickable slots combines both the input and output slots for clicking in
			ArrayList<Integer> allSlots = new ArrayList<>();
			allSlots.addAll(inputSlots);
			allSlots.addAll(outputSlots);
			// Slot 22 holds the target item and is clickable so the recipe can be changed.
			allSlots.add(22);
			setClickableSlots(allSlots);
		}
		
		@Override
		public ArrayList<String> stackDescription()
		{
			ArrayList<String> lore = new ArrayList<String>();
			lore.add(MineItems.descColor+"- Attempts to craft the item in the craft slot.");
			lore.add(MineItems.descColor+"- Uses resources from in its input slots to craft.");
			lore.add(MineItems.descColor+"- Outputs crafted item into output slots.");
			return lore;
		}
		
		
		@Override
		public void updateUI()
		{
			Inventory inv = null;
			// The inventory is created once and then reused. Later calls only redraw the panes and
			// the info item.
			if(this.inv==null)
				this.inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + "Crafter", 3, "Crafter");
			inv=this.inv;
			
			ItemStack pane = TUItems.createItem(Material.WHITE_STAINED_GLASS_PANE, "", null);
			inv.setItem(3, pane);
			inv.setItem(5, pane);
			inv.setItem(12, pane);
			inv.setItem(13, pane);
			inv.setItem(14, pane);
			inv.setItem(21, pane);
			inv.setItem(23, pane);
			
			pane.setType(Material.YELLOW_STAINED_GLASS_PANE);
			
			inv.setItem(6, pane); //corner
			inv.setItem(7, pane);
			inv.setItem(8, pane); //corner
			inv.setItem(24, pane); //corner
			inv.setItem(25, pane);
			inv.setItem(26, pane); //corner
			
			
			// INFO ITEM DISPLAY
			ItemStack infoStack = TUItems.createItem(Material.CRAFTING_TABLE, MineItems.whiteBold() + "Device Info", new ArrayList<String>());
			ArrayList<String> lore = new ArrayList<String>();
			lore.add(ChatColor.GOLD + "Produce Time: " + ChatColor.WHITE + getActionTimer() +"s");
			lore.add(ChatColor.GOLD + "Time Left: " + ChatColor.WHITE + getCurrentTimer() +"s");
			
			// The state is printed only for the device whose X coordinate is exactly 321.
			if(getLocation().getX()==321)
			{
				TUMaths.dm("State: " + getFailReason());
			}
			
			if(!getFailReason().equals("None"))
				lore.add(ChatColor.RED + "- " + getFailReason());
			
			TUItems.addLore(infoStack, lore);
			inv.setItem(4, infoStack);
			
		}
		

		@Override
		public void action()
		{
			if(isPowered())
			{
				// The grid must hold at least 5 power. When the device is not powered, nothing
				// runs and the fail reason keeps its old value.
				if(getGrid().hasPower(5))
				{
					//try to craft the target recipe
					produceCraft();
				}
				else
				{
					setFailReason("Not Enough Power");
				}
			}
		}
		
		/**
		 * Returns a one-item copy of slot 22 with the click hint lore removed, so it can match
		 * recipe results. Returns null when slot 22 holds no valid item.
		 */
		public ItemStack getTargetCraft()
		{
			if(TUItems.isValid(getInventory().getItem(22)))
			{
				ItemStack target = getInventory().getItem(22).clone();
				TUItems.removeLoreNoColor(target, "Left Click: Change Recipe");
				target.setAmount(1);
				return target;
			}
			return null;
		}
		
		//turn a single item and its amount into a hashmap with 1 of the item and the total amount as the int for fast and easy item checking
		private HashMap<ItemStack,Integer> getTotaledStacks(ArrayList<ItemStack> stackList)
		{
			// Keys are amount-1 clones, so stacks that differ only in count share a key. For
			// example, 2 sticks and 4 sticks give {stick x1: 6}.
			HashMap<ItemStack,Integer> totaledStacks = new HashMap<ItemStack,Integer>();
			for(ItemStack stack:stackList)
			{
				ItemStack oneOf = stack.clone();
				oneOf.setAmount(1);
				if(totaledStacks.containsKey(oneOf))
				{
					totaledStacks.put(oneOf, totaledStacks.get(oneOf)+stack.getAmount());
				}
				else
				{
					totaledStacks.put(oneOf, stack.getAmount());
				}
			}
			return totaledStacks;
		}
		
		public String produceCraft()
		{
			if(getTargetCraft()!=null)
			{
				if(getOutputSlot()!=-1)
				{
					//create clone of the inventory stack map to manipulate for the recipe getting
					HashMap<ItemStack,Integer> storedTotalStacks = getTotaledStacks(getInputItems());
					
					
					//first get all applicable recipes for the item
					ArrayList<Recipe> recipes;
					
					//creaete params to send back into the next section
					ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
					boolean canCraft=false;
					int amount=1;
					
					//recipe search section
					setFailReason("No Recipe Available");
					recipes = getRecipesFor(getTargetCraft());
					for(Recipe recipe:recipes)
					{
						//every recipe resets canCraft to true and tests it for falses as the iterations happen
						canCraft=true;
						setFailReason("Missing Ingredients");
						
						//get needed ings
						ings = getIngrediants(recipe);
						amount = recipe.getResult().getAmount();
						//get amounts of items needed with max matching amounts stored in a one item stack w/ amount
						HashMap<ItemStack,Integer> recipeTotalledStacks = getTotaledStacks(ings);
						
						//now check hashmaps for amounts and only remove from actual inventory if the amount is there
						for(ItemStack needed:new ArrayList<ItemStack>(recipeTotalledStacks.keySet()))
						{
							// A key matches only if the whole stack apart from its amount is
							// equal, so renamed items or items with lore don't count.
							if(!storedTotalStacks.containsKey(needed))
							{
								//missing
								canCraft=false;
								break;
							}
							else
							{
								//contains go on to amounts check
								if(recipeTotalledStacks.get(needed)>storedTotalStacks.get(needed))
								{
									//need more then is stored in the inventory
									canCraft=false;
									break;
								}
							}
						}
						//still can craft after check
						if(canCraft==true)
							break;
					}
					// ings holds the ingredients of the last recipe tried. When canCraft is true,
					// that is the matched recipe, because the loop broke on it.
					if(canCraft==true)
					{
						//check if outputting Buckets requires more than 1 output storage space
						int buckets=0;
						for(ItemStack stack:ings)
						{
							if(stack.getType().toString().contains("BUCKET"))
								buckets++;
						}
						
						//if it only has 1 free output space or none then cancel if there isnt 2 free spaces for buckets
						if(buckets>0)
						{
							//no space
							if(openSlotCount()<=1)
							{
								canCraft=false;
								setFailReason("No ouput space for buckets");
							}
						}
						
						
						//actually there is enough
						if(canCraft==true)
						{
							//remove the ingrediants
							for(ItemStack stack: ings)
							{
								if(stack!=null)
									TUMaths.removeStackAmount(getInventory(), stack, stack.getAmount());
							}
							//add the post craft item
							ItemStack result = getTargetCraft().clone();
							result.setAmount(amount);
							getInventory().setItem(getOutputSlot(), result);
							//deposit buckets if thats what it was using
							if(buckets>0)
								getInventory().setItem(getOutputSlot(), new ItemStack(Material.BUCKET,buckets));
							
							getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_SHEEP_SHEAR, 0.2f, 1f);
													
							setFailReason("None");
							return "Failed";
						}
					}
				}
				else
					setFailReason("No output space");
			}
			else
				setFailReason("No Target Craft Found");
			
			return "Failed";
		}
		
		private ArrayList<ItemStack> getIngrediants(Recipe recipe) 
		{
		    ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		    
		    if(recipe instanceof ShapedRecipe)//origin is shapped
		    {
		    	ShapedRecipe shaped = (ShapedRecipe) recipe;
		    	Map<Character,ItemStack> ingredientMap = shaped.getIngredientMap();
		    	for(String row : shaped.getShape())
		    		for(char key : row.toCharArray())
		    			ings.add(ingredientMap.get(key));
		    }
		    else if(recipe instanceof ShapelessRecipe)//shapeless
		    {
		    	ShapelessRecipe shapeless = (ShapelessRecipe) recipe;
		    	ings = new ArrayList<ItemStack>(shapeless.getIngredientList());
		    }
		    
		    //remove null items from ing list (empty recipe slots)
		    for(ItemStack s:new ArrayList<>(ings))
		    {
		    	// A shaped ingredient map has null values for grid letters with no item. They are
		    	// dropped so the getType calls below never meet a null.
		    	if(s==null)
		    		ings.remove(s);
		    }
		    return ings;
		}
		
		/**
		 * This cache is static and shared by all crafters, keyed by the target stack, and never
		 * cleared here. Recipes added to the server after the first lookup of a stack are not
		 * seen.
		 */
		private static HashMap<ItemStack,ArrayList<Recipe>> cachedRecipesPerStack = new HashMap<>();
		private static ArrayList<Recipe> getRecipesFor(ItemStack stack)
		{           
		    if(cachedRecipesPerStack.containsKey(stack))
		    {
		    	// A copy is returned so callers can change the list without touching the cache.
		    	return new ArrayList<Recipe>(cachedRecipesPerStack.get(stack));
		    }
		    
		    cachedRecipesPerStack.put(stack, new ArrayList<Recipe>(Bukkit.getServer().getRecipesFor(stack)));
		    return new ArrayList<Recipe>(cachedRecipesPerStack.get(stack));
		}

		
		
		
		
}
