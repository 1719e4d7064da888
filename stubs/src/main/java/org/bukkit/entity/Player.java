// Stand-in for Bukkit's org.bukkit.entity.Player (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.projectiles.ProjectileSource;

public interface Player extends HumanEntity, OfflinePlayer, ProjectileSource {
    int getLevel();

    void setLevel(int level);

    boolean isSneaking();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
