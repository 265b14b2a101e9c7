// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

/** A map of string keys whose paths are split at '.'. */
public class ConfigurationSection {

	protected Map<String, Object> map;

	protected ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	/** The keys of this section in file order; only deep = false is served. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}

	public Object get(String path) {
		Object o = map;
		for (String key : path.split("\\.")) {
			if (!(o instanceof Map<?, ?> m))
				return null;
			o = m.get(key);
		}
		return o;
	}

	/** Null removes the path and all below it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(m.get(keys[i]) instanceof Map)) {
				if (value == null)
					return;
				m.put(keys[i], new LinkedHashMap<String, Object>());
			}
			m = (Map<String, Object>) m.get(keys[i]);
		}
		if (value == null)
			m.remove(keys[keys.length - 1]);
		else
			m.put(keys[keys.length - 1], value);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map m ? new ConfigurationSection(m) : null;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null || o instanceof Map ? null : o.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0;
	}

	public List<?> getList(String path) {
		return get(path) instanceof List<?> l ? l : null;
	}

	public Location getLocation(String path) {
		return get(path) instanceof Location l ? l : null;
	}
}
