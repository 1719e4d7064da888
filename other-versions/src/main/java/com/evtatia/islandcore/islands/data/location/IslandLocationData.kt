/*
 * Holds an island location as bare coordinates and rotation, tagged with island id, UUID and type.
 * toLocation turns it back into a Bukkit Location.
 */
package com.evtatia.islandcore.islands.data.location

import com.evtatia.islandcore.islands.managers.IslandManager

import java.util.UUID

import org.bukkit.Location

data class IslandLocationData(
    val islandManager: IslandManager,
    val islandId: Int,
    val uniqueId: UUID,
    val type: LocationDataType,
    val x: Double,
    val y: Double,
    val z: Double,
    val yaw: Float,
    val pitch: Float
) {

    @Suppress("UNUSED")
    fun toLocation(): Location {
        // No world is stored in the record, so the world is read from islandManager on every call.
        return Location(
            islandManager.world,
            x,
            y,
            z,
            yaw,
            pitch
        )
    }
}
