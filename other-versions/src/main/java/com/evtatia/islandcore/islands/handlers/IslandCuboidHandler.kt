/*
 * Tests whether a location lies in the box spanned by two stored corners, rebuilding both corners
 * as Locations on every check.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.islands.data.location.IslandLocationData
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.utils.isWithinBoundaries
import org.bukkit.Location
import org.bukkit.World

class IslandCuboidHandler(var pos1: IslandLocationData, var pos2: IslandLocationData, var isDirty: Boolean = false) {


    fun isInIsland(location: Location?): Boolean {
        return location.isWithinBoundaries(pos1.toLocation(), pos2.toLocation(), world)
    }

    /**
     * Fetched on the first check, then kept.
     */
    private val world: World by lazy { IslandManager.getInstance().world }
}
