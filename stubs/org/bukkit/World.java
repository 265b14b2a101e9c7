// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Shulker;

public class World {

	private final String name;
	/** Every entity in this world, in the order they were made. */
	public final List<Entity> entities = new ArrayList<>();
	private final Map<List<Integer>, Block> blocks = new LinkedHashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A block keeps its object, and so its metadata, for as long as the world runs. */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(new Location(this, x, y, z)));
	}

	public Collection<Block> getBlocks() {
		return blocks.values();
	}

	public <T extends Entity> T spawn(Location location, Class<T> clazz) {
		return clazz.cast(clazz == Shulker.class ? new Shulker(location) : new ArmorStand(location));
	}
}
