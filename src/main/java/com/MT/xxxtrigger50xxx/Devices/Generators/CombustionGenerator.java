package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.ItemStack;

/**
 * Device that adds grid power every action while its furnace block has burn time, and keeps
 * working as a normal furnace.
 */
public class CombustionGenerator extends Device {
	  
	//serial
		private static final long serialVersionUID = -3929409797254451315L;
		
		public CombustionGenerator(Location loc)
		{
			super(loc);
			//device specific class info
			materialType=Material.FURNACE;
			deviceName="Combustion Generator";
			//refresh rate
			setActionTimer(1);
			setOpenable(true);
			setGridRange(5);
			
			setStoreForm(false);
			
			setPowerGen(10);
		}
		
		@Override
		public ArrayList<String> stackDescription()
		{
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("- Burns fuel supply but outputs power to the connected grid.");
			lore.add("- Fuel sources don't change the amount of power produced.");
			lore.add("- As long as the device is burning, power is being made.");
			lore.add("- This device can still be used as furnace as well!");
			return lore;
		}
				
		@Override
		public void updateUI()
		{
		
		
		}
		
		//int that gets loaded when a furnce is filled but it also makes this countdown
		//before using another furnce load
		private transient int skipSeconds = 0;
		@Override
		public void action()
		{
			if(getGrid()!=null)
			{
				// While skipSeconds counts down, power is added without reading the furnace; each
				// action call removes one second. The field is transient, so after loading it is 0
				// and the furnace is read again.
				if(skipSeconds>0)
				{
					skipSeconds-=1;
				    //add power to grid when powered
				    //only acts like a normal producing device if it is allowed to
				    getGrid().addPower(this, getPowerGen()); 
				    setProducingPower(true);
				    
				    return ;
				}
				// Cleared first so that a furnace with no fuel leaves the device marked as not
				// producing.
				setProducingPower(false);
				
				//its a furnace so cast state to furnace to interact with it
				Furnace furnace = (Furnace) getLocation().getBlock().getState();
				//check if burn time is done add more fuel if so
			    if(furnace.getBurnTime()==0)
			    {
			    	ItemStack fuelStack = furnace.getInventory().getFuel();
			    	if(fuelStack!=null)
			    	{
			    		int amount = fuelStack.getAmount();
				    	// burnTime gives seconds and the furnace takes ticks, at 20 per second.
				    	// Coal gives 80*20=1600 ticks and a coal block 800*20=16000, which still
				    	// fits the short cast below.
				    	int time = burnTime(fuelStack.getType())*20;
				    	//set burn time remaining on furnace
				    	furnace.setBurnTime((short) time);
				    	
				        //set skip seconds so re updating furance busy counter wont be needed
				    	skipSeconds=time/20;
				    	
				    	//update furnace and burntime values
				    	//send changes
				    	furnace.update();
				    	
	
				    
				    	//reove fuel item used
				    	if(amount-1>0)
				    	{
				    		//still more fuel left use it
				    		fuelStack.setAmount(amount-1);
				    		furnace.getInventory().setFuel(fuelStack);
				    	}
				    	else
				    	{
				    		//no more fuel get rid of it
				    		furnace.getInventory().setFuel(new ItemStack(Material.AIR));
				    	}
			    	}
			    }
			    
			    
				//add power to grid when powered
			    if(furnace.getBurnTime()>0)
			    {
					getGrid().addPower(this, getPowerGen());
					setProducingPower(true);
			    }
				
			}
		}
		/**
		 * Burn seconds per fuel item: coal and charcoal 80, coal block 800, any other material 15,
		 * null 0.
		 */
		private int burnTime(Material m)
		{
			if(m!=null)
			{
				if(m.equals(Material.COAL))
					return 80;
				if(m.equals(Material.CHARCOAL))
					return 80;
				if(m.equals(Material.COAL_BLOCK))
					return 800;
				
				return 15;
			}
			
			return 0;
		}
}
