// Stand-in for Bukkit's org.bukkit.event.player.PlayerFishEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

/**
 * State holds only CAUGHT_ENTITY, while Bukkit's lists others such as FISHING and CAUGHT_FISH, and
 * getExpToDrop is absent here.
 */
public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity entity;
    private final FishHook hookEntity;
    private final EquipmentSlot hand;
    private final State state;
    private boolean cancel;

    public PlayerFishEvent(Player player, Entity entity, FishHook hookEntity, EquipmentSlot hand, State state) {
        super(player);
        this.entity = entity;
        this.hookEntity = hookEntity;
        this.hand = hand;
        this.state = state;
    }

    public PlayerFishEvent(Player player, Entity entity, FishHook hookEntity, State state) { this(player, entity, hookEntity, null, state); }

    public Entity getCaught() { return entity; }

    public FishHook getHook() { return hookEntity; }

    public EquipmentSlot getHand() { return hand; }

    public State getState() { return state; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum State { CAUGHT_ENTITY }
}
