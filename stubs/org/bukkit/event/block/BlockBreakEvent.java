// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent {

	private final Block block;

	public BlockBreakEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
