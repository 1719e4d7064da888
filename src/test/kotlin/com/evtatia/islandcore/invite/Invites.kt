package com.evtatia.islandcore.invite

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import java.util.UUID

/** The island's invitation map (its field: `getInvites()` is also the name of the island's list of them). */
@Suppress("UNCHECKED_CAST")
internal fun invitesOf(island: Any) = island.javaClass.getDeclaredField("invites").apply { isAccessible = true }.get(island) as MutableMap<UUID, Invite>

/**
 * This looks up a constant of the plugin's PermissionFlag enum by name, as a key for an island's
 * permission maps.
 */
internal fun ServerTest.flag(name: String) = pluginEnum("permissions.PermissionFlag", name)

/** An invitation from a player who never joined, to the island [islandId]. */
internal fun fake(islandId: Int) = Invite(UUID.randomUUID(), UUID.randomUUID(), islandId, Type.VISIT)
