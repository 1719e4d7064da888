/*
 * Drives each user's island through their lifecycle. A respawning player is sent to the skyblock
 * API's spawn location. A newly registered user gets an island created and is teleported to its
 * home. Login and logout each send a chat line to the members of the user's island.
 */
package com.evtatia.islandcore.listenersv2.database

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.skyblockapi.api.UserLoginEvent
import com.evtatia.skyblockapi.api.UserLogoutEvent
import com.evtatia.skyblockapi.api.UserRegisterEvent
import org.bukkit.event.EventHandler
import org.bukkit.event.player.PlayerRespawnEvent

class JoinLeaveListener : ListenersManager() {
    @EventHandler
    fun onPlayerRespawn(e: PlayerRespawnEvent) {
        // A respawning player comes back at the server's spawn.
        e.respawnLocation = IslandCore.instance.skyblockAPI.spawn.location
    }

    @EventHandler
    fun onUserRegister(e: UserRegisterEvent) {
        // The island is created first, so the teleport below always has a home to go to.
        val island = IslandManager.instance.createIsland(e.user)
        island.teleportHome(e.user, false)
    }

    @EventHandler
    fun onUserLogin(e: UserLoginEvent) {
        val u = e.user
        // A user without an island ends the handler here, and no member notice is sent.
        val island = IslandManager.getIsland(u) ?: return
        island.sendMessageToMembers("&7Your island member &9${u.name} &7joined the server!", u)
    }

    @EventHandler
    fun onUserLogout(e: UserLogoutEvent) {
        val u = e.user
        val island = IslandManager.getIsland(u) ?: return
        island.sendMessageToMembers("&7Your island member &9${u.name} &7left the server.", u)
    }
}
