/*
 * Lets a player manage one island member through a 27-slot menu. It has an info item at slot 4 and
 * a kick button at 13. Only when the viewer is the island owner does it add a promote/demote
 * toggle at 15 and an ownership transfer at 11. The kick checks MODIFY_MEMBERS before removing the
 * member and messaging the island, while promotion, demotion and transfer pass the acting user on
 * to Island. The companion holds the shared info item and builds the kick lore and the toggle
 * item.
 */
package com.evtatia.islandcore.gui.members

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.IslandMember
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class IslandMemberEditorGUI(val user: User, val member: IslandMember, val island: Island): GUI() {

    override fun generateInventory(): Inventory {
        return createInventory("Modify ${member.name()}", 27) {
            setItem(4, info)
            setButton(13, ItemBuilder(Material.TNT, "&aKick ${member.name()}")
                .lore(getKickLore(member))
                .build()) kick@ {
                if(!island.hasPermission(user, PermissionFlag.MODIFY_MEMBERS)) {
                    user.sendColoured("&cYou don't have enough permissions to kick members from your island.")
                    // The labelled return leaves only the click handler, so the menu stays open
                    // and nothing is removed.
                    return@kick
                }

                island.removeMember(user, member)
                user.sendColoured("&aYou have successfully removed &9${member.name()} &afrom your island.")
                island.sendMessageToMembers("&7${user.name} removed member named ${member.name()} from your island.", user)
                GUIManager.closeGui(player)
            }
            // Only the island owner gets the promote/demote and ownership transfer buttons
            if(island.getMember(user.uniqueId)?.isOwner() == true) {
                // The item is rebuilt from member.isOperator() each time it is drawn, and
                // updateOnClick redraws it after a click. For an operator it shows red "Demote"
                // wool, and it switches to green "Promote" once the role has changed.
                setDynamicButton(15) {
                    getPromotionDemotionButton(member.name(), member.isOperator())
                }.onClick {
                    if(member.isOperator()) island.demoteMember(user, member) else island.promoteMember(user, member)
                }.updateOnClick()
                setButton(11, ItemBuilder(Material.GOLDEN_HELMET, "&aGive the ownership")
                    .lore(listOf("&7Give the ownership to ${member.name()}", "&7After the transfer of the ownership", "&7Your role will be changed to", "&7operator role and &9${member.name()}", "&7will become the owner of your island."))
                    .build()) {
                    island.setOwner(user, member)
                    GUIManager.closeGui(player)
                }
            }
        }
    }

    companion object {
        /**
         * The item is built once and shared by every menu instance.
         */
        val info = ItemBuilder(Material.PAINTING, "&aModify member").addLore("&7Here you can kick,").addLore("&7promote, demote, set owner and more!").itemName("informationItem").build()

        private fun getKickLore(member: IslandMember): List<String> {
            if(member.isOwner()) {
                return listOf("&c${member.name()} is the owner", "&cof your island, therefore", "&cyou can't kick him out.")
            }
            return listOf("&7Click to kick ${member.name()}", "&7from your island.", " ", "&cRemember: This player won't be a member", "&cof your island anymore.")
        }

        /**
         * Here demoting means the member is currently an operator, so the button offers demotion;
         * otherwise it offers promotion. Both variants carry the same item name.
         */
        fun getPromotionDemotionButton(name: String, demoting: Boolean): ItemStack {
            return if (demoting) ItemBuilder(Material.RED_WOOL, "&cDemote $name").addLore("&7Demote $name to").addLore("&7the &amember&7 role.").itemName("demotePromoteItem")
                .build() else ItemBuilder(Material.GREEN_WOOL, "&aPromote $name").addLore("&7Promote $name to").addLore("&7the &aoperator &7 role.").itemName("demotePromoteItem")
                .build()
        }
    }
}
