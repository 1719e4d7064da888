/*
 * Bukkit event carrying a warp, its island and the user, where the warp is named by a String
 * rather than a Warp object.
 */
package com.evtatia.islandcore.api.warps

import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class IslandWarpDeleteEvent(val warp : String, val island: Island, val user : User) :  Event(){
    companion object{
        /**
         * Being static, this list is shared by getHandlerList and every instance's getHandlers.
         */
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
