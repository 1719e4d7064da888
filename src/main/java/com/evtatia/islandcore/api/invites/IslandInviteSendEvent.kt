/*
 * Event for a sent invitation; its user field is the invitor who sent it, not the invited user.
 */
package com.evtatia.islandcore.api.invites

import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Fired after an invitation has been sent.
 */
class IslandInviteSendEvent(val invite: Invite, val invitor : User, val island: Island) :  Event(){
    companion object{
        val HANDLERS = HandlerList()

        /**
         * Bukkit finds this static method by reflection when listeners for this event are
         * registered.
         */
        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
