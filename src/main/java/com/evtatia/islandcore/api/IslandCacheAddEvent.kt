package com.evtatia.islandcore.api

import com.evtatia.islandcore.islands.Island
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Fired on the main thread when an island is loaded into the cache.
 */
class IslandCacheAddEvent(val island: Island) :  Event(){
    companion object{
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    /**
     * Every instance returns the one shared list.
     */
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
