// Stand-in for Bukkit's org.bukkit.event.entity.EntityUnleashEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

/**
 * The reason argument is discarded, unlike Bukkit's event, which returns it from getReason.
 */
public class EntityUnleashEvent extends EntityEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    public EntityUnleashEvent(Entity entity, UnleashReason reason) {
        super(entity);
    }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum UnleashReason { PLAYER_UNLEASH }
}
