// Stand-in for Bukkit's org.bukkit.GameEvent (Paper API), written for IslandCore's calls.
package org.bukkit;

public abstract class GameEvent {}
