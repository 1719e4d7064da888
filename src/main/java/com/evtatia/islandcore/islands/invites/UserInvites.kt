/*
 * Manages island invitations of three kinds: visiting, co-op and membership. Sending an invite
 * stores it twice: in the island's invites map, keyed by the invited user's uniqueId, and in the
 * user's islandInvites map, keyed by the island's uniqueId. Accepting or denying removes it from
 * both maps. Accept and deny first pass through shouldProcess, which requires that the island
 * exists and that both maps hold the entry. Each outcome messages the people involved and then
 * fires the matching Bukkit event, while doChecks and tabCompleteForInvites serve command handlers
 * that take a username argument.
 */
package com.evtatia.islandcore.islands.invites

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.api.invites.IslandInviteAcceptEvent
import com.evtatia.islandcore.api.invites.IslandInviteDeclineEvent
import com.evtatia.islandcore.api.invites.IslandInviteSendEvent
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

object UserInvites {

    private val plugin = IslandCore.instance

    private val islandManager = IslandManager.instance

    /**
     * Creates the user's map on first use so later `!!` accesses on it hold; true only when the
     * island id is a key.
     */
    private fun User.isInvited(islandId: Int): Boolean {
        islandInvites = islandInvites ?: mutableMapOf()
        return islandId in islandInvites!!
    }

    /**
     * The receiver is the invited user, and refusals are reported to the invitor. Checks run in
     * order: duplicate invite, already visiting (VISIT only), type-specific capacity, then
     * pending-invite caps. Any refusal returns before anything is stored.
     */
    fun User.inviteToIsland(invitation: Invite, island: Island) {
        // If the invitor can't be resolved to a User, nothing is sent or stored.
        val invitor = invitation.invitor.asUser() ?: return

        if (island.isInvited(uniqueId)) {
            return invitor.sendColoured("&cThis player is already invited to your island.")
        }

        if (island.visitors.contains(invitation.invited.asUser()) && invitation.type == Type.VISIT) {
            return invitor.sendColoured("&cThis player is already visiting your island.")
        }

        // Capacity compares the current size with the maximum, so with maxCoops 3 and 3 coops a
        // COOP invite is refused; each type checks only its own limit.
        if (invitation.type == Type.COOP && island.coops.size >= island.maxCoops) {
            return invitor.sendColoured("&cYour island has reached the maximum number of coops.")
        } else if (invitation.type == Type.MEMBER && island.members.size >= island.maxMembers) {
            return invitor.sendColoured("&cYour island has reached the maximum number of members.")
        } else if (invitation.type == Type.VISIT && island.visitors.size >= island.maxVisitors) {
            return invitor.sendColoured("&cYour island has reached the maximum number of visitors.")
        }

        island.invites = island.invites ?: mutableMapOf()

        // An island can hold at most 100 pending invites, so the 101st is refused.
        if (island.invites!!.size >= 100) return invitor.sendColoured("&cYour island has reached maximum number of invitations!")

        islandInvites = islandInvites ?: mutableMapOf()

        // The same cap of 100 applies to invites this user holds from all islands combined.
        if (islandInvites!!.size >= 100) return invitor.sendColoured("&cThis user has reached maximum number of invitations!")

        // Phrase inserted into the messages; the when covers all three types, so no else branch is
        // needed.
        val state = when (invitation.type) {
            Type.COOP -> "become a coop of"
            Type.MEMBER -> "become a member of"
            Type.VISIT -> "visit"
        }

        invitor.sendColoured("&7You have successfully invited &6$name &7to $state &7your island!")

        // Offline users get no message, but the invite is still stored and can be answered later.
        if (isOnline) {
            sendColoured("&7You've been invited by &6${invitor.name} &7to $state &7your island!")
            sendColoured("&7Type &a/accept ${invitor.name} &7to accept this invitation or " +
                    "&c/deny ${invitor.name} &7to deny it.")

        }

        island.sendMessageToMembers("&a${invitor.name} invited $name to $state &7your island!", invitor)

        // Both maps are written together; shouldProcess rejects an accept or deny unless both
        // entries exist.
        island.invites!![uniqueId] = invitation
        islandInvites!![island.uniqueId] = invitation

        // The event fires after storing, so listeners find the invite in both maps.
        Bukkit.getPluginManager().callEvent(IslandInviteSendEvent(invitation, invitor, island))
    }


