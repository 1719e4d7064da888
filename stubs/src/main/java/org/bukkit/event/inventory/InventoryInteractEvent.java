// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryInteractEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

/**
 * Cancelling sets a plain flag, while Bukkit's event keeps a Result instead.
 */
public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
    private boolean cancel;

    public InventoryInteractEvent(InventoryView transaction) { super(transaction); }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
