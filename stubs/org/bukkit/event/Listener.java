// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.event;

public interface Listener {
}
