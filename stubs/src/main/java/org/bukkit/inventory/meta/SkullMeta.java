// Stand-in for Bukkit's org.bukkit.inventory.meta.SkullMeta (Paper API), written for IslandCore's calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);
}
