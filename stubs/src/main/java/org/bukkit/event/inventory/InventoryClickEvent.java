// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent (Paper API); the constructor is the stand-in server's (view, raw slot, click).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() { return rawSlot; }

    // Raw slots past the top inventory cover the player's storage (slots 9-35) and then the hotbar (0-8).
    public int getSlot() {
        // Unlike Bukkit, armor and crafting slots get no special mapping here.
        int top = transaction.getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        int slot = rawSlot - top;
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ClickType getClick() { return click; }

    public boolean isLeftClick() { return click.isLeftClick(); }

    public boolean isRightClick() { return click.isRightClick(); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
