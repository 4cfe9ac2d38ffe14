// Stand-in for Bukkit's scheduler: runs async tasks on a background thread, 50 ms a tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Bukkit async tasks");
		thread.setDaemon(true);
		return thread;
	});
	public final List<Task> tasks = new ArrayList<Task>();

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, period, executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS)));
		// The id is the list size, so it can repeat once cancelTasks removes entries, while Bukkit
		// gives each task a distinct id.
		return tasks.size();
	}

	public void cancelTasks(JavaPlugin plugin) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
			Task task = it.next();
			if (task.owner != plugin) continue;
			task.future.cancel(false);
			it.remove();
		}
	}

	public static class Task {
		public final JavaPlugin owner;
		public final long period;
		private final ScheduledFuture<?> future;

		Task(JavaPlugin owner, long period, ScheduledFuture<?> future) {
			this.owner = owner;
			this.period = period;
			this.future = future;
		}
	}
}
