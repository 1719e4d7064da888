package com.evtatia.islandcore

/**
 * Sides of the square spiral islands are placed on: NORTH is +x, EAST +z, SOUTH -x, WEST -z.
 */
enum class Direction {
    NORTH, EAST, SOUTH, WEST;

    /**
     * Steps in declaration order; WEST wraps back to NORTH.
     */
    fun next(): Direction = entries[(ordinal + 1) % entries.size]
}
