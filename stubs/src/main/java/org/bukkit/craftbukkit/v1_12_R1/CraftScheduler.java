// Stand-in for the server's scheduler (CraftBukkit 1.12.2): sync tasks run on the main thread at their tick,
// 20 ticks a second; async tasks run on other threads and stay pending until they are done.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private final ExecutorService async = Executors.newCachedThreadPool();
	private final CraftServer server;
	private long currentTick;

	private class Task implements BukkitTask {
		private final Plugin owner;
		private final Runnable runnable;
		private final long period;
		private long nextRun;

		Task(Plugin owner, Runnable runnable, long delay, long period) {
			this.owner = owner;
			this.runnable = runnable;
			this.nextRun = currentTick + Math.max(delay, 1);
			this.period = period;
		}

		public Plugin getOwner() {
			return owner;
		}

		public boolean isSync() {
			return period > 0;
		}

		public void cancel() {
			tasks.remove(this);
		}
	}

	CraftScheduler(CraftServer server) {
		this.server = server;
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		// Any period below 1 repeats every tick here; in CraftBukkit a period of -1 runs the task
		// once.
		Task task = new Task(plugin, runnable, delay, Math.max(period, 1));
		tasks.add(task);
		return task;
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
		Task task = new Task(plugin, runnable, 0, 0);
		tasks.add(task);
		async.execute(() -> {
			try {
				runnable.run();
			} catch (RuntimeException e) {
				server.error("async task", e);
			} finally {
				task.cancel();
			}
		});
		return task;
	}

	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<>(tasks);
	}

	/** One tick of the main thread: runs each sync task that is due, then schedules its next run. */
	void tick() {
		currentTick++;
		for (Task task : tasks) {
			if (task.isSync() && task.nextRun <= currentTick) {
				task.nextRun = currentTick + task.period;
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					server.error("task", e);
				}
			}
		}
	}

	void shutdown() {
		tasks.removeIf(Task::isSync);
		async.shutdown();
	}
}
