// Stand-in for Bukkit's org.bukkit.event.player.PlayerUnleashEntityEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityUnleashEvent;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerUnleashEntityEvent extends EntityUnleashEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final EquipmentSlot hand;
    private boolean cancel;

    public PlayerUnleashEntityEvent(Entity entity, Player player, EquipmentSlot hand) {
        super(entity, UnleashReason.PLAYER_UNLEASH);
        this.player = player;
        this.hand = hand;
    }

    public PlayerUnleashEntityEvent(Entity entity, Player player) { this(entity, player, EquipmentSlot.HAND); }

    public Player getPlayer() { return player; }

    public EquipmentSlot getHand() { return hand; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
