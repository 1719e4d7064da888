/*
 * Adds IslandMember helpers that resolve its User by uniqueId and send that user coloured
 * messages.
 */
package com.evtatia.islandcore.islands.islandmanager

import com.evtatia.islandcore.islands.IslandMember
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured

object IslandExtensions {

    /**
     * Sends nothing and yields null when no User resolves.
     */
    fun IslandMember.sendColoured(message: String) = uniqueId.asUser()?.sendColoured(message)

    fun IslandMember.asUser(): User? = uniqueId.asUser()
}
