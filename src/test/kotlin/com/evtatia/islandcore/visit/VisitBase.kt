package com.evtatia.islandcore.visit

import com.evtatia.islandcore.ServerTest
import org.bukkit.Location
import org.bukkit.Material
import standin.StandInPlayer

/** Players, islands and screens for the visit, visitors, expel and ban tests. */
abstract class VisitBase : ServerTest() {
    fun StandInPlayer.slotOf(name: String) = (0 until openInventory.topInventory.size).first { label(it) == name }

    fun StandInPlayer.last() = said().last()

    /** Whose island the player stands on. */
    fun StandInPlayer.on(owner: StandInPlayer) = islandAt(location) != null && islandAt(location) == islandOf(owner)

    /** Visits the owner's island through the /visit menu's head. */
    fun StandInPlayer.visit(owner: StandInPlayer) { run("/visit ${owner.name}"); click(13) }

    /** `/setwarp <type> <name>` as the owner standing on a stone block put at x, z of the island. */
    fun StandInPlayer.setWarp(name: String, x: Int, z: Int, type: String = "public"): String {
        // The stone at y 99 gives a floor, so the player stands at y 100 in the block's centre; x
        // 20 becomes 20.5.
        location.world!!.getBlockAt(x, 99, z).type = Material.STONE
        teleport(Location(location.world, x + 0.5, 100.0, z + 0.5))
        return run("/setwarp $type $name").last()
    }
}
