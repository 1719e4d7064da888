// Stand-in for Bukkit's org.bukkit.event.entity.EntityTargetEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Ignores reason, so there is no getReason as in Bukkit.
 */
public class EntityTargetEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private Entity target;
    private boolean cancel;

    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
        super(entity);
        this.target = target;
    }

    public Entity getTarget() { return target; }

    public void setTarget(Entity target) { this.target = target; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum TargetReason { CLOSEST_PLAYER }
}
