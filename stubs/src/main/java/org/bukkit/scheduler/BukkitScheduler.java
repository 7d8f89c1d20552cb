// Stand-in for the Bukkit API 1.12.2 (org.bukkit.scheduler.BukkitScheduler).
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	List<BukkitTask> getPendingTasks();
}
