// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.inventory;

public class InventoryView {

	private final Inventory topInventory;

	public InventoryView(Inventory topInventory) {
		this.topInventory = topInventory;
	}

	public Inventory getTopInventory() {
		return topInventory;
	}
}
