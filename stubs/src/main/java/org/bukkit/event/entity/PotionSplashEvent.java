// Stand-in for Bukkit's org.bukkit.event.entity.PotionSplashEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.HandlerList;

/**
 * Stores the intensity map but has no getIntensity or setIntensity as Bukkit's event does, so
 * callers can only read the affected entities.
 */
public class PotionSplashEvent extends ProjectileHitEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Map<LivingEntity, Double> affectedEntities;

    public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> affectedEntities) { this(potion, null, null, null, affectedEntities); }

    public PotionSplashEvent(ThrownPotion potion, Entity hitEntity, Block hitBlock, BlockFace hitFace, Map<LivingEntity, Double> affectedEntities) {
        super(potion, hitEntity, hitBlock, hitFace);
        this.affectedEntities = affectedEntities;
    }

    @Override
    public ThrownPotion getEntity() { return (ThrownPotion) entity; }

    public ThrownPotion getPotion() { return getEntity(); }

    public Collection<LivingEntity> getAffectedEntities() { return new ArrayList<>(affectedEntities.keySet()); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
