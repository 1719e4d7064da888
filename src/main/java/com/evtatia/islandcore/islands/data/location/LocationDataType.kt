/*
 * Tags which kind of point an IslandLocationData record describes.
 */
package com.evtatia.islandcore.islands.data.location

enum class LocationDataType {
    HOME, WARP, CENTRE, CUBOID_ONE, CUBOID_TWO
}
