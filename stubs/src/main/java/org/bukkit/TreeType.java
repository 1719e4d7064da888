// Stand-in for Bukkit's org.bukkit.TreeType (Paper API), written for IslandCore's calls.
package org.bukkit;

public enum TreeType { TREE }
