package com.evtatia.islandcore.api

import com.evtatia.islandcore.islands.Island
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Fired after an island is deleted from the cache and the database.
 */
class IslandRemoveEvent(val island: Island) :  Event(){
    companion object{
        val HANDLERS = HandlerList()

        /**
         * Static for Bukkit's listener registration.
         */
        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    /**
     * Shared list, the same one that getHandlerList returns.
     */
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
