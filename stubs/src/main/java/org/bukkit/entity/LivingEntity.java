// Stand-in for Bukkit's org.bukkit.entity.LivingEntity (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

import org.bukkit.FluidCollisionMode;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    double getHealth();

    void setHealth(double health);

    boolean isGliding();

    void setGliding(boolean gliding);

    void removePotionEffect(PotionEffectType type);

    Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode);
}
