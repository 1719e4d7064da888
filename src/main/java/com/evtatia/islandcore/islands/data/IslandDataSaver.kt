/*
 * Lists save operations for one island, for all islands, or for one data category across a given
 * list of islands, such as bans, warps or permissions. None returns a result.
 */
package com.evtatia.islandcore.islands.data

import com.evtatia.islandcore.islands.Island

interface IslandDataSaver {

    fun saveIsland(island: Island)

    fun saveIslands()

    fun saveInvites(islands: List<Island>)

    fun saveCuboids(islands: List<Island>)

    fun saveLocations(islands: List<Island>)

    fun saveBans(islands: List<Island>)

    fun saveCoops(islands: List<Island>)

    fun saveWarps(islands: List<Island>)

    fun saveItems(islands: List<Island>)

    fun saveLevels(islands: List<Island>)

    fun savePermissions(islands: List<Island>)

    fun saveMembers(islands: List<Island>)
}
