// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static World getWorld(String name) {
		return server.world.getName().equals(name) ? server.world : null;
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is dropped, while Bukkit's inventory keeps it as its holder.
		return new Inventory(size, title);
	}
}
