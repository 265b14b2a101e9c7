// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.entity;

import org.bukkit.Location;

public class Shulker extends Entity {

	public Shulker(Location location) {
		super(location, 1, 1);
	}

	// Nothing in this world has AI.
	public void setAI(boolean ai) {
	}
}
