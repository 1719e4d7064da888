/*
 * Rescues players who drop to y 0 or below in an island world, and turns damage that would leave a
 * player under 1 health into a custom death with a teleport instead of a real death. The void
 * handler picks a destination from island, membership, ban and warp state, and records each
 * rescued UUID in fall. onPlayerVoidDeath runs at NORMAL priority, cancels that player's next fall
 * damage and clears the entry; onPlayerDamage then runs at HIGHEST and skips events already
 * cancelled. A separate move handler looks up the player's island at most once every five seconds
 * per player.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.api.player.CustomPlayerDeathEvent
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.networkapi.util.Utils
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.Sound
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerMoveEvent
import java.util.HashSet
import java.util.UUID

class PlayerMoveListener : ListenersManager() {

    private val main = IslandCore.instance
    // Players rescued from the void whose next fall damage is ignored
    private val fall: MutableSet<UUID> = HashSet()

    /**
     * Per player, the time in milliseconds of the last island lookup made by
     * onPlayerMoveIslandCheck.
     */
    private val moveCheck = mutableMapOf<UUID, Long>()

    @EventHandler
    fun onPlayerMoveIslandCheck(event: PlayerMoveEvent) {
        val player = event.player
        if (!IslandManager.instance.isIslandWorld(player.location)) return
        val uuid = player.uniqueId
        // The first move stores the time and looks up at once. Later lookups need more than 5000
        // ms to pass: a lookup at t=1000 allows the next at t=6001, not at t=6000.
        val move = moveCheck[uuid]
        if (move == null) {
            moveCheck[uuid] = System.currentTimeMillis()
            // The returned island is not used by this handler.
            IslandManager.instance.getIslandViaLocation(player.location)
            return
        }
        if (System.currentTimeMillis() - move > 5000) {
            moveCheck[uuid] = System.currentTimeMillis()
            IslandManager.instance.getIslandViaLocation(player.location)
        }
    }

    @EventHandler
    fun onPlayerIslandNullMove(event: PlayerMoveEvent) {
        val islandManager = IslandManager.instance
        val player = event.player

        if (!islandManager.isIslandWorld(player.location)) return
        // A move with unchanged x and z continues only if y changed and the new y is below 0, so
        // head turns and ordinary jumps stop here. Any horizontal move goes on to the height check
        // below.
        if (event.from.x == event.to!!.x && event.from.z == event.to!!.z) {
            if (event.from.y == event.to!!.y) return
            if (event.to!!.y >= 0) return
        }

        val user = player.asUser() ?: return
        // Rescue happens only at or below y 0 of the player's current location; a step at y 64
        // stops here.
        if (player.location.y > 0.0) return

        val island = islandManager.getIslandViaLocation(player.location)
        // The player is on no island. An island owner returns through voidTeleport on their own
        // island, and anyone else goes to the server spawn.
        if (island == null) {
            if (IslandManager.getIsland(user) != null) {
                fall.add(player.uniqueId)
                val island = IslandManager.getIsland(user)!!
                island.voidTeleport(user)
                player.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f)
                return
            }

            fall.add(player.uniqueId)
            player.teleport(main.skyblockAPI.spawn.location)
            player.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f)
            return
        }


        // A banned visitor on a closed island is sent away with spawnPlayer and hears no sound.
        // Holders of the admin permission get no rescue from this handler.
        if (!island.isMember(user.uniqueId) && !island.isCoop(user.uniqueId) && !island.isOpen && island.isBanned(user)) {
            if (player.hasPermission("hyperiol.islandcore.admin")) return
            fall.add(player.uniqueId)
            island.spawnPlayer(user)
            return
        }

        if (!island.isMember(user.uniqueId)) {
            // Visitors go to the nearest warp only when it is public. With no warps, or a private
            // nearest warp, they get voidTeleport.
            if (island.warps.isEmpty()) {
                fall.add(player.uniqueId)
                island.voidTeleport(user)
            } else {
                // Relies on getNearestWarp returning a warp whenever warps is not empty.
                val warp = island.getNearestWarp(player.location)!!
                if (warp.isPrivate) {
                    fall.add(player.uniqueId)
                    island.voidTeleport(user)
                } else {
                    fall.add(player.uniqueId)
                    island.teleportToWarp(user, island.getNearestWarp(player.location)!!)
                }
            }

            player.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f)
        } else {
            // Members return to a warp only when they fell near one; voidTeleport takes them there or
            // home, as teleportToWarp refuses a warp the player is near.
            fall.add(player.uniqueId)
            island.voidTeleport(user)

            player.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f)
        }
    }

    /**
     * Registered at NORMAL so it runs before onPlayerDamage. Only FALL damage uses up the entry,
     * so other damage, such as from the void, leaves it in place.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    fun onPlayerVoidDeath(e: EntityDamageEvent) {
        val player = e.entity as? Player ?: return
        if (e.cause != EntityDamageEvent.DamageCause.FALL) return
        if (!fall.contains(player.uniqueId)) return
        e.isCancelled = true
        fall.remove(player.uniqueId)
    }

    /**
     * Runs at HIGHEST, after lower priorities, and ignores damage that any of them already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    fun onPlayerDamage(e: EntityDamageEvent) {
        if (e.isCancelled) return

        val damage = e.finalDamage
        if (e.entity !is Player) return

        val player = e.entity as Player

        val user = player.asUser() ?: return
        if (e.cause == EntityDamageEvent.DamageCause.FALL) {
            if (fall.contains(player.uniqueId)) return
        }

        // Captured before any teleport so the island lookups below use the place of death.
        val location = player.location
        // Lethal means under 1 health after this hit. Health 5.0 with final damage 4.5 leaves 0.5
        // and counts; damage 4.0 leaves 1.0 and is applied normally.
        if (player.health - damage < 1) {
            e.isCancelled = true
            val event = CustomPlayerDeathEvent(player, false)
            Bukkit.getPluginManager().callEvent(event)
            // A cancelled death costs nothing; otherwise levels, health and food are reset.
            if (event.isCancelled()) return
            // Kept before the reset so the message can report it.
            val lostLevels = player.level
            player.level = 0
            player.health = 20.0
            player.foodLevel = 20

            // On an island, the player goes home on that island, which is their own when both
            // match. On no island they go to their own home, or to spawn if they own none. Outside
            // island worlds they always go to spawn.
            if (IslandManager.instance.isIslandWorld(location)) {
                val island = IslandManager.instance.getIslandViaLocation(location)
                val playerIsland = IslandManager.getIsland(user)
                if (island == null) {
                    if (playerIsland == null) {
                        player.teleport(main.skyblockAPI.spawn.location)
                    } else {
                        playerIsland.teleportHome(user, false, true)
                    }
                } else {
                    if (island == playerIsland) {
                        playerIsland.teleportHome(user, false, true)
                    } else {
                        island.teleportHome(user, false, true)
                    }
                }
            } else {
                player.teleport(main.skyblockAPI.spawn.location)
            }

            // Played at the new location after the teleport.
            player.playSound(player.location, Sound.ENTITY_VILLAGER_DEATH, 3f, 1f)
            Utils.sendColoured(player, "&cYou've died... You've lost $lostLevels levels.")
        }
    }
}
