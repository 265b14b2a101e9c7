// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {

	public ArmorStand(Location location) {
		super(location, 0.5, 1.975);
	}

	/** A small stand is half as wide and high. */
	public void setSmall(boolean small) {
		width = small ? 0.25 : 0.5;
		height = small ? 0.9875 : 1.975;
	}

	// Nothing in this world is drawn or unloaded.
	public void setVisible(boolean visible) {
	}

	public void setRemoveWhenFarAway(boolean remove) {
	}
}
