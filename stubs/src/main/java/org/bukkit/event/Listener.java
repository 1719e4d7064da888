// Stand-in for Bukkit's org.bukkit.event.Listener (Paper API), written for IslandCore's calls.
package org.bukkit.event;

public interface Listener {
}
