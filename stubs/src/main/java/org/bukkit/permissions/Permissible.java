// Stand-in for Bukkit's org.bukkit.permissions.Permissible (Paper API), written for IslandCore's calls.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
}
