// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.inventory;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public void clear() {
		Arrays.fill(items, null);
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Each item goes into the first empty slot. */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) {
			int slot = Arrays.asList(items).indexOf(null);
			if (slot >= 0)
				items[slot] = item;
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("\"" + ChatColor.stripColor(title) + "\"");
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null)
				s.append("\n  ").append(i).append(": ").append(items[i]);
		}
		return s.toString();
	}
}
