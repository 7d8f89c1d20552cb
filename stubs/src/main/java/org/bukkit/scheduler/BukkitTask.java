// Stand-in for the Bukkit API 1.12.2 (org.bukkit.scheduler.BukkitTask).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {
	Plugin getOwner();

	boolean isSync();

	void cancel();
}
