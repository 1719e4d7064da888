/*
 * Bukkit event carrying the island being teleported to, the user and a warp that may be null, so
 * listeners must check it before use.
 */
package com.evtatia.islandcore.api.player

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class IslandTeleportEvent(val warp : Warp?, val island: Island, val user : User
) : Event(){
    companion object{
        /**
         * One HandlerList shared by every instance; getHandlerList is static so Bukkit can find
         * it, and getHandlers returns the same list.
         */
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }

    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
