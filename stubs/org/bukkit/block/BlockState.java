// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class BlockState {

	private final Material type;
	private byte data;

	public BlockState(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public Material getType() {
		return type;
	}

	public MaterialData getData() {
		return new MaterialData(data);
	}

	/** Changes this snapshot only. */
	public void setRawData(byte data) {
		this.data = data;
	}
}
