package com.evtatia.islandcore.api

import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Fired after a new island is created and pasted for its owner.
 */
class IslandCreateEvent(val island: Island, val user : User) :  Event(){
    companion object{
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    /**
     * Returns the single list shared by all create events.
     */
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
