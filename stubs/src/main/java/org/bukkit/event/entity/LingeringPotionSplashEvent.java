// Stand-in for Bukkit's org.bukkit.event.entity.LingeringPotionSplashEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.HandlerList;

/**
 * Keeps the cloud it is given for getAreaEffectCloud, while the hit entity, block and face go to
 * ProjectileHitEvent, which drops them.
 */
public class LingeringPotionSplashEvent extends ProjectileHitEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final AreaEffectCloud cloud;

    public LingeringPotionSplashEvent(ThrownPotion potion, AreaEffectCloud entity) { this(potion, null, null, null, entity); }

    public LingeringPotionSplashEvent(ThrownPotion potion, Entity hitEntity, Block hitBlock, BlockFace hitFace, AreaEffectCloud entity) {
        super(potion, hitEntity, hitBlock, hitFace);
        this.cloud = entity;
    }

    @Override
    public ThrownPotion getEntity() { return (ThrownPotion) entity; }

    public AreaEffectCloud getAreaEffectCloud() { return cloud; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
