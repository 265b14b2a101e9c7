// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue extends MetadataValue {

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		super(value);
	}
}
