/*
 * A dispenser device that raises the overdrive count of the mover its front face points into. On
 * each action, when powered and the grid has its idle power, it draws that power and attaches to
 * an adjacent mover once, adding one to that mover's count. When the grid runs short, or on
 * cleanup, it takes that one back off. The connected field records which mover it counted toward,
 * so each increment is paired with one decrement.
 */
package com.MT.xxxtrigger50xxx.Devices;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Directional;

public class OverDriver extends Device {
	private static final long serialVersionUID = -3929401797254451315L;

	public OverDriver(Location loc) {
		super(loc);
		this.materialType = Material.DISPENSER;
		this.deviceName = "Overdriver";

		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(0);
		this.setIdlePower(2);
		this.setStoreForm(false);
	}

	private Mover getConnectedMover() {
		Block block = getLocation().getBlock();
		// The block data is cast to Directional, so the block must be a directional type such as
		// the dispenser set here.
		Directional directional = (Directional) block.getBlockData();
		Location moverLoc = block.getRelative(directional.getFacing()).getLocation();
		if (Mover.isMover(moverLoc)) {
			return Mover.getMover(moverLoc);
		}

		return null;
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add("- This should be placed facing into a mover with a motor.");
		lore.add("- Doing so will overdrive it. This will increase belt speed.");
		lore.add("- A mover can be overdriven by 3 overdrivers max.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void cleanup() {
		if (connected != null) {
			connected.setOverDrive(connected.getOverDrive() - 1);
			connected = null;
		}
	}

	/**
	 * Transient, so after deserialization the device starts unattached and re-attaches on its next
	 * powered action.
	 */
	private transient Mover connected = null;

	@Override
	public void action() {
		if (this.isPowered()) {
			if (this.getGrid().hasPower(getIdlePower())) {
				this.getGrid().consumePower(this, getIdlePower());
				this.setConsumingPower(true);
				Mover mover = getConnectedMover();

				if (connected == null) {
					if (mover != null) {
						connected = mover;
						mover.setOverDrive(mover.getOverDrive() + 1);
					}
				} else {
					// A mover that is no longer valid is dropped without changing its count.
					if (!connected.isValidMover()) {
						connected = null;
					}
				}
			} else {
				if (connected != null) {
					connected.setOverDrive(connected.getOverDrive() - 1);
					connected = null;
				}
			}
		}
	}
}
