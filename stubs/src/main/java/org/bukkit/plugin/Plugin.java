// Stand-in for Bukkit's org.bukkit.plugin.Plugin (Paper API), written for IslandCore's calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    Logger getLogger();

    File getDataFolder();

    void onEnable();

    void onDisable();
}
