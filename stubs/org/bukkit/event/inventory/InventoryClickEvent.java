// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Cancelling only sets a flag nothing reads, unlike Bukkit, where it stops the click.
 */
public class InventoryClickEvent {

	private final InventoryView view;
	private final ItemStack currentItem;
	private final boolean shiftClick;
	private final Player whoClicked;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, ItemStack currentItem, boolean shiftClick, Player whoClicked) {
		this.view = view;
		this.currentItem = currentItem;
		this.shiftClick = shiftClick;
		this.whoClicked = whoClicked;
	}

	public InventoryView getView() {
		return view;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
