// Stand-in for Bukkit's org.bukkit.event.entity.SheepDyeWoolEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.DyeColor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * The color argument is dropped, so getColor and setColor from Bukkit's event are absent.
 */
public class SheepDyeWoolEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private boolean cancel;

    public SheepDyeWoolEvent(Sheep sheep, DyeColor color, Player player) {
        super(sheep);
        this.player = player;
    }

    @Override
    public Sheep getEntity() { return (Sheep) entity; }

    public Player getPlayer() { return player; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
