// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class BlockState {

	private final Block block;
	private final Material type;
	private byte data;

	public BlockState(Block block, Material type, byte data) {
		this.block = block;
		this.type = type;
		this.data = data;
	}

	public Material getType() {
		return type;
	}

	public MaterialData getData() {
		return new MaterialData(data);
	}

	/** Changes this snapshot only, until update(). */
	public void setRawData(byte data) {
		this.data = data;
	}

	/** Writes the data back to the block, unless the block's type has changed since. */
	public boolean update() {
		if (block.getType() != type)
			return false;
		block.data = data;
		return true;
	}
}
