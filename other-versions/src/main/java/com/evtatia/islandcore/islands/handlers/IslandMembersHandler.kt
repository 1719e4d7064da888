package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.evtatia.islandcore.islands.managers.IslandExtensions.asUser
import com.evtatia.islandcore.islands.managers.IslandExtensions.sendMessage
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.OfflinePlayer
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import java.util.UUID

/**
 * The IslandMembersHandler class is responsible for handling the members of an island.
 * It provides methods to manage members of the island such as promoting, demoting, and removing members,
 * as well as transferring ownership of the island.
 *
 * @property island The island that this handler is managing members for.
 * @property members The list of members of the island. This list can be modified.
 */
class IslandMembersHandler(
    private val dataRemover: IslandDataRemover,
    private val island: Island,
    internal val members: MutableList<IslandMember>,
    internal var isDirty: Boolean = false
) {

    /**
     * This only tracks UUIDs passed to updateIslandMembers, so it can differ from what Bukkit
     * reports as online.
     */
    val onlineMembers by lazy {
        mutableListOf<UUID>()
    }

    /**
     * Only Role.Operator is matched, so the owner is not in this list unless stored with that
     * role.
     */
    fun getOperators(): List<UUID> = members.filter { it.role == Role.Operator }.map { it.uniqueId }

    fun updateIslandMembers(user: User) {
        // The contains check keeps each UUID in the list only once, because isAnyMemberOnline
        // relies on the list being non-empty. Nothing in this class removes entries.
        if (onlineMembers.contains(user.uniqueId)) return
        onlineMembers.add(user.uniqueId)
    }

    fun canAddMember(uniqueId: UUID): Boolean {
        // Capacity counts the new member: with maxMembers 4 and 4 members, 4 >= 5 is false. It
        // also returns false when the UUID is already a member.
        return island.maxMembers >= members.size + 1 && !members.any { it.uniqueId == uniqueId }
    }

    fun setOwner(whoChanges: User, newOwner: IslandMember) {
        // This announcement goes out before the new owner is resolved, so members still see it
        // when asUser() returns null and the method returns early.
        sendMessageToMembers("changed.island.owner.members", whoChanges, whoChanges.name, newOwner.name)
        val newOwnerAsUser = newOwner.asUser() ?: return
        if (newOwnerAsUser.isOnline)
            newOwnerAsUser
                .sendColoured(
                    TranslationsUtil.islandCoreTranslation(
                        "you.now.owner",
                        newOwner.asPlayer()!!,
                        island.name
                    )
                )
        // This throws if whoChanges is not in members. The branch below chooses the feedback
        // message by whether the caller is the owner; it does not check permission.
        val member = getMember(whoChanges)!!
        if (member.isOwner) {
            sendMessageToMembers("player.now.operator", newOwnerAsUser, newOwner.name)
            if (newOwnerAsUser.isOnline)
                whoChanges
                    .sendColoured(
                        TranslationsUtil.islandCoreTranslation(
                            "player.now.operator.player",
                            newOwnerAsUser.asPlayer()!!
                        )
                    )
        } else whoChanges
            .sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "changed.ownership",
                    whoChanges.asPlayer()!!, island.name,
                    newOwner.name
                )
            )
        // The current owner is looked up by island.owner, not by whoChanges, so ownership moves
        // from the recorded owner even when an operator starts the change. This throws if the
        // owner is missing from members.
        val oldOwner = getMember(island.owner)!!
        // The old owner is demoted before the new owner is promoted, so there are briefly two
        // Operator entries and never two Owners. isDirty is not set here.
        oldOwner.changeRole(Role.Operator)
        newOwner.changeRole(Role.Owner)
        // The island is renamed only when its name still matches the old owner's name, ignoring
        // case. This keeps a custom name, but replaces a name that just follows the owner's player
        // name.
        if (Bukkit.getOfflinePlayer(island.owner).name.equals(island.name, true)) island.name = newOwner.name
    }

    fun isAnyMemberOnline(): Boolean {
        return onlineMembers.isNotEmpty()
    }

    /**
     * Checks if the specified UUID is a member of the island.
     *
     * @param uuid The UUID to check.
     * @return `true` if the UUID is a member of the island, `false` otherwise.
     */
    fun isMember(uuid: UUID) = members.any { it.uniqueId == uuid }

    /**
     * Checks if the specified [User] is a member of the island.
     *
     * @param user The User to check.
     * @return `true` if the User is a member of the island, `false` otherwise.
     */
    fun isMember(user: User) = isMember(user.uniqueId)

    /**
     * Checks if the specified [Player] is a member of the island.
     *
     * @param player The Player to check.
     * @return `true` if the Player is a member of the island, `false` otherwise.
     */
    fun isMember(player: Player) = isMember(player.uniqueId)

    /**
     * Checks if the specified [OfflinePlayer] is a member of the island.
     *
     * @param offlinePlayer The OfflinePlayer to check.
     * @return `true` if the OfflinePlayer is a member of the island, `false` otherwise.
     */
    fun isMember(offlinePlayer: OfflinePlayer) = isMember(offlinePlayer.uniqueId)

    /**
     * Retrieves the IslandMember associated with the specified UUID.
     * If the UUID is not a member, returns null.
     * @param uuid The UUID of the member to be retrieved.
     */
    fun getMember(uuid: UUID) = members.firstOrNull { it.uniqueId == uuid }

    /**
     * Retrieves the [IslandMember] associated with the given [User].
     * If the User is not a member, returns null.
     *
     * @param user The User to find the IslandMember for.
     * @return The IslandMember associated with the given User, or null if not found.
     */
    fun getMember(user: User) = getMember(user.uniqueId)

    /**
     * Retrieves the IslandMember associated with the given Player.
     * If the Player is not a member, returns null.
     *
     * @param player The Player to find the IslandMember for.
     * @return The IslandMember associated with the given Player, or null if not found.
     */
    fun getMember(player: Player) = getMember(player.uniqueId)

    /**
     * Retrieves the [IslandMember] associated with the given [OfflinePlayer].
     * If the OfflinePlayer is not a member, returns null.
     *
     * @param offlinePlayer The OfflinePlayer to find the IslandMember for.
     * @return The IslandMember associated with the given OfflinePlayer, or null if not found.
     */
    fun getMember(offlinePlayer: OfflinePlayer) = getMember(offlinePlayer.uniqueId)

    /**
     * Retrieves a list of UUIDs associated with the island's members.
     *
     * @return The list of UUIDs associated with the island's members.
     */
    fun getMembers() = members.map { it.uniqueId }

    /**
     * Promotes the specified target member to a higher role.
     * If the target member is already an operator, sends a message to the promoting player.
     * Otherwise, changes the role of the target member to Operator and broadcasts a message to all members of the island.
     *
     * @param promotingPlayer The player promoting the target member.
     * @param promotingUser The user promoting the target member.
     * @param targetMember The target member to be promoted.
     */
    fun promote(promotingPlayer: Player, promotingUser: User, targetMember: IslandMember) {
        // Operators, and the owner if isOperator includes it, are never changed by promote. The
        // promoting player is told instead.
        if (targetMember.isOperator) {
            promotingPlayer.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "already.operator", promotingPlayer, targetMember.name
                )
            )
            return
        }
        targetMember.changeRole(Role.Operator)
        isDirty = true
        sendMessageToMembers("promoted.to.operator", promotingUser, promotingUser.name, targetMember.name)
    }

    /**
     * Demotes the specified target member to a lower role.
     * If the target member is not an operator, sends a message to the demoting player.
     * Otherwise, changes the role of the target member to Member and broadcasts a message to all members of the island.
     *
     * @param demotingPlayer The player demoting the target member.
     * @param demotingUser The user demoting the target member.
     * @param targetMember The target member to be demoted.
     */
    fun demote(demotingPlayer: Player, demotingUser: User, targetMember: IslandMember) {
        // Only operators can be demoted, and they always drop to Member.
        if (!targetMember.isOperator) {
            demotingPlayer.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "already.lowest.rank",
                    demotingPlayer,
                    targetMember.name
                )
            )
            return
        }
        // isDirty is set when the role changes so the change gets saved.
        isDirty = true
        targetMember.changeRole(Role.Member)
        sendMessageToMembers("demoted.player", demotingUser, demotingUser.name, targetMember.name)
    }

    /**
     * Adds a member to the island.
     *
     * @param user The user to be added as a member.
     */
    fun addMember(user: User, role: Role = Role.Member) {
        // There is no duplicate or capacity check here, so callers should use canAddMember first.
        members.add(IslandMember(island.uniqueId, user.uniqueId, role, user.name))
        if (user.isOnline)
            // The teleport is delayed by 5 ticks, about a quarter second at 20 TPS, and skipped if
            // the island has no structure.
            Bukkit.getScheduler().runTaskLater(IslandCore.getInstance(), Runnable {
                island.structure?.teleportHome(user, false, false)
            }, 5L)
        isDirty = true
        user.setIslandId(island.uniqueId)
        // The user's role matches the role stored in the IslandMember entry above.
        user.setRole(role)
    }

    /**
     * Removes a member from the island.
     *
     * @param remover The user who removed the member.
     * @param member The member to be removed.
     */
    fun removeMember(remover: User, member: IslandMember) {
        // Removal is skipped entirely when the member has no User. In that case the stored member
        // record and its data are also kept.
        val user = member.asUser() ?: return
        members.removeIf { it.uniqueId == user.uniqueId }
        user.setIslandId(0)
        user.setRole(Role.Visitor)
        // The arguments are member name, then remover name, and the remover does not receive this
        // message.
        sendMessageToMembers("member.kick", remover, member.name, remover.name)
        // The spawn teleport and kick notice happen only if the user is online as a player.
        user.asPlayer()?.let { player ->
            IslandCore.getInstance().skyblockAPI.spawn.teleport(player)
            user.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "member.kick.player",
                    player,
                    island.name,
                    remover.name
                )
            )
        }
        // Persistent member data is removed after the in-memory list and the user state are
        // already updated.
        dataRemover.removeMember(member.uniqueId, island)
    }

    /**
     * Allows a user to leave the island.
     *
     * @param user The user who is leaving the island.
     */
    fun leaveIsland(user: User) {
        // Non-members return early, so no message is sent and no data is removed. The user becomes
        // a visitor again, as in removeMember.
        if (!isMember(user)) return
        members.removeIf { it.uniqueId == user.uniqueId }
        user.setIslandId(0)
        user.setRole(Role.Visitor)
        sendMessageToMembers("member.left", user, user.name)
        dataRemover.removeMember(user.uniqueId, island)
    }

    /**
     * Checks if the specified user is the owner of the island.
     *
     * @param user The user to check.
     * @return true if the user is the owner, false otherwise.
     */
    fun isOwner(user: User) = user.uniqueId == island.owner

    /**
     * Checks if the specified user is an operator of the island.
     *
     * @param user The user to check.
     * @return true if the user is an operator, false otherwise.
     */
    fun isOperator(user: User) = getOperators().contains(user.uniqueId)

    /**
     * Sends a member-specific message to all members of the island using a filter predicate.
     *
     * @param sender The user who sent the message.
     * @param message The message to be sent.
     * @param predicate A predicate that filters which members to send the message to.
     */
    fun sendMessageToMembers(message: String, sender: User, predicate: (IslandMember) -> Boolean) {
        // Online status comes from Bukkit by UUID, not from onlineMembers, and the sender is
        // always excluded even if the predicate accepts them. The message goes out as given, with
        // no translation or arguments.
        members.filter(predicate)
            .filter { Bukkit.getOfflinePlayer(it.uniqueId).isOnline && sender.uniqueId != it.uniqueId }
            .forEach { it.sendMessage(message) }
    }

    /**
     * Sends a member-specific message to all members of the island, excluding the specified sender.
     *
     * @param message The message to be sent.
     * @param sender The user who sent the message.
     * @param args Additional arguments for the message.
     */
    fun sendMessageToMembers(message: String, sender: User, vararg args: Any) {
        // Wrapping the sender in a list sends the call to the notToSend overload, so the sender is
        // skipped. Arguments go through that overload's conversion, which turns numbers into empty
        // strings.
        sendMessageToMembers(message, listOf(sender.uniqueId), *args)
    }

    /**
     * Sends a message to all members of the island, excluding users specified by [notToSend].
     * Optional arguments can be passed to be formatted in the message.
     *
     * @param message The message to be sent.
     * @param notToSend List of UUIDs of users who shouldn't receive the message.
     * @param args Additional arguments for the message.
     */
    fun sendMessageToMembers(message: String, notToSend: List<UUID>, vararg args: Any) {
        // Members whose asPlayer() is null get nothing. The second null check inside the loop only
        // unwraps the value for the compiler.
        members.filter { it.asPlayer() != null && !notToSend.contains(it.uniqueId) }.forEach {
            val player = it.asPlayer() ?: return@forEach
            // Each argument is resolved per recipient, so String arguments are treated as
            // translation keys in that player's language. Any type other than String, Material or
            // EntityType becomes an empty string, so numbers passed through this overload are
            // dropped.
            val arguments = args.map { argument ->
                return@map when (argument) {
                    is String -> TranslationsUtil.islandCoreTranslation(argument, player)
                    is Material -> TranslationsUtil.translateMaterial(argument, player)
                    is EntityType -> TranslationsUtil.translate(argument, player)
                    else -> ""
                }
            }.toTypedArray()
            it.sendMessage(
                TranslationsUtil.islandCoreTranslation(
                    message,
                    player, *arguments
                )
            )
        }
    }

    /**
     * Sends a message to all members of the island, with optional arguments that can be:
     * String (translations), Int, Double, Long, Material (translate materials), or EntityType (translate entities).
     *
     * @param message The message to send.
     * @param args The arguments to include in the message.
     */
    fun sendMessageToMembers(message: String, vararg args: Any) {
        members.filter { it.asPlayer() != null }.forEach {
            val player = it.asPlayer() ?: return@forEach
            val arguments = args.map { argument ->
                return@map when {
                    // Numbers are passed through as text here, unlike the overload that takes a
                    // notToSend list. Any other type not listed below becomes an empty string.
                    argument is Int || argument is Double || argument is Long -> argument.toString()
                    argument is String -> TranslationsUtil.islandCoreTranslation(argument, player)
                    argument is Material -> TranslationsUtil.translateMaterial(argument, player)
                    argument is EntityType -> TranslationsUtil.translate(argument, player)
                    else -> ""
                }
            }.toTypedArray()
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    message,
                    player, *arguments
                )
            )
        }
    }
}
