// Stand-in for Bukkit's org.bukkit.event.Cancellable (Paper API), written for IslandCore's calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
