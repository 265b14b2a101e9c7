// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
