// Stand-in for Bukkit's org.bukkit.inventory.meta.SkullMeta (Paper API), written for IslandCore's calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    OfflinePlayer getOwningPlayer();

    boolean setOwningPlayer(OfflinePlayer owner);
}
