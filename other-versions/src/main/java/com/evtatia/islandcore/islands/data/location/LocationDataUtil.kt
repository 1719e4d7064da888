/*
 * Converts a Bukkit Location into IslandLocationData, the reverse of toLocation. The extension
 * sits inside an object, so callers must import it or have it in scope.
 */
package com.evtatia.islandcore.islands.data.location

import com.evtatia.islandcore.islands.managers.IslandManager

import java.util.UUID

import org.bukkit.Location

object LocationDataUtil {

    fun Location.toData(
        islandManager: IslandManager,
        type: LocationDataType,
        islandId: Int,
        uniqueId: UUID
    ): IslandLocationData {
        // The Location's world is dropped here.
        return IslandLocationData(
            islandManager,
            islandId,
            uniqueId,
            type,
            this.x,
            this.y,
            this.z,
            this.yaw,
            this.pitch
        )
    }
}
