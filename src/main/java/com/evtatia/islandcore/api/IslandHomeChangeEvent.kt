package com.evtatia.islandcore.api

import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.user.User
import org.bukkit.Location
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Fired after the home of an island has been moved to the location.
 */
class IslandHomeChangeEvent(val location: Location, val island: Island, val user : User) :  Event(){
    companion object{
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    /**
     * One list shared by every home change event.
     */
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
