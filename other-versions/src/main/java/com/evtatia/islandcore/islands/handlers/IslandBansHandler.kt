/*
 * Keeps an island's list of bans and the rules for banning a player. ban runs a chain of checks;
 * each failed check messages the banning user and returns early. Only when all checks pass does
 * addBan append the record, after which notices go to both players and to the island's members.
 * Removals reach storage at once through dataRemover, while additions only set isDirty, leaving
 * the write to whatever later reads that flag.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.justxraf.networkapi.util.sendColoured

import org.bukkit.entity.Player

class IslandBansHandler(
    private val dataRemover: IslandDataRemover,
    private val island: Island,
    internal val bans: MutableList<IslandBan>,
    var isDirty: Boolean = false
) {

    /**
     * Drops every entry with the user's UUID and asks dataRemover to delete it, even when no entry
     * matched. isDirty is left unchanged.
     */
    fun unban(user: User) {
        bans.removeIf {
            it.uniqueId == user.uniqueId
        }
        dataRemover.removeBan(user.uniqueId, island)
    }

    /**
     * Matches by UUID, not by object identity, because IslandBan has no equals of its own.
     */
    fun unban(islandBan: IslandBan) {
        bans.removeIf {
            it.uniqueId == islandBan.uniqueId
        }
        dataRemover.removeBan(islandBan.uniqueId, island)
    }

    fun addBan(user: User) {
        // Prevents duplicate entries for one UUID, so a repeat call neither adds an entry nor
        // marks the list dirty.
        if (isBanned(user)) {
            return
        }
        bans.add(
            IslandBan(
                island.uniqueId,
                user.uniqueId,
                user.name
            )
        )
        isDirty = true
    }

    fun isBanned(user: User): Boolean {
        return bans.any {
            it.uniqueId == user.uniqueId
        }
    }

    fun ban(
        banningPlayer: Player,
        banningUser: User,
        targetUser: User,
        targetPlayer: Player
    ) {
        if (isBanned(targetUser)) {
            banningUser.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "already.banned",
                    banningPlayer,
                    targetPlayer.name
                )
            )
            return
        }

        // The target must resolve to a Player here, because a null from asPlayer() throws. Holders
        // of the admin permission cannot be banned.
        if (targetUser.asPlayer()!!.hasPermission("hyperiol.islandcore.admin")) {
            banningUser.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "cannot.ban",
                    banningPlayer,
                    targetPlayer.name
                )
            )
            return
        }

        // A ban cannot cover members or coops, so they must lose that status first.
        if (island.memberHandler.isMember(targetUser.uniqueId)) {
            banningUser.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "cannot.ban.members",
                    banningPlayer
                )
            )
            return
        }

        if (island.coopHandler.isCoop(targetUser.uniqueId)) {
            banningUser.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "cannot.ban.coops",
                    banningPlayer,
                    targetPlayer.name
                )
            )
            return
        }

        addBan(targetUser)
        banningUser.sendColoured(
            TranslationsUtil.islandCoreTranslation(
                "banned.player",
                banningPlayer,
                targetPlayer.name
            )
        )
        targetUser.asPlayer()?.sendColoured(
            TranslationsUtil.islandCoreTranslation(
                "you.have.been.banned",
                targetPlayer,
                island.name
            )
        )
        island.memberHandler.sendMessageToMembers("banned.player.members", banningUser, banningUser.name, targetUser.name)
    }
}
