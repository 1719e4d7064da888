// Stand-in for Bukkit's org.bukkit.command.CommandMap (Paper API), written for IslandCore's calls.
package org.bukkit.command;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
}
