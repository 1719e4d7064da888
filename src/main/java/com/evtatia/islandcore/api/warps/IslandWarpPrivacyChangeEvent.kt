/*
 * Bukkit event carrying a warp, its island and the user; it holds no earlier value, so listeners
 * read any details from the warp itself.
 */
package com.evtatia.islandcore.api.warps

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class IslandWarpPrivacyChangeEvent(val warp : Warp, val island: Island, val user : User) :  Event(){
    companion object{
        /**
         * This list is shared by all instances and returned from both the static and the instance
         * accessor.
         */
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
