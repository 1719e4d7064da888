// Stand-in for Bukkit's org.bukkit.event.inventory.ClickType (Paper API), written for IslandCore's calls.
package org.bukkit.event.inventory;

/**
 * Only four of Bukkit's click types exist here.
 */
public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT;

    public boolean isLeftClick() { return this == LEFT || this == SHIFT_LEFT; }

    public boolean isRightClick() { return this == RIGHT || this == SHIFT_RIGHT; }
}
