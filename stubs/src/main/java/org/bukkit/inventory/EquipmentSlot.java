// Stand-in for Bukkit's org.bukkit.inventory.EquipmentSlot (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

/**
 * Only the hands; Bukkit also has FEET, LEGS, CHEST and HEAD.
 */
public enum EquipmentSlot { HAND, OFF_HAND }
