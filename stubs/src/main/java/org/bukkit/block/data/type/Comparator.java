// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.Directional;

public class Comparator extends Directional {
	public enum Mode {
		COMPARE, SUBTRACT
	}

	private Mode mode = Mode.COMPARE;

	public Comparator(Material material) {
		super(material);
	}

	public Mode getMode() {
		return mode;
	}

}
