/*
 * Drops redstone changes on island blocks to zero power instead of cancelling them, unless the
 * island has a member online and someone on it; island-world blocks that belong to no island are
 * always zeroed.
 */
package com.evtatia.islandcore.listenersv2.world.offline

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockRedstoneEvent

class OfflineRedstoneListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBlockRedstone(e: BlockRedstoneEvent) {
        if (!im.isIslandWorld(e.block.world)) return
        val island = im.getIslandViaLocation(e.block.location) ?: run { e.newCurrent = 0; return}
        if (island.isAnyMemberOnline()
            && island.isAnyoneOnTheIsland()
        ) return
        e.newCurrent = 0
    }
}
