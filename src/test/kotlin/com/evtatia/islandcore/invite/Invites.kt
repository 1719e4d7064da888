package com.evtatia.islandcore.invite

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import standin.StandInPlayer
import java.util.UUID

/** A player with no island, the plug-in's way: as an admin he deletes the island he got on joining. */
internal fun ServerTest.islandless(name: String): StandInPlayer = admin(name).also { tick(6); it.run("/delete") }

/** A player who joins [owner]'s island as a member by accepting a member invitation. */
internal fun ServerTest.member(owner: StandInPlayer, name: String): StandInPlayer =
    islandless(name).also { owner.run("/invite member $name"); it.run("/accept ${owner.name}") }

/** The island's invitation map (its field: `getInvites()` is also the name of the island's list of them). */
@Suppress("UNCHECKED_CAST")
internal fun invitesOf(island: Any) = island.javaClass.getDeclaredField("invites").apply { isAccessible = true }.get(island) as MutableMap<UUID, Invite>

internal fun ServerTest.flag(name: String) = pluginEnum("permissions.PermissionFlag", name)

/** An invitation from a player who never joined, to the island [islandId]. */
internal fun fake(islandId: Int) = Invite(UUID.randomUUID(), UUID.randomUUID(), islandId, Type.VISIT)

/** The name of the item in [slot] of the open screen, colours stripped. */
internal fun StandInPlayer.item(slot: Int) = openInventory.topInventory.getItem(slot)?.itemMeta?.displayName?.replace(Regex("§."), "")
