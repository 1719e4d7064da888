// Stand-in for Bukkit's org.bukkit.entity.Projectile (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();
}
