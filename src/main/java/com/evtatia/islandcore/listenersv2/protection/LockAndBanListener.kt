package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerTeleportEvent
import java.util.UUID

/**
 * Keeps banned players off an island, and everyone but members and coops off a closed one.
 */
class LockAndBanListener : ListenersManager() {

    /**
     * The island each player was last let onto (null for none) and when. The island lookup can
     * reach the database, so for a second a player is not checked again while staying on that
     * island, or while off every cached island.
     */
    private val lastCheck = mutableMapOf<UUID, Pair<Island?, Long>>()

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerTeleport(e: PlayerTeleportEvent) {
        val u = e.player.asUser() ?: return
        // Teleports always run the full check, skipping the one-second cache, and refresh the
        // cache entry.
        refuse(e, u, e.to, System.currentTimeMillis())
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerMove(e: PlayerMoveEvent) {
        val to = e.to ?: return
        // Moves within the same block column, such as turning or jumping, are not checked.
        if (e.from.blockX == to.blockX && e.from.blockZ == to.blockZ) return
        val now = System.currentTimeMillis()
        val last = lastCheck[e.player.uniqueId]
        if (last != null && now - last.second < 1000 && (last.first?.isInIsland(to) ?: im.islands.values.none { it.isInIsland(to) })) return

        val u = e.player.asUser() ?: return
        val island = refuse(e, u, to, now) ?: return
        // Players already inside (banned or closed out while visiting) are sent away on the next
        // tick, after the cancelled move has put them back.
        if (island.isInIsland(e.from)) Bukkit.getScheduler().runTask(plugin, Runnable {
            // Players with an island of their own go to its home; everyone else is sent to the
            // refusing island's spawn.
            IslandManager.getIsland(u)?.teleportHome(u, false) ?: island.spawnPlayer(u)
        })
    }

    /**
     * Lets the player onto the island at the location, remembering it, or cancels the move with
     * its message and returns the island that refused them.
     */
    private fun refuse(e: PlayerMoveEvent, u: User, to: Location, now: Long): Island? {
        val island = im.getIslandViaLocation(to)
        if (island == null || !isLockedFor(u, island)) {
            // Stored even when there is no island, so moves off every island skip the check for
            // the next second.
            lastCheck[u.uniqueId] = Pair(island, now)
            return null
        }

        // Dropped on refusal, so the next move is checked in full instead of using the cached
        // pass.
        lastCheck.remove(u.uniqueId)
        e.isCancelled = true
        shouldSendMessage(u.uniqueId, message(u, island), u)
        return island
    }

    /**
     * Admins may go anywhere.
     */
    private fun isLockedFor(u: User, island: Island) = u.asPlayer()?.hasPermission("hyperiol.islandcore.admin") != true
            && (island.isBanned(u) || !island.isOpen && !island.isMember(u) && !island.isCoop(u))

    /**
     * A ban message takes precedence, since a ban locks even an open island.
     */
    private fun message(u: User, island: Island) =
        if (island.isBanned(u)) "&cYou are banned from visiting this island." else "&cThis island is closed."
}
