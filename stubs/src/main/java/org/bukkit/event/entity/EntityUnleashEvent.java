// Stand-in for Bukkit's org.bukkit.event.entity.EntityUnleashEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityUnleashEvent extends EntityEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final UnleashReason reason;

    public EntityUnleashEvent(Entity entity, UnleashReason reason) {
        super(entity);
        this.reason = reason;
    }

    public UnleashReason getReason() { return reason; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum UnleashReason { HOLDER_GONE, PLAYER_UNLEASH, DISTANCE, UNKNOWN }
}
