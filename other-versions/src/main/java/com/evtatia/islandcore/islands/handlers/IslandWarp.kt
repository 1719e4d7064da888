/*
 * Describes a named warp on an island with its creator, privacy flag and location. warpItem is
 * chosen from isPrivate once, at construction, and does not follow later changes to isPrivate.
 * creatorUser looks the creator up on each access.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.islands.data.location.IslandLocationData
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserManager
import java.util.UUID

class IslandWarp(
    val islandId: Int,
    var name: String,
    val creator: UUID,
    var isPrivate: Boolean,
    val location: IslandLocationData,
    val timeStamp: Long = System.currentTimeMillis(),
    val uniqueId: UUID = UUID.randomUUID()
) {
    var warpItem: String = if (isPrivate) "END_PORTAL_FRAME" else "ENDER_EYE"

    val creatorUser: User?
        get() = UserManager.instance.getUser(this.creator)
}
