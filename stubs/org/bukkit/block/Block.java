// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.block;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Block {

	private final Location location;
	private Material type = Material.AIR;
	byte data;
	private final Map<String, MetadataValue> metadata = new HashMap<>();
	/** The text of a sign. */
	public String[] lines = {"", "", "", ""};

	public Block(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		this.data = 0;
	}

	/** A snapshot: changing it leaves the block as it is. */
	public BlockState getState() {
		return new BlockState(this, type, data);
	}

	public List<MetadataValue> getMetadata(String key) {
		return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
	}

	public void setMetadata(String key, MetadataValue value) {
		metadata.put(key, value);
	}

	public void removeMetadata(String key, Plugin owningPlugin) {
		// The plugin is ignored, so the key's value goes, whereas Bukkit removes only
		// owningPlugin's value.
		metadata.remove(key);
	}

	@Override
	public String toString() {
		return type + (data == 0 ? "" : ":" + data) + " at " + location + (metadata.isEmpty() ? "" : " " + metadata) + (type.name().endsWith("SIGN") ? " " + ChatColor.stripColor(Arrays.toString(lines)) : "");
	}
}
