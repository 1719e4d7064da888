/*
 * Keeps an island's named warps and the rules for creating, editing, removing and using them.
 * Setters and createWarp change the shared warps list or a warp's fields and set isDirty;
 * deleteWarp instead passes the warp's uniqueId to IslandDataRemover. createWarp checks, in order,
 * that the player is online, the name check, distance from other warps and from the island home,
 * and location safety, and only then adds the warp and fires IslandWarpCreateEvent. teleportToWarp
 * checks the destination's safety, and a member who reaches an unsafe warp causes it to be
 * deleted.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.api.player.IslandTeleportEvent
import com.evtatia.islandcore.api.warps.IslandWarpCreateEvent
import com.evtatia.islandcore.api.warps.IslandWarpDeleteEvent
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.evtatia.islandcore.islands.data.location.IslandLocationData
import com.evtatia.islandcore.islands.data.location.LocationDataType
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.islandcore.utils.isSafe
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import java.util.UUID

/**
 * The warps list is held by reference, so adding or removing here changes the same list the caller
 * passed in.
 */
class IslandWarpsHandler(
    private val islandManager: IslandManager,
    private val dataRemover: IslandDataRemover,
    private val island: Island,
    val warps: MutableList<IslandWarp>,
    var isDirty: Boolean = false
) {

    // A location counts as near a warp within 10 blocks
    fun isNearAnyWarp(location: Location): Boolean {
        return warps.any {
            // Bukkit's Location.distance throws if the two locations are in different worlds.
            location.distance(it.location.toLocation().clone()) < 10
        }
    }

    /**
     * True only when the given warp is itself in the list, matched by equals, and lies within 10
     * blocks; another nearby warp does not count.
     */
    fun isNearWarp(location: Location, islandWarp: IslandWarp): Boolean {
        return warps.any {
            location.distance(it.location.toLocation().clone()) < 10 && islandWarp == it
        }
    }

    fun getWarp(name: String): IslandWarp? {
        return warps.find { it.name == name }
    }

    /**
     * Linear scan that returns null for an empty list; on ties the earlier warp wins, so distances
     * 12, 5, 5 pick the second warp.
     */
    fun getNearestWarp(location: Location): IslandWarp? {
        var nearest: IslandWarp? = null
        var distance = Double.MAX_VALUE
        warps.forEach {
            val dis = location.distance(it.location.toLocation())
            if (dis < distance) {
                distance = dis
                nearest = it
            }
        }
        return nearest
    }

    fun existWarp(name: String): Boolean {
        return warps.any { it.name == name}
    }

    fun setWarpName(warp: IslandWarp, newName: String) {
        warp.name = newName
        isDirty = true
    }

    fun setWarpPrivacy(warp: IslandWarp, isPrivate: Boolean) {
        warp.isPrivate = isPrivate
        isDirty = true
    }

    fun setWarpItem(warp: IslandWarp, newItem: Material) {
        // Stores the enum constant's name, for example "DIAMOND", not the Material itself.
        warp.warpItem = newItem.name
        isDirty = true
    }

    fun createWarp(user: User, name: String, isPrivate: Boolean) {
        // An offline user stops here with no message.
        val player = user.asPlayer() ?: return
        if (existWarp(name)) {
            return user.sendColoured(TranslationsUtil.islandCoreTranslation("warp.does.not.exist", player, name, ""))
        }
        val onlinePlayer = user.asPlayer()!!
        if (isNearAnyWarp(onlinePlayer.location)) {
            return user.sendColoured(TranslationsUtil.islandCoreTranslation("warp.location.too.close.warp", player))
        }
        val userPlayer = user.asPlayer() ?: return
        // With no island structure or home, creation stops silently.
        val home = island.structure?.home?.clone() ?: return
        // The bound is strict: a spot 9.5 blocks from home is refused, exactly 10 is allowed.
        if (userPlayer.location.distance(home) < 10) {
            return user.sendColoured(TranslationsUtil.islandCoreTranslation("warp.location.too.close.home", player))
        }
        if (!user.asPlayer()!!.location.isSafe(island)) {
            return user.sendColoured(TranslationsUtil.islandCoreTranslation("warp.location.not.safe", player))
        }
        // The random id keys the new location data; yaw and pitch are kept so a teleport faces the
        // same way as the creator.
        val uuid = UUID.randomUUID()
        val userLocation = user.asPlayer()!!.location
        val newWarp = IslandWarp(island.uniqueId, name, user.uniqueId, isPrivate,
            IslandLocationData(islandManager, island.uniqueId, uuid, LocationDataType.WARP, userLocation.x, userLocation.y, userLocation.z, userLocation.yaw, userLocation.pitch))
        warps.add(newWarp)

        val type = if (isPrivate) TranslationsUtil.islandCoreTranslation("private", player) else TranslationsUtil.islandCoreTranslation("public", player)
        user.sendColoured(TranslationsUtil.islandCoreTranslation("created.warp", player, type, newWarp.name))
        island.memberHandler.sendMessageToMembers("created.warp.members", user, user.name, type, newWarp.name)
        // The event is fired after the warp is already in the list, with isDirty set last.
        Bukkit.getPluginManager().callEvent(IslandWarpCreateEvent(newWarp, island, user))
        isDirty = true
    }

    fun deleteWarp(user: User, name: String, shouldSendMessage: Boolean) {
        // find keeps the first match for its uniqueId, while removeIf drops every warp that has
        // this name.
        val islandWarp = warps.find { it.name == name} ?: return
        warps.removeIf { it.name == name }
        dataRemover.removeWarp(islandWarp.uniqueId, island)
        // If the user is offline, the warp is already removed but no messages or delete event
        // follow.
        val player = user.asPlayer() ?: return
        if (shouldSendMessage) {
            user.sendColoured(TranslationsUtil.islandCoreTranslation("deleted.warp", player, name))
            island.memberHandler.sendMessageToMembers("deleted.warp.members", user, user.name, name)
        }
        Bukkit.getPluginManager().callEvent(IslandWarpDeleteEvent(name, island, user))
    }

    fun teleportToWarp(user: User, islandWarp: IslandWarp) {
        val player = user.asPlayer() ?: return
        // The near-warp check runs only inside the island world, so distance is not measured
        // across worlds there.
        if (IslandManager.getInstance().isIslandWorld(player.location)) {
            if (isNearWarp(player.location, islandWarp)) {
                return user.sendColoured(TranslationsUtil.islandCoreTranslation("already.near.warp", player))
            }
        }
        if (islandWarp.location.toLocation().isSafe(island)) {
            player.teleport(islandWarp.location.toLocation())
            // Non-members also trigger a notice to the island's members; both branches show the
            // same action bar.
            if (!island.memberHandler.isMember(user)) {
                user.sendActionBar(TranslationsUtil.islandCoreTranslation("teleported.player", player, islandWarp.name, island.name))
                island.memberHandler.sendMessageToMembers("teleported.player.members", user.name, islandWarp.name)
            } else {
                user.sendActionBar(TranslationsUtil.islandCoreTranslation("teleported.player", player, islandWarp.name, island.name))
            }
            Bukkit.getPluginManager().callEvent(IslandTeleportEvent(islandWarp, island, user))
        } else {
            if (!island.memberHandler.isMember(user)) {
                return user.sendColoured(TranslationsUtil.islandCoreTranslation("warp.not.safe", player, islandWarp.name))
            }
            // Unsafe warps are removed when a member tries to use them
            user.sendColoured(TranslationsUtil.islandCoreTranslation("warp.not.safe.delete", player, islandWarp.name))
            island.memberHandler.sendMessageToMembers("warp.not.safe.delete.members", user, islandWarp.name)
            // shouldSendMessage is false so the usual delete messages are not sent on top of the
            // unsafe-warp ones.
            deleteWarp(user, islandWarp.name, false)
        }
    }
}
