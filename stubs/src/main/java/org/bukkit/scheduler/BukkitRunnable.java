// Stand-in for the Bukkit API 1.12.2 (org.bukkit.scheduler.BukkitRunnable).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * No check against scheduling twice, which Bukkit rejects.
	 */
	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
	}

	public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
		return Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
	}
}
