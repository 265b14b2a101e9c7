// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.metadata;

public class MetadataValue {

	private final Object value;

	protected MetadataValue(Object value) {
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}

	/** A number, or the number that a text value spells. */
	public int asInt() {
		return value instanceof Number n ? n.intValue() : Integer.parseInt(asString());
	}

	@Override
	public String toString() {
		return asString();
	}
}
