package com.evtatia.islandcore.configs

import com.evtatia.skyblockapi.xs.XBiome

/**
 * The island schematic settings, saved as JSON through Persist. The schematic's origin (where its
 * maker stood) is pasted at the island center (y 100) plus the offsets; x and z place home
 * relative to the center, y is its absolute height, so the defaults put home on that origin.
 */
class Schematics {
    var schematic = SchematicConfig()

    /**
     * x and z default to 0.5, so home stands in the middle of a block rather than on its corner.
     */
    class SchematicConfig(
        var name: String = "island.schem",
        var biome: XBiome = XBiome.PLAINS,
        var xOffset: Double = 0.0,
        var yOffset: Double = 0.0,
        var zOffset: Double = 0.0,
        var x: Double = 0.5,
        var y: Double = 100.0,
        var z: Double = 0.5,
    )
}
