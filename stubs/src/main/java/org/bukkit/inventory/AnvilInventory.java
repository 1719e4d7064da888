// Stand-in for Bukkit's org.bukkit.inventory.AnvilInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    String getRenameText();

    void setRenameText(String text);
}
