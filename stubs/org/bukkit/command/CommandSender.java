// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
