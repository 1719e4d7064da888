// Stand-in for Bukkit's org.bukkit.command.CommandSender (Paper API), written for IslandCore's calls.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);

    String getName();
}
