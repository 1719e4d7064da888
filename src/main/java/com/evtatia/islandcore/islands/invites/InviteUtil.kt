/*
 * Builds player-head inventory items that describe an invite, one for the island's view and one
 * for the invited user's view. Both render the invite's type, sender and send time as colour-coded
 * lore, with the send time shown both as a date and as elapsed time. Each head's skin shows the
 * other party.
 */
package com.evtatia.islandcore.islands.invites

import com.github.supergluelib.foundation.util.ItemBuilder
import com.evtatia.islandcore.utils.toTimeAgo
import com.evtatia.networkapi.util.Utils
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.ItemStack

object InviteUtil {

    /**
     * The island-side item is titled and skinned with the invited player and shows the sender. If
     * a player was never seen, the offline player's name can be null, and the text then reads
     * "null".
     */
    fun Invite.asItemForIsland(): ItemStack = ItemBuilder(Material.PLAYER_HEAD,
        "&7Invitation to &6${Bukkit.getOfflinePlayer(invited).name}"
    ).lore(listOf("&7Sent by &6${Bukkit.getOfflinePlayer(invitor).name}",
            "&7Invitation to ${when(type)
            {
                Type.MEMBER -> "become a member"
                Type.VISIT -> "visit"
                Type.COOP -> "become a coop"
            }}",
            "&7Sent &6${Utils.toDate(time)}",
            "&8(${time.toTimeAgo()} ago)",
            " ",
            "&7Click to remove this invitation.")
    ).skullOwner(invited).build()

    /**
     * The user-side item is titled and skinned with the sender, and its lore offers left click to
     * accept and right click to deny.
     */
    fun Invite.asItemForUser(): ItemStack = ItemBuilder(Material.PLAYER_HEAD,
        "&7Invitation from &6${Bukkit.getOfflinePlayer(invitor).name}"
    ).lore(listOf(
            "&7Invitation to ${when(type)
            {
                Type.MEMBER -> "become a member"
                Type.VISIT -> "visit"
                Type.COOP -> "become a coop"
            }}",
            "&7Sent &6${Utils.toDate(time)}",
            "&8(${time.toTimeAgo()} ago)",
            " ",
            "&6Left click &7to accept it.",
            "&6Right click &7to deny it."
        )
    ).skullOwner(invitor).build()

    /**
     * Each wrapper needs its own JvmName because it would otherwise compile to the same JVM
     * signature as the extension it calls. Java code calls it through InviteUtil.INSTANCE.
     */
    @JvmName("itemForIsland") fun asItemForIsland(invite: Invite) = invite.asItemForIsland()
    @JvmName("itemForUser") fun asItemForUser(invite: Invite) = invite.asItemForUser()


}
