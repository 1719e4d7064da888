/*
 * Bukkit event holding a warp, a user and oldItem, the earlier String value; unlike its sibling
 * warp events it carries no island.
 */
package com.evtatia.islandcore.api.warps

import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class IslandWarpItemChangeEvent(val oldItem : String, val warp : Warp, val user: User) :  Event(){
    companion object{
        /**
         * This shared list must be the one getHandlers returns, or Bukkit registration and
         * dispatch would disagree.
         */
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
