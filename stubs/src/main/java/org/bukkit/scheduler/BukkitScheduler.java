// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

/** Runs tasks by server ticks: a delay below one runs on the next tick; a period of 0 runs once. */
public final class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0).getTaskId();
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period));
	}

	public void cancelTasks(Plugin plugin) {
		tasks.forEach(t -> {
			if (t.owner == plugin)
				t.cancel();
		});
	}

	private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
		if (plugin == null || !plugin.isEnabled())
			throw new IllegalStateException("Plugin attempted to register a task while not enabled");
		BukkitTask t = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(1, delay), period);
		tasks.add(t);
		return t;
	}

	/** (host) One server tick: runs every task that is due, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		for (BukkitTask t : new ArrayList<>(tasks)) {
			if (t.cancelled || t.nextRun > currentTick)
				continue;
			if (t.period > 0)
				t.nextRun += t.period;
			else
				t.cancelled = true;
			try {
				t.task.run();
			} catch (Throwable e) {
				StandInServer.report("Task " + t.id + " of " + t.owner.getName() + " threw", e);
			}
		}
		tasks.removeIf(t -> t.cancelled);
	}
}
