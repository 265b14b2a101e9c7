// Stand-in for the Bukkit API (stubs/, see README): not part of the plugin.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final HashMap<Long, List<Runnable>> tasks = new HashMap<>();
	private long currentTick;

	/** Runs the task after delay ticks; 0 is the next tick, as 1 is. */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(currentTick + Math.max(delay, 1), tick -> new ArrayList<>()).add(task);
	}

	/** One tick: the tasks due run in the order they were scheduled. */
	public void tick() {
		List<Runnable> due = tasks.remove(++currentTick);
		if (due == null)
			return;
		for (Runnable task : due) {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
