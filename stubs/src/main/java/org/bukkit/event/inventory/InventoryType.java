// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryType (Paper API), written for IslandCore's calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    ANVIL(3);

    private final int size;

    InventoryType(int defaultSize) { this.size = defaultSize; }

    public int getDefaultSize() { return size; }
}
