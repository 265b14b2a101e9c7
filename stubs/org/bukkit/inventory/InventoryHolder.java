// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.inventory;

public interface InventoryHolder {
}
