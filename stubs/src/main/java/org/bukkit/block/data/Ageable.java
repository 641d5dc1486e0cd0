// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {
	private final int maximumAge;
	private int age;

	public Ageable(Material material, int maximumAge) {
		super(material);
		this.maximumAge = maximumAge;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		if (age < 0 || age > maximumAge)
			throw new IllegalArgumentException("age " + age + " is outside 0.." + maximumAge);
		this.age = age;
	}

	public int getMaximumAge() {
		return maximumAge;
	}
}
