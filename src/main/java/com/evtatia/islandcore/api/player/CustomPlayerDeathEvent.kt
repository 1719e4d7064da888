/*
 * Bukkit event naming a player, with a cancel flag that starts false unless the constructor sets
 * it and that listeners read and change through the two methods below.
 */
package com.evtatia.islandcore.api.player

import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class CustomPlayerDeathEvent(val player : Player, private var isCancelled : Boolean = false) : Event() {
    companion object{
        val HANDLERS = HandlerList()

        @JvmStatic
        fun getHandlerList() = HANDLERS
    }

    fun isCancelled() : Boolean{
        return isCancelled
    }
    /**
     * Any listener can set or clear the flag, so isCancelled returns whatever the last listener to
     * run left.
     */
    fun setCancelled(cancelled : Boolean){
        isCancelled = cancelled
    }

    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
