// Stand-in for Bukkit's org.bukkit.event.entity.PlayerLeashEntityEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

/**
 * The leash holder argument is dropped, unlike Bukkit's event, whose getLeashHolder returns it.
 */
public class PlayerLeashEntityEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity entity;
    private final Player player;
    private final EquipmentSlot hand;
    private boolean cancel;

    public PlayerLeashEntityEvent(Entity what, Entity leashHolder, Player leasher, EquipmentSlot hand) {
        this.entity = what;
        this.player = leasher;
        this.hand = hand;
    }

    public PlayerLeashEntityEvent(Entity what, Entity leashHolder, Player leasher) { this(what, leashHolder, leasher, EquipmentSlot.HAND); }

    public Entity getEntity() { return entity; }

    public Player getPlayer() { return player; }

    public EquipmentSlot getHand() { return hand; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
