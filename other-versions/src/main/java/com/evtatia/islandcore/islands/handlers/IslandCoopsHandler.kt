/*
 * Keeps an island's list of coop players and refuses an add when the island is full, or when the
 * player is a member or already listed. An expulsion sends notices to the expeller, the target and
 * the island's members. Adding only sets isDirty so the list can be saved later, while an
 * expulsion asks the data remover to delete the stored coop entry directly.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import java.util.UUID

class IslandCoopsHandler(private val dataRemover: IslandDataRemover,
                         private val island: Island, internal val coops: MutableList<IslandCoop>, var isDirty: Boolean = false) {



    fun canAdd(uniqueId: UUID): Boolean {
        // Capacity counts the newcomer: with maxCoops 3 and 3 coops, 4 > 3 refuses; with 2 coops,
        // 3 > 3 is false and the other checks run.
        if (coops.size + 1 > island.maxCoops) return false
        // Members of the island and players already in the list are refused.
        return !island.memberHandler.isMember(uniqueId) && coops.none {
            it.uniqueId == uniqueId
        }
    }

    fun add(user: User) {
        if (!canAdd(user.uniqueId)) return
        coops.add(IslandCoop(island.uniqueId, user.uniqueId, user.name))
        isDirty = true
    }

    fun remove(user: User, target: UUID) {
        // The list entry is dropped first, so it is gone even when the caller is offline or the
        // target can't be resolved; those early returns skip the notices and the stored removal.
        coops.removeIf { it.uniqueId == target }
        val player = user.asPlayer() ?: return
        val targetUser = target.asUser()
        if (targetUser == null) {
            user.sendColoured(TranslationsUtil.islandCoreTranslation("error.occurred.while.expelling.coop", player))
            return
        }
        val targetPlayer = targetUser.asPlayer()

        // An offline coop gets no notice, but the stored entry is still removed below.
        if (targetPlayer != null) targetUser.sendColoured(TranslationsUtil.islandCoreTranslation("expelled.coop", targetPlayer, user.name, island.name))
        island.memberHandler.sendMessageToMembers("expelled.coop.members", user, user.name, targetUser.name)
        user.sendColoured(TranslationsUtil.islandCoreTranslation("expelled.coop.player", player, targetUser.name))

        dataRemover.removeCoop(targetUser.uniqueId, island)
    }

    fun isCoop(uuid: UUID): Boolean {
        return coops.any { it.uniqueId == uuid }
    }

    fun isCoop(user: User): Boolean {
        return isCoop(user.uniqueId)
    }
}
