/*
 * Stores a coop player's id and join time, which defaults to the moment of construction.
 */
package com.evtatia.islandcore.islands

import com.evtatia.skyblockapi.user.UserExtensions.asUser
import java.util.UUID

class IslandCoop(val uniqueId: UUID, val joinTimeInMills: Long = System.currentTimeMillis())
{
    fun IslandCoop.asUser() = uniqueId.asUser()
}
