package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Device that adds grid power every action while the sun is up over its world.
 */
public class SolarPanel extends Device {
	private static final long serialVersionUID = -2186043187713964582L;

	public SolarPanel(Location loc) {
		super(loc);
		this.materialType = Material.DAYLIGHT_DETECTOR;
		this.deviceName = "Solar Panel";

		setActionTimer(1);
		setGridRange(5);
		setStoreForm(false);

		setPowerGen(5);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Outputs power to the connected grid while the sun is up.");
		lore.add("- Makes no power at night.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
		if (getGrid() != null) {
			if (isSunUp()) {
				getGrid().addPower(this, getPowerGen());
				setProducingPower(true);
			} else {
				setProducingPower(false);
			}
		}
	}

	/**
	 * Sunrise starts at time 23000 and night at 13000, in ticks of the 24000-tick day.
	 */
	private boolean isSunUp() {
		long time = getLocation().getWorld().getTime() % 24000;
		return time < 13000 || time >= 23000;
	}
}
