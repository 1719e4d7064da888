/*
 * One coop entry, stamped at creation in epoch milliseconds. asUser resolves its stored UUID to a
 * User and may return null.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser

import java.util.UUID

class IslandCoop(
    val islandId: Int,
    val uniqueId: UUID,
    val name: String,
    val timeStamp: Long = System.currentTimeMillis()
) {

    fun asUser(): User? = uniqueId.asUser()
}
