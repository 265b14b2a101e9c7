/*
 * Models one floor of a named lift: its height, display name, numeric id and the door blocks that
 * are cleared and restored. Door data is a list of maps from block location to a "material:data"
 * string. openDoor empties those blocks to air, closeDoor rebuilds them, and updateDoor reloads
 * the list from saves.yml under Lifts.<lift>.floors.<id>.door.
 */
package de.lorrorel.lift;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.YamlConfiguration;

public class Floor {
	
	private String lift;
	private double level;
	private String name;
	/**
	 * Each map entry pairs a block location with its saved material name and raw data byte, joined
	 * by a colon.
	 */
	private ArrayList<HashMap<Location, String>> door;
	private int id;
	
	public Floor(String lift, double level, String name, ArrayList<HashMap<Location, String>> door, int id) {
		this.lift = lift;
		this.level = level;
		this.name = name;
		this.door = door;
		this.id = id;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		// Logs the floor's name when the object is finalized.
		System.out.println(getName() + " wurde als löschbar markiert");
	}
	
	//update door
	@SuppressWarnings("unchecked")
	public void updateDoor() {
		File file = new File("plugins/Lift/saves.yml");
    	YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
    	ArrayList<HashMap<Location, String>> saved = (ArrayList<HashMap<Location, String>>) c.getList("Lifts." + lift + ".floors." + id + ".door");
    	// A missing path yields an empty list, so openDoor and closeDoor then loop over nothing.
    	door = (saved == null) ? new ArrayList<HashMap<Location, String>>() : saved;
	}

	// Open door
	public void openDoor() {
		for (HashMap<Location, String> map : door) {
			for (Location loc : map.keySet()) {
				loc.getBlock().setType(Material.AIR);
			}
		}
	}

	// Close door
	public void closeDoor() {
		for (HashMap<Location, String> map : door) {
			for (Location loc : map.keySet()) {
				// A stored string such as "STONE:0" is split for the material name and again for
				// the data byte. The block type is set before its state is read so the raw data
				// applies to the new block.
				loc.getBlock().setType(Material.getMaterial(map.get(loc).split(":")[0]));
				BlockState state = loc.getBlock().getState();
				state.setRawData(Byte.parseByte(map.get(loc).split(":")[1]));
				state.update();
			}
		}
	}
	
	////////////////////
	//    Getters    //
	//////////////////
	
	public String getLift() {
		return lift;
	}

	public double getLevel() {
		return level;
	}
	
	public String getName() {
		return name;
	}

	public ArrayList<HashMap<Location, String>> getDoor() {
		return door;
	}
	
	public int getId() {
		return id;
	}
}
