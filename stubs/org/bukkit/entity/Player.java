// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Player extends Entity implements CommandSender {

	/** A player has only the permissions granted here. */
	public final Set<String> permissions = new HashSet<>();
	public final List<String> messages = new ArrayList<>();
	private final Inventory inventory = new Inventory(36, "Inventory");
	public int heldSlot;
	public Inventory openInventory;
	public boolean sneaking;
	private Vector velocity = new Vector(0, 0, 0);

	public Player(Location location) {
		super(location, 0.6, 1.8);
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(ChatColor.stripColor(message));
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItem(heldSlot);
	}

	public void openInventory(Inventory inventory) {
		this.openInventory = inventory;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	/** A player is online from joining until the server stops. */
	public boolean isOnline() {
		return true;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	/** One tick's move by the velocity, which is then spent. */
	public void move() {
		location.add(velocity.getX(), velocity.getY(), velocity.getZ());
		velocity = new Vector(0, 0, 0);
	}
}
