// Stand-in for Bukkit's org.bukkit.ChatColor (Paper API), written for IslandCore's calls.
package org.bukkit;

public enum ChatColor {
    RED('c');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
