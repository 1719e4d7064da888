/*
 * Holds an island's centre, home and cuboid bounds and teleports players to the home or to warps.
 * Visitor, void and home teleports first call checkHome, which moves an unsafe home to a safe spot
 * and pastes the island schematic when none is found. The cuboid comes from setCuboid or else from
 * IslandManager's stored CUBOID_ONE and CUBOID_TWO positions. setHome and setCuboid mark their
 * data dirty for saving.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.api.player.IslandTeleportEvent
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.location.IslandLocationData
import com.evtatia.islandcore.islands.data.location.LocationDataType
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.islandcore.utils.getNewHome
import com.evtatia.islandcore.utils.isSafe
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.justxraf.networkapi.util.playSound
import com.justxraf.networkapi.util.sendColoured
import com.justxraf.networkapi.util.sendColouredActionBar
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Sound

class IslandLocationsHandler(
    private val islandManager: IslandManager,
    private val island: Island,
    var centre: Location? = null,
    internal var home: Location? = null,
    var isDirty: Boolean = false
) {
    /**
     * Only setCuboid assigns this field.
     */
    private var _cuboid: IslandCuboidHandler? = null

    // Without a cuboid set through setCuboid, a fresh one is loaded on every access.
    val cuboid: IslandCuboidHandler?
        get() {
            if (this._cuboid == null) {
                // The !! throws if either stored corner is missing.
                val positionOneData =
                    this.islandManager.loadLocation(this.island, LocationDataType.CUBOID_ONE, this.island.uuid)!!
                val positionTwoData =
                    this.islandManager.loadLocation(this.island, LocationDataType.CUBOID_TWO, this.island.uuid)!!
                return IslandCuboidHandler(positionOneData, positionTwoData)
            }
            return this._cuboid
        }

    fun setCuboid(pos1: IslandLocationData, pos2: IslandLocationData) {
        this._cuboid = IslandCuboidHandler(pos1, pos2)
        // Marks the cuboid dirty, not this handler.
        this._cuboid?.isDirty = true
    }

    fun setHome(location: Location) {
        this.home = location
        this.isDirty = true
    }

    /**
     * Checks run in order: already inside the cuboid, banned, then closed. Coop users may enter a
     * closed island.
     */
    fun teleportVisitor(user: User) {
        val player = user.asPlayer() ?: return
        if (this.cuboid?.isInIsland(player.location) == true) {
            player.sendColoured(TranslationsUtil.islandCoreTranslation("already.on.this.island", player, this.island.name))
            return
        }
        if (island.banHandler.isBanned(user)) {
            user.sendColoured(TranslationsUtil.islandCoreTranslation("cannot.visit", player, this.island.name))
            return
        }
        if (!island.isOpen && !island.coopHandler.isCoop(user)) {
            user.sendColoured(TranslationsUtil.islandCoreTranslation("island.closed", player))
            return
        }
        // Clears fall distance built up before the teleport so it does not turn into fall damage.
        player.fallDistance = 0f
        this.checkHome()
        if (home != null) player.teleport(this.home!!)
        // Players with the admin permission visit without notifying members.
        if (!player.hasPermission("hyperiol.islandcore.admin")) this.island.memberHandler.sendMessageToMembers(
            "visited.your.island",
            user.name
        )

        player.sendColouredActionBar(TranslationsUtil.islandCoreTranslation("teleported.to.island", player, this.island.name))
    }

    /**
     * Leaves a safe or null home unchanged; otherwise replaces it with a safe spot when one is
     * found.
     */
    private fun checkHome() {
        if (this.home == null) {
            return
        }

        if (isSafe(this.home, this.island)) {
            return
        }

        // This first result only decides whether the schematic must be pasted.
        val newHome = getNewHome(this.island, this.home)
        if (newHome == null) {
            this.island.pasteSchematic()
        }

        // Looks the home up again rather than reusing newHome, so the pasted schematic is taken
        // into account; with no safe spot at all the old home is kept.
        this.home = getNewHome(this.island, this.home) ?: this.home
    }

    /**
     * Returns silently if there is no home. Near a warp, a safe public warp is used. An unsafe
     * warp warns members and falls back to the home, and a private warp also falls back to the
     * home.
     */
    fun voidTeleport(user: User) {
        if (this.home == null) return
        val player = user.asPlayer() ?: return
        if (island.warpHandler.isNearAnyWarp(player.location)) {
            val warp = island.warpHandler.getNearestWarp(player.location)
            // A null nearest warp ends here with no teleport and no void message.
            if (warp == null) return
            if (!isSafe(warp.location.toLocation(), this.island)) {
                this.island.memberHandler.sendMessageToMembers("warp.not.safe.warning", warp.name)
                this.checkHome()
                player.teleport(this.home!!)
            } else if (warp.isPrivate) {
                this.checkHome()
                player.teleport(this.home!!)
            } else {
                player.teleport(warp.location.toLocation())
            }
        } else {
            this.checkHome()
            player.teleport(this.home!!)
        }
        // Players on the island and the faller are told only after a teleport has happened.
        this.island.sendMessageToAllPlayersOnIsland(user, "fell.into.void", user.name)
        user.sendColoured(TranslationsUtil.islandCoreTranslation("you.fell.into.void", player))
    }

    /**
     * Passing checkHome as false teleports to the stored home without the safety check or a
     * schematic paste.
     */
    fun teleportHome(user: User, teleportMessage: Boolean, checkHome: Boolean = true) {
        if (this.home == null) {
            return
        }

        val player = user.asPlayer() ?: return

        if (checkHome) {
            this.checkHome()
        }

        player.teleport(this.home!!)

        if (teleportMessage) {
            // The action bar is optional, but the sound and event always follow a completed
            // teleport.
            user.sendActionBar(TranslationsUtil.islandCoreTranslation("teleported.to.your.island", player))
        }

        player.playSound(Sound.ENTITY_ENDERMAN_TELEPORT)

        Bukkit.getPluginManager().callEvent(IslandTeleportEvent(null, this.island, user))
    }
}
