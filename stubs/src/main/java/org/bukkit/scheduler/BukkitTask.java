// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask (Paper API), written for IslandCore's calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    void cancel();
}
