// Stand-in for Bukkit's org.bukkit.WorldBorder (Paper API), written for IslandCore's calls.
package org.bukkit;

public interface WorldBorder {
    double getSize();

    void setSize(double newSize);
}
