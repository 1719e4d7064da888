// Stand-in for Bukkit's org.bukkit.entity.Parrot (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Parrot extends Animals {}
