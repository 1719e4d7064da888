// Stand-in for Bukkit's org.bukkit.Raid (Paper API), written for IslandCore's calls.
package org.bukkit;

public interface Raid {}
