/*
 * Bukkit event carrying a warp with its island and the user; here the warp is never null.
 */
package com.evtatia.islandcore.api.warps

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class IslandWarpCreateEvent(val warp : Warp, val island: Island, val user : User) :  Event(){
    companion object{
        /**
         * Each event class keeps its own list, so listeners registered for this event receive only
         * this event.
         */
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
