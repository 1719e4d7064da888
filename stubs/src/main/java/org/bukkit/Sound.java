// Stand-in for Bukkit's org.bukkit.Sound (Paper API), written for IslandCore's calls.
package org.bukkit;

public enum Sound { ENTITY_ENDERMAN_TELEPORT, ENTITY_VILLAGER_DEATH }
