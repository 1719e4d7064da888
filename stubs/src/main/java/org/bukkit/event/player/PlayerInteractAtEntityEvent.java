// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractAtEntityEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

/**
 * The click position is dropped, so getClickedPosition from Bukkit's event is absent.
 */
public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, Vector position) { this(who, clickedEntity, position, EquipmentSlot.HAND); }

    public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, Vector position, EquipmentSlot hand) {
        super(who, clickedEntity, hand);
    }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
