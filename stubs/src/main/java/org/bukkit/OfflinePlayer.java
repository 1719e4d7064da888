// Stand-in for Bukkit's org.bukkit.OfflinePlayer (Paper API), written for IslandCore's calls.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    Player getPlayer();
}
