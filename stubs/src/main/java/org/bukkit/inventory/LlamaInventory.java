// Stand-in for Bukkit's org.bukkit.inventory.LlamaInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface LlamaInventory extends AbstractHorseInventory {}
