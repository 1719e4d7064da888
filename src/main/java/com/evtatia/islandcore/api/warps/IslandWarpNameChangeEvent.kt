/*
 * Bukkit event carrying a warp, its island and the user, plus oldName, the earlier String name, so
 * listeners have the previous name beside the warp.
 */
package com.evtatia.islandcore.api.warps

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class IslandWarpNameChangeEvent(val oldName: String, val warp: Warp, val island: Island, val user: User) : Event() {
    companion object {
        /**
         * This one list is returned by both the static getHandlerList and getHandlers.
         */
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }

    override fun getHandlers(): HandlerList {
        return HANDLERS
    }

}
