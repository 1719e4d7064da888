// Stand-in for Bukkit's org.bukkit.entity.Tameable (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Tameable extends Animals {
    boolean isTamed();
}
