/*
 * Cancels crop growth, and kelp and bamboo spread, in island worlds unless the island holding the
 * affected block has a member online and someone on it; blocks outside any island are always
 * cancelled. Both handlers run at LOW priority and skip events that are already cancelled, so a
 * later, higher-priority listener can still undo a cancel made here.
 */
package com.evtatia.islandcore.listenersv2.world.offline

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockGrowEvent
import org.bukkit.event.block.BlockSpreadEvent

class OfflineGrowthListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onCropGrow(e: BlockGrowEvent) {
        if (!im.isIslandWorld(e.block.world)) return
        val island = im.getIslandViaLocation(e.block.location) ?: run { e.isCancelled = true; return}
        // Both checks must pass: if a member is online elsewhere but nobody is on the island,
        // growth is still frozen.
        if (island.isAnyMemberOnline()
            && island.isAnyoneOnTheIsland()
        ) return
        e.isCancelled = true
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onSpread(e: BlockSpreadEvent) {
        if (!im.isIslandWorld(e.block.world)) return
        // Only kelp and bamboo spread is throttled here (the source grows into the event's block);
        // other spreads such as grass or fire pass untouched.
        if (e.source.type != Material.KELP
            && e.source.type != Material.BAMBOO
            && e.source.type != Material.BAMBOO_SAPLING) return
        // The island is looked up from the block being grown into, not from the source kelp or
        // bamboo.
        val island = im.getIslandViaLocation(e.block.location) ?: run { e.isCancelled = true; return}
        if (island.isAnyMemberOnline()
            && island.isAnyoneOnTheIsland()
        ) return
        e.isCancelled = true
    }
}
