/*
 * Tracks one power network. It holds a map of devices to the device each joined through, and a
 * shared pool that generators fill and consumers drain. Batteries cover any shortfall. A timer
 * runs each second, moves leftover pool power into batteries, empties the pool and snapshots rates
 * for display. While the power system is off, queries report plenty of power or true, and
 * consumption does nothing.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.scheduler.BukkitRunnable;

public class PowerGrid {

	
	/**
	 * A null value marks a grid source; any other value is the neighbour the device connected
	 * through.
	 */
	public HashMap<Device,Device> deviceConnections = new HashMap<Device,Device>();
	private int power = 0;
	private int lastConsume = 0; //keep track for config gui
	private int lastGenerate = 0;
	
	public PowerGrid(Device source) {
		if(source == null) return;
		addDevice(source,null);
		
		//run every 1 second
		new BukkitRunnable() {
			
			@Override
			public void run() {
				if(deviceConnections.keySet().size() == 0) {
					this.cancel();
					return;					
				}
				
				// Charges batteries in map order. E.g. with a pool of 50, battery A missing 30 and
				// B missing 40, A gets 30 and B gets 20, then the loop stops.
				if(power > 0) {
				  for(Device device : new ArrayList<>(deviceConnections.keySet())) {
					  if(device instanceof Battery2) {
						  Battery2 battery = (Battery2)device;
						  
						  if(battery.getUncharged() > 0) {
							  
							  int chargeAmount = 0;
							  if(battery.getUncharged() >= power)
								  chargeAmount = power;
							  else
								  chargeAmount = battery.getUncharged();
							  
							  power = power - chargeAmount;
							  battery.addPower(chargeAmount);
							  
							  if(power <= 0) break;
						  }
					  }					  
				  }
				  	
				power = 0; //reset power every second to enforce importance of rotation
				
//for config gui to keep it from flickering zero				 
lastConsume = getConsumeRate();
// The snapshots and clearing happen only in seconds that began with positive power; otherwise the
// previous values and source maps stay.
lastGenerate = getGenerationRate();
generatorSources.clear();
consumerSources.clear();
				}	

					
			}
		}.runTaskTimer(MineMain.getPlugin(), 1, 1 * 20);
		
	}
	
	public void addDevice(Device device,Device connectingFrom) {	
		// A device already present keeps its first link; adding it again changes nothing.
		if(!deviceConnections.containsKey(device)) {			
			//connect the parts			
			deviceConnections.put(device,connectingFrom);			
		}
	}
	public void removeDevice(Device device) {
		deviceConnections.remove(device);
	}
	
	//null as connecting from mean itself
	public boolean isGridSource(Device device) {		
		if(!MineMain.usingPowerSystem())
			return true;
		
		
		if(deviceConnections.containsKey(device) && deviceConnections.get(device) == null)
			return true;
		
		return false;
	}
	
	public boolean isConnected(Device device) {
		if(!MineMain.usingPowerSystem())
			return true;
		
		//has connection and it is not removed
		if(deviceConnections.containsKey(device) && deviceConnections.get(device) != null) {
			Device connectedTo = deviceConnections.get(device);
			// Checks only the immediate neighbour, not a path back to a source.
			if(!connectedTo.isRemoved())
				return true;			
		}
		return false;		
	}
	
	public int gridSize() {		
		return deviceConnections.keySet().size();
	}
	
	
	public int getPower() {
		if(!MineMain.usingPowerSystem()) return 100000;
		return power;
	}
	
	public boolean hasPower(int powerAmount) {
		if(!MineMain.usingPowerSystem())
			return true;
		
		int needed = powerAmount;
		
		// Uses the pool first, then batteries for the rest: needing 100 with 40 pooled and 70
		// stored succeeds, because only 60 remains to cover.
		if(power >= needed)
			return true;
		needed = needed - power;
		
		if(batteryPower() >= needed)
			return true;
		
		return false;
	}
	
	
	/**
	 * Keyed by device, so repeated draws in one second overwrite rather than add.
	 */
	private HashMap<Device,Integer> consumerSources = new HashMap<Device,Integer>();    // so double consume is tracked/not registered again and again
	public void consumePower(Device device,int powerAmount) {
		if(!MineMain.usingPowerSystem()) return;
		
		if(power >= powerAmount) {
			power = power - powerAmount;		
			if(power < 0)
				power = 0;
			
			consumerSources.put(device,powerAmount);
		}
		else {
			//not enough in power just take from batteries
			int needed = powerAmount;
			// If batteries cannot cover the shortfall, nothing is taken and nothing is recorded.
			// E.g. pool 30, need 50, batteries 10 and 40: the pool empties, the first battery
			// gives 10 and the second gives 10.
			if(batteryPower() >= needed - power) {
				needed = needed - power;
				power = 0;
				
				consumerSources.put(device,powerAmount);
				
				for(Device check : new ArrayList<>(deviceConnections.keySet())) {
					if(check instanceof Battery2) {
						Battery2 battery = (Battery2)check;
						if(battery.getStored() > 0) {
							if(battery.getStored() >= needed) {
								battery.removePower(needed);
								return;								
							}
							else {
								needed = needed - battery.getStored();
								battery.removePower(battery.getStored()); //remove all it has
							}
								
						}		
					}
				}
				
			}
		}
		
	}
	
	
	private HashMap<Device,Integer> generatorSources = new HashMap<Device,Integer>();    // so power addition is tracked by generator

	public void addPower(Device sender,int powerAmount) {
		// The map keeps each sender's latest amount, while the pool adds every call.
		generatorSources.put(sender,powerAmount);		
		power = power + powerAmount;		
	}	

	//battery power and capacity
	public int batteryPower() {
		if(!MineMain.usingPowerSystem()) return 100000;
		
		int amount = 0;
		for(Device check : new ArrayList<>(deviceConnections.keySet()))
			if(check instanceof Battery2) {
				Battery2 battery = (Battery2)check;
				amount = amount + battery.getStored(); 
			}
		return amount;
	}
	
	public int batteryMaxCapacity() {
		if(!MineMain.usingPowerSystem()) return 100000;
		
		int amount = 0;
		for(Device check : new ArrayList<>(deviceConnections.keySet()))
			if(check instanceof Battery2) {
				Battery2 battery = (Battery2)check;
				amount = amount + battery.getCapacity(); 
			}
		return amount;
	}
	
	public int getGenerationRate() {
		int rate = 0;
		for(Device device : generatorSources.keySet()) {
			rate = rate + generatorSources.get(device);
		}
		
		return rate;
	}
	
	public int getConsumeRate() {
		int rate = 0;
		for(Device device : consumerSources.keySet()) {
			rate = rate + consumerSources.get(device);
		}
		
		return rate;
	}
	
	public int getLastConsume() {
		return lastConsume;
	}
	public int getLastGenerate() {
		return lastGenerate;
	}
	
}
