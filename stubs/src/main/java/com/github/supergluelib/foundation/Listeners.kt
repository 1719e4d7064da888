// Stand-in for SuperglueLib's foundation.registerListeners, written for IslandCore's calls.
package com.github.supergluelib.foundation

import org.bukkit.Bukkit
import org.bukkit.event.Listener
import org.bukkit.plugin.Plugin

fun Plugin.registerListeners(vararg listeners: Listener) =
    listeners.forEach { Bukkit.getPluginManager().registerEvents(it, this) }
