/*
 * Holds a named warp with its creator, location, privacy flag and creation time, plus an item name
 * picked from privacy.
 */
package com.evtatia.islandcore.islands.islandregistries

import com.evtatia.islandcore.IslandCore
import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.user.User
import java.util.UUID
import org.bukkit.Location

class Warp(
    var name: String,
    val creator: UUID,
    var isPrivate: Boolean,
    val location: Location,
    val creationTimeInMills: Long = System.currentTimeMillis()
) {
    /**
     * Chosen once from isPrivate at construction, so changing isPrivate later leaves this value as
     * it was.
     */
    var warpItem: String = if (isPrivate) { "END_PORTAL_FRAME" } else { "ENDER_EYE" }

    /**
     * Transient, so field-based serializers skip the plugin and API handles.
     */
    @Transient
    val plugin: IslandCore = IslandCore.getInstance()

    @Transient
    val api: SkyblockAPI = plugin.skyblockAPI

    fun creatorUser(): User? = api.userManager.getUser(creator)
}
