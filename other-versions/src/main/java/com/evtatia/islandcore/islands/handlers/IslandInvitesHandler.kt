/*
 * Tracks the invitations an island has sent and copies each one into the invited user's own invite
 * map, keyed by island id. Inviting sets isDirty so the list can be saved later. Cancelling
 * deletes the stored invite through the data remover, clears the user's entry and notifies the
 * target, the canceller and the island's members.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import java.util.UUID

class IslandInvitesHandler(private val dataRemover: IslandDataRemover,
                           private val island: Island, val invites: MutableList<Invite>, var isDirty: Boolean = false) {

    /**
     * Always adds and returns true; a second invite for the same player is not refused, and when
     * the user's map is null the invite exists only in this list.
     */
    fun invite(target: User, invitation: Invite): Boolean {
        invites.add(invitation)
        target.islandInvites?.put(island.uniqueId, invitation)
        isDirty = true
        return true
    }

    fun remove(uniqueId: UUID): Boolean {
        return invites.removeIf { it.invited == uniqueId }
    }

    fun getInvite(uniqueId: UUID): Invite? {
        return invites.firstOrNull { it.invited == uniqueId }
    }

    fun isInvited(uniqueId: UUID): Boolean {
        return invites.any { it.invited == uniqueId }
    }

    fun cancelInvite(target: User, whoCancels: User) {
        if (!isInvited(target.uniqueId)) return

        // Only the first matching invite is used for the stored removal, while the next line drops
        // every invite for this player.
        val invite = invites.firstOrNull { it.invited == target.uniqueId }

        invites.removeIf { it.invited == target.uniqueId }

        if (invite == null) return

        dataRemover.removeInvite(invite.invited, invite.invitor, invite.islandId)

        target.islandInvites = target.islandInvites ?: LinkedHashMap()
        target.islandInvites?.remove(island.uniqueId)

        if (target.isOnline) {
            val player = target.asPlayer()!!
            target.sendColoured(TranslationsUtil.islandCoreTranslation("cancelled.invitation", player, whoCancels.name, island.name))
        }

        val player = whoCancels.asPlayer()!!

        whoCancels.sendColoured(TranslationsUtil.islandCoreTranslation("cancelled.invitation.player", player, target.name))

        island.memberHandler.sendMessageToMembers("cancelled.invitation.members", whoCancels, whoCancels.name, target.name)
    }

}
