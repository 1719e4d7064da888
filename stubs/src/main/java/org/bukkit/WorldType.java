// Stand-in for Bukkit's org.bukkit.WorldType (Paper API), written for IslandCore's calls.
package org.bukkit;

public enum WorldType { FLAT }
