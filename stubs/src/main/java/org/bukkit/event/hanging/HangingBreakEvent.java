// Stand-in for Bukkit's org.bukkit.event.hanging.HangingBreakEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * RemoveCause holds only ENTITY, while Bukkit's also lists explosion, obstruction, physics and
 * default causes.
 */
public class HangingBreakEvent extends HangingEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final RemoveCause cause;
    private boolean cancel;

    public HangingBreakEvent(Hanging hanging, RemoveCause cause) {
        super(hanging);
        this.cause = cause;
    }

    public RemoveCause getCause() { return cause; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum RemoveCause { ENTITY }
}