    /**
     * Removes the invite from both maps before resolving the invitor. If the invitor no longer
     * resolves, it returns after the removal without messages or an event.
     */
    fun User.denyIslandInvitation(islandId: Int) {
        val island = islandManager.getIslandViaId(islandId)

        if (!shouldProcess(this, island, islandId)) return

        // shouldProcess has ruled out a null island; a missing entry under this user's id ends the
        // call silently.
        val invite = island!!.invites!![uniqueId] ?: return

        island.invites?.remove(uniqueId)
        islandInvites!!.remove(islandId)

        val invitor = invite.invitor.asUser() ?: return

        island.sendMessageToMembers("&7$name denied the invitation sent by ${invitor.name}.", invitor)

        if (invitor.isOnline) invitor.sendColoured("&c$name denied your invitation.")

        sendColoured("&7You've denied invitation from ${invitor.name}'s island.")

        Bukkit.getPluginManager().callEvent(IslandInviteDeclineEvent(invite, this, island))
    }


    /**
     * A VISIT invite is always consumed. For MEMBER or COOP, a full island also consumes the
     * invite. Belonging to another island, already holding the role, or having no member online
     * returns with the invite kept, so the user can try again later.
     */
    fun User.acceptInvitation(islandId: Int) {
        val island = islandManager.getIslandViaId(islandId)

        if (!shouldProcess(this, island, islandId)) return

        val invite = island!!.invites!![uniqueId] ?: return

        // Refused while no island member is online; the invite stays in both maps.
        if (!island.isAnyMemberOnline()) {
            sendColoured("&cThere is no members online on this island therefore you can't accept this invitation.")
            sendColoured("&cPlease try again once one of the island members logs in")
            return
        }

        if (invite.type == Type.VISIT) {
            val invitor = invite.invitor.asUser() ?: return

            // Accepting while already a visitor still consumes the invite but skips the teleport.
            if (island.visitors.contains(this)) {
                sendColoured("&cYou have accepted the invitation but wasn't teleported as you are already on this island.")
                island.sendMessageToMembers("&7$name accepted the invitation sent by ${invitor.name}. No action was taken as this player is already visiting your island.", invitor)

                if (invitor.isOnline) invitor.sendColoured("&7$name accepted your invitation. No action was taken as this player is already visiting your island.")
            } else {
                island.teleportVisitor(this)

                sendColoured("&7You have successfully accepted the invitation from ${invitor.name}! You're now being teleported to their island!")
                island.sendMessageToMembers("&a$name accepted the invitation sent by ${invitor.name} and is being teleported to your island!", invitor)

                if (invitor.isOnline) invitor.sendColoured("&a$name accepted your invitation and is being teleported to your island!")
            }

            island.invites?.remove(uniqueId)
            islandInvites?.remove(islandId)
            Bukkit.getPluginManager().callEvent(IslandInviteAcceptEvent(invite, this, island))
            return
        }

        // The limit of the invite's own type is checked; on failure the invite is dropped from both maps.
        if (!(if (invite.type == Type.MEMBER) island.canAddMember() else island.canAddCoop())) {
            sendColoured("&cThis island has reached a maximum number of ${if (invite.type == Type.MEMBER) "members" else "coops"}!")
            island.invites?.remove(uniqueId)
            islandInvites?.remove(islandId)
            return
        }

        // Only MEMBER invites require the user to have no island; accepting a COOP invite skips
        // this check.
        if (invite.type == Type.MEMBER && IslandManager.getIsland(this) != null) {
            sendColoured("&cYou are already a member of another island!")
            sendColoured("&cLeave your current island in order to accept this invitation.")
            return
        }

        if (invite.type == Type.MEMBER) {
            if (island.isMember(this)) {
                sendColoured("&cYou are already a member of this island.")
                return
            }
        } else {
            if (island.isCoop(this)) {
                sendColoured("&cYou are already a coop of this island.")
                return
            }
        }

        // Anything reaching here is MEMBER or COOP, so the else branch means COOP.
        if (invite.type == Type.MEMBER) island.addMember(this) else island.addCoop(this)

        val invitor = invite.invitor.asUser() ?: return
        island.sendMessageToMembers("&a$name accepted the invitation sent by ${invitor.name} and now is " +
                "${if (invite.type == Type.MEMBER) "a member" else "the coop"} of your island!", invitor)

        if (invitor.isOnline) invitor.sendColoured("&a$name accepted your invitation and is now ${if (invite.type == Type.MEMBER) "a member" else "the coop"} of your island!")

        sendColoured("&7You have successfully accepted the invitation from ${invitor.name}! You are now the " +
                "${if (invite.type == Type.MEMBER) "member" else "coop"} of ${island.name} island!")

        // Removal happens only after the role is added and the messages are sent.
        island.invites?.remove(uniqueId)
        islandInvites?.remove(islandId)

        Bukkit.getPluginManager().callEvent(IslandInviteAcceptEvent(invite, this, island))
    }

