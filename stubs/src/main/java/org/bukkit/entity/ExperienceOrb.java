// Stand-in for Bukkit's org.bukkit.entity.ExperienceOrb (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {}
