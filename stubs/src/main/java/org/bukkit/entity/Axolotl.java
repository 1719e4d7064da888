// Stand-in for Bukkit's org.bukkit.entity.Axolotl (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Axolotl extends Animals {}
