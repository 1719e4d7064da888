/*
 * Adds IslandMember helpers that use the member's unique id to send a colour-formatted message to
 * its audience or to look up its User, which may be null.
 */
package com.evtatia.islandcore.islands.managers

import com.evtatia.islandcore.islands.handlers.IslandMember
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.justxraf.networkapi.util.asAudience
import com.justxraf.networkapi.util.toColorComponent

object IslandExtensions {
    fun IslandMember.sendMessage(message: String) {
        asAudience(this.uniqueId).sendMessage(message.toColorComponent())
    }

    fun IslandMember.asUser(): User? {
        return uniqueId.asUser()
    }
}
