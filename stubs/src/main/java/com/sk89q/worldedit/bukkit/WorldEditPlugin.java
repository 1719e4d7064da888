// Stand-in for WorldEdit's Bukkit plug-in class, written for IslandCore's calls (load it under the name "WorldEdit").
package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
}
