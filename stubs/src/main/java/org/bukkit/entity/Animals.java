// Stand-in for Bukkit's org.bukkit.entity.Animals (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
    void setBreed(boolean breed);
}
