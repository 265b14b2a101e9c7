// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit;

public enum Material {
	AIR, STONE, GLASS, IRON_BLOCK, OAK_SIGN, EMERALD, BLUE_WOOL, RED_WOOL, LIME_WOOL;

	/** The material of that name, or null for an unknown name. */
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
