// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.World;

/** An entity with a box as wide and high as in Minecraft, standing at its location's middle. */
public class Entity {

	protected Location location;
	protected double width, height;
	private final Set<String> tags = new HashSet<>();
	private final List<Entity> passengers = new ArrayList<>();
	private String customName;

	public Entity(Location location, double width, double height) {
		this.location = location.clone();
		this.width = width;
		this.height = height;
		getWorld().entities.add(this);
	}

	/** The other entities whose boxes meet this box grown by x, y and z. */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<>();
		for (Entity e : getWorld().entities) {
			if (e != this && Math.abs(e.location.getX() - location.getX()) < (e.width + width) / 2 + x
					&& Math.abs(e.location.getZ() - location.getZ()) < (e.width + width) / 2 + z
					&& e.location.getY() < location.getY() + height + y && location.getY() - y < e.location.getY() + e.height)
				list.add(e);
		}
		return list;
	}

	public Set<String> getScoreboardTags() {
		return tags;
	}

	public void addScoreboardTag(String tag) {
		tags.add(tag);
	}

	public void remove() {
		getWorld().entities.remove(this);
	}

	/** The passengers go along, each 0.75 above. */
	public void teleport(Location location) {
		this.location = location.clone();
		passengers.forEach(this::seat);
	}

	public List<Entity> getPassengers() {
		return new ArrayList<>(passengers);
	}

	public void addPassenger(Entity passenger) {
		passengers.add(passenger);
		seat(passenger);
	}

	public void removePassenger(Entity passenger) {
		passengers.remove(passenger);
	}

	private void seat(Entity passenger) {
		passenger.location = location.clone().add(0, 0.75, 0);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}

	public void setCustomName(String name) {
		this.customName = name;
	}

	// This world has no damage, sound or gravity, and every name is shown.
	public void setInvulnerable(boolean flag) {
	}

	public void setSilent(boolean flag) {
	}

	public void setGravity(boolean flag) {
	}

	public void setCustomNameVisible(boolean flag) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + tags + " at " + location + (customName == null ? "" : " \"" + ChatColor.stripColor(customName) + "\"");
	}
}
