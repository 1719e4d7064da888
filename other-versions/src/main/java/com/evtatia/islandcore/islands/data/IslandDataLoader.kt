/*
 * Declares how one island's stored state is read back. Each category, from invites and members to
 * warps, vault items, level and per-role permission flags, has its own load call that takes the
 * island, and every call returns a nullable result. loadIslandFromDatabase instead starts from a
 * bare numeric id and returns the whole Island.
 */
package com.evtatia.islandcore.islands.data

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.location.IslandLocationData
import com.evtatia.islandcore.islands.data.location.LocationDataType
import com.evtatia.islandcore.islands.handlers.IslandBansHandler
import com.evtatia.islandcore.islands.handlers.IslandCoopsHandler
import com.evtatia.islandcore.islands.handlers.IslandInvitesHandler
import com.evtatia.islandcore.islands.handlers.IslandLevelHandler
import com.evtatia.islandcore.islands.handlers.IslandMembersHandler
import com.evtatia.islandcore.islands.handlers.IslandWarpsHandler
import com.evtatia.islandcore.islands.handlers.permissions.PermissionFlag
import com.evtatia.islandcore.islands.handlers.vault.item.ItemVaultHandler
import com.evtatia.skyblockapi.user.Role

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

interface IslandDataLoader {

    /**
     * A location lookup needs both its LocationDataType and a UUID. The record it returns carries
     * that same pair back.
     */
    fun loadLocation(island: Island, type: LocationDataType, uniqueId: UUID): IslandLocationData?

    fun loadInvites(island: Island): IslandInvitesHandler?

    fun loadMembers(island: Island): IslandMembersHandler?

    fun loadBans(island: Island): IslandBansHandler?

    fun loadCoops(island: Island): IslandCoopsHandler?

    fun loadWarps(island: Island): IslandWarpsHandler?

    fun loadItemVault(island: Island): ItemVaultHandler?

    fun loadLevel(island: Island): IslandLevelHandler?

    fun loadPermissions(island: Island, role: Role): ConcurrentHashMap<PermissionFlag, Boolean>?

    fun loadIslandFromDatabase(islandId: Int): Island?
}
