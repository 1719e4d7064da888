// Stand-in for Bukkit's org.bukkit.event.entity.ProjectileHitEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * The hit entity, block and face are discarded, so getHitEntity, getHitBlock and getHitBlockFace
 * from Bukkit's event are absent.
 */
public class ProjectileHitEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancel;

    public ProjectileHitEvent(Projectile projectile) { this(projectile, null, null, null); }

    public ProjectileHitEvent(Projectile projectile, Entity hitEntity, Block hitBlock, BlockFace hitFace) {
        super(projectile);
    }

    @Override
    public Projectile getEntity() { return (Projectile) entity; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
