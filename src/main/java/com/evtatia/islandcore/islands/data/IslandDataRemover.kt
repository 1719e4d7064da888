/*
 * Lists the deletions that storage must support, each returning a Boolean. Invites are keyed by
 * the invited UUID, the inviting UUID and the island id, and vault items are keyed by Material.
 */
package com.evtatia.islandcore.islands.data

import com.evtatia.islandcore.islands.Island

import java.util.UUID

import org.bukkit.Material

interface IslandDataRemover {

    fun removeIsland(islandId: Int): Boolean

    fun removeInvite(invited: UUID, invitor: UUID, islandId: Int): Boolean

    fun removeWarp(warpID: UUID, island: Island): Boolean

    fun removeMember(uuid: UUID, island: Island): Boolean

    fun removeBan(bannedUserUUID: UUID, island: Island): Boolean

    fun removeCoop(coopUUID: UUID, island: Island): Boolean

    fun removeVaultItem(material: Material, island: Island): Boolean
}
