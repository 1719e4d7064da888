/*
 * Builds a three-row chest menu that lists an island's members and, for viewers allowed to modify
 * members, offers buttons to invite players and edit role permissions. generateInventory draws a
 * border, shows up to seven member heads and then adds management buttons according to the
 * viewer's permission and ownership. The invite button opens an anvil text prompt. When its output
 * slot is clicked, the typed name is checked in turn, and each failed check closes the prompt with
 * a message. Item templates are built once in the companion object and shared by every menu.
 */
package com.evtatia.islandcore.gui.members

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.github.supergluelib.guis.setNextAvailableSlot
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.gui.permissions.MemberPermissionsGUI
import com.evtatia.islandcore.gui.permissions.OperatorPermissionsGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.IslandMember
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.islandcore.utils.toTimeAgo
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.isRegistered
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import net.wesjd.anvilgui.AnvilGUI
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.Inventory

class IslandMembersGUI(val user: User, val island: Island) : GUI() {

    override fun generateInventory(): Inventory {

        // A size of 27 gives three rows of nine slots, and the fixed positions 4, 13, 20, 22 and
        // 24 used below fall inside it.
        return createInventory("Members of your island", 27) { inv ->

            inv.setBorder(if (island.members.size > 1) pane else emptyPane)

            inv.setItem(4, info)

            // A single entry counts as having no members, so an island with one listed member gets
            // the red border and a barrier in the centre slot 13 instead of heads.
            if (island.members.size < 2) {
                inv.setItem(13, barrier)
            } else {
                // Only the first seven members in the map's iteration order are shown, so with ten
                // members three are left out.
                val icons = island.members.values.take(7).map { Pair(it, memberItem(island, it, user)) }

                // Owner heads are always placed as plain, unclickable items, even for a viewer who
                // holds the permission.
                icons.forEach { (islandMember, islandMemberItem) ->
                    if (island.hasPermission(user, PermissionFlag.MODIFY_MEMBERS) && !islandMember.isOwner())
                        // The free-slot search starts at slot 10, the first inner slot of the
                        // middle row.
                        setGUIButton(inv, inv.getNextAvailableSlot(10), islandMemberItem) { IslandMemberEditorGUI(user, islandMember, island) }
                    else
                        inv.setNextAvailableSlot { islandMemberItem }
                    // Both kinds of head take the next free slot inside the border, so the seven
                    // inner slots 10 to 16 hold them in iteration order.
                }
            }


            // Without this permission, the invite and member-permission buttons are never placed.
            if (island.hasPermission(user, PermissionFlag.MODIFY_MEMBERS)) {

                // The item comes from a supplier, and clicking it opens the anvil invite prompt.
                setDynamicButton(inv, 20) { addMember }
                    .onClick { anvilGUI(island) }

                setGUIButton(inv, 22, getMemberPermissionsItem) { MemberPermissionsGUI(user, island) }
            }

            // getMember gives null when the viewer is not on the island, so no operator button is
            // shown.
            island.getMember(user.uniqueId)?.let { member ->
                if (member.isOwner())
                    setGUIButton(inv, 24, getOperatorPermissionsItem) { OperatorPermissionsGUI(user, island) }
            }
        }


    }

    private fun anvilGUI(island: Island) {
        AnvilGUI.Builder()
            .onClick { slot, stateSnapshot ->
                return@onClick if (slot != AnvilGUI.Slot.OUTPUT) {
                    listOf()
                } else {

                    val name = stateSnapshot.text
                    // A name needs one or more word characters and nothing else, so empty input or
                    // input with spaces fails here.
                    if (!name.matches("^\\w+$".toRegex())) {
                        user.sendColoured("&cPlease use only one nickname.")
                        return@onClick listOf(AnvilGUI.ResponseAction.close())
                    }
                    // The offline-player lookup supplies the display name and online state for the
                    // messages below.
                    val target = Bukkit.getOfflinePlayer(name)
                    if (!name.isRegistered) {
                        user.sendColoured("&c" + target.name + " is not registered with us.")
                        return@onClick listOf(AnvilGUI.ResponseAction.close())
                    }
                    if (!target.isOnline) {
                        user.sendColoured("&c" + target.name + " is currently offline therefore you can't invite this player.")
                        return@onClick listOf(AnvilGUI.ResponseAction.close())
                    }
                    if (island.isMember(target.uniqueId)) {
                        user.sendColoured("&c" + target.name + " is already a member of your island.")
                        return@onClick listOf(AnvilGUI.ResponseAction.close())
                    }

                    // A name that yields no user closes the prompt without any message.
                    val tUser: User = name.asUser() ?: return@onClick listOf(AnvilGUI.ResponseAction.close())

                    user.sendColoured("&cThis function is temporarily off")

                    listOf(AnvilGUI.ResponseAction.close())
                }
            }

            .text("Nickname")
            .title("Invite a new member")
            .plugin(IslandCore.instance)
            .open(user.asPlayer())
    }

    /**
     * Resolves a user's island through the manager by the user's islandId, giving null when none
     * matches.
     */
    val User.island: Island? get() = IslandManager.instance.getIslandViaId(this.islandId)

    companion object {
        // This red pane becomes the border when the island lists at most one member.
        val emptyPane = ItemBuilder(Material.RED_STAINED_GLASS_PANE, "&cThere are no members on your island").build()
        val pane = ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "&7Members of your island.").build()
        val barrier = ItemBuilder(Material.BARRIER, "&cThere are no members on your island").build()

        val info = ItemBuilder(Material.PAINTING, "&aMembers")
            .lore(listOf("&7Here you can modify and see", "&7the Members of your island"))
            .build()
        val addMember = ItemBuilder(Material.BELL, "&aAdd member")
            .lore(listOf("&7Invite a player to become", "&7a member of your island."))
            .build()

        val getMemberPermissionsItem = ItemBuilder(Material.SHIELD, "&aMember permissions")
            .lore(listOf("&7Modify member role permissions", "&7on your island."))
            .build()
        val getOperatorPermissionsItem = ItemBuilder(Material.GOLDEN_CHESTPLATE, "&aOperator permissions")
            .lore(listOf("&7Modify operator role permissions", "&7on your island."))
            .build()


        // The UUID is stored as the item name and the skull shows the member's head. The lore
        // lists join date, role and elapsed time since joining.
        private fun memberItem(island: Island, member: IslandMember, user: User) =
            ItemBuilder(Material.PLAYER_HEAD, member.name())
                .lore(listOf("&8Joined: &9" + member.joinDate, "&7Role: &e" + member.role.name, "&8Member for: &9" + toTimeAgo(member.joinTimeMillis)))
                .itemName(member.uniqueId.toString())
                .skullOwner(member.uniqueId)
                .apply { if (island.hasPermission(user, PermissionFlag.MODIFY_MEMBERS))
                    // Only viewers with the permission see this extra line, in red for the owner
                    // and green for other members.
                    addLore(if (member.isOwner()) "&cYou can't modify the owner of this island" else "&aClick to modify this member")
                }
                .build()

    }
}
