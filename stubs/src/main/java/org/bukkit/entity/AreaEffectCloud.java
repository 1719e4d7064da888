// Stand-in for Bukkit's org.bukkit.entity.AreaEffectCloud (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface AreaEffectCloud extends Entity {
    int getDuration();
}
