// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryType (Paper API), written for IslandCore's calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), DISPENSER(9), DROPPER(9), HOPPER(5), ANVIL(3), PLAYER(41);

    private final int size;

    InventoryType(int defaultSize) { this.size = defaultSize; }

    public int getDefaultSize() { return size; }
}
