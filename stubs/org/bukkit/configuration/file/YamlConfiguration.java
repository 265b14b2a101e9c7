// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and saved to a YAML file; a Location is stored as a map marked "==". */
public class YamlConfiguration extends ConfigurationSection {

	public YamlConfiguration() {
		super(new LinkedHashMap<>());
	}

	/** A missing or empty file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		if (file.exists()) {
			try {
				if (fromYaml(new Yaml().load(Files.readString(file.toPath()))) instanceof Map m)
					c.map = m;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return c;
	}

	/**
	 * Parent folders are not made here, whereas Bukkit's save creates them before writing.
	 */
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(toYaml(map)));
	}

	private static Object toYaml(Object o) {
		if (o instanceof Location l) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("==", "org.bukkit.Location");
			m.put("world", l.getWorld().getName());
			m.put("x", l.getX());
			m.put("y", l.getY());
			m.put("z", l.getZ());
			m.put("yaw", (double) l.getYaw());
			m.put("pitch", (double) l.getPitch());
			return m;
		}
		if (o instanceof Map<?, ?> m) {
			Map<Object, Object> out = new LinkedHashMap<>();
			m.forEach((k, v) -> out.put(toYaml(k), toYaml(v)));
			return out;
		}
		if (o instanceof List<?> l) {
			List<Object> out = new ArrayList<>();
			l.forEach(e -> out.add(toYaml(e)));
			return out;
		}
		return o;
	}

	/** Keys become strings, except a Location that keys a map. */
	private static Object fromYaml(Object o) {
		if (o instanceof Map<?, ?> m) {
			if (m.containsKey("=="))
				return new Location(Bukkit.getWorld((String) m.get("world")), number(m, "x"), number(m, "y"), number(m, "z"), (float) number(m, "yaw"), (float) number(m, "pitch"));
			Map<Object, Object> out = new LinkedHashMap<>();
			m.forEach((k, v) -> out.put(k instanceof Map ? fromYaml(k) : String.valueOf(k), fromYaml(v)));
			return out;
		}
		if (o instanceof List<?> l) {
			List<Object> out = new ArrayList<>();
			l.forEach(e -> out.add(fromYaml(e)));
			return out;
		}
		return o;
	}

	private static double number(Map<?, ?> m, String key) {
		return ((Number) m.get(key)).doubleValue();
	}
}