    /**
     * Java-facing wrappers. Each extension compiles to a static method with the same parameter
     * list, User first, so JvmName gives the wrapper a distinct JVM name to avoid a signature
     * clash.
     */
    @JvmName("inviteUserToIsland") fun inviteToIsland(user: User, invitation: Invite, island: Island) = user.inviteToIsland(invitation, island)
    @JvmName("denyInvitationOf") fun denyIslandInvitation(user: User, islandId: Int) = user.denyIslandInvitation(islandId)
    @JvmName("acceptInvitationOf") fun acceptInvitation(user: User, islandId: Int) = user.acceptInvitation(islandId)

    private fun shouldProcess(user: User, island: Island?, islandId: Int): Boolean {

        // A stale invite to a deleted island is dropped from the user's map so it stops being
        // found.
        if (island == null) {
            user.sendColoured("&cThis island no longer exists!")

            user.islandInvites = user.islandInvites ?: mutableMapOf()
            user.islandInvites!!.remove(islandId)
            return false
        }

        // Both the user and the island must hold the invitation
        if (!user.isInvited(island.uniqueId) || !island.isInvited(user.uniqueId)) {
            user.sendColoured("&cYou are not invited to this island.")
            return false
        }

        return true
    }

    /**
     * Looks up by the other user's islandId, so the name of any user with that same island id
     * finds the same invite.
     */
    private fun User.getInvitationFromOtherUser(user: User): Invite? {
        islandInvites = islandInvites ?: mutableMapOf()
        return islandInvites!![user.islandId]
    }

    /**
     * Returns true only when exactly one argument names a registered user, other than the player,
     * from whose island the player holds an invite. Every false path messages the player first,
     * except when the player doesn't resolve to a User.
     */
    fun doChecks(player: Player, args: Array<String>, command: String): Boolean {
        val user = player.asUser() ?: return false

        if (args.size != 1) {
            user.sendColoured("&cWrong amount of arguments! Use /$command <username>.")
            user.sendColoured("&cP.S. You can use the name of any member from the island to which you've been invited.")
            return false
        }

        // `.let { false }` turns the Unit from sendColoured into the false result within one
        // expression.
        val target = args[0].asUser() ?: return user.sendColoured("&cThis player is not registered with us!").let { false }

        if (target == user) return user.sendColoured("&cYou can't use your nickname...").let { false }

        if (user.getInvitationFromOtherUser(target) == null) return user.sendColoured("&cYou don't have any invitations from this user.").let { false }

        return true
    }

    /**
     * Suggests every online player except the sender, and only while the first argument is typed;
     * for example, args of size 2 returns an empty list.
     */
    fun tabCompleteForInvites(sender: CommandSender, args: Array<String>): List<String> {
        val list = mutableListOf<String>()

        Bukkit.getOnlinePlayers().forEach {
            if (it != sender) list.add(it.name)
        }

        return if (args.size == 1) {
            list
        } else emptyList()
    }
}
