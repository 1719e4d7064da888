// Stand-in for Bukkit's org.bukkit.inventory.JukeboxInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface JukeboxInventory extends Inventory {}
