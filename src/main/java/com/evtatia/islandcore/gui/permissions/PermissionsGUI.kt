/*
 * Builds the island permissions menu for one user: a bordered 27-slot inventory with an info item
 * at slot 4, then up to four category buttons. Which buttons appear depends on the user's role and
 * permission flags on this island. Each button's slot comes from getNextAvailableSlot, so its
 * position depends on which earlier buttons were added. Clicking a button opens that category's
 * own permissions GUI for the same user and island.
 */
package com.evtatia.islandcore.gui.permissions

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import org.bukkit.Material
import org.bukkit.inventory.Inventory

class PermissionsGUI(val user: User, val island: Island) : GUI() {

    /**
     * These items are built once and shared by every PermissionsGUI instance, not rebuilt per
     * open.
     */
    companion object {
        val border = ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "&7Permissions of your island").build()

        val infoItem =
            ItemBuilder(Material.PAINTING, "&aPermissions").lore(listOf("&7Here you can pick", "&7what permissions you would", "&7like to edit on your island.")).build()

        val operatorPermissions =
            ItemBuilder(Material.NETHERITE_CHESTPLATE, "&9Operator Permissions").lore(listOf("&7Click to open")).itemName("oPerm")
                .build()

        val memberPermissions =
            ItemBuilder(Material.DIAMOND_CHESTPLATE, "&bMember Permissions").lore(listOf("&7Click to open")).itemName("mPerm").build()

        val coopPermissions =
            ItemBuilder(Material.GOLDEN_CHESTPLATE, "&aCoop Permissions").lore(listOf("&7Click to open")).itemName("cPerm").build()

        val visitorPermissions =
            ItemBuilder(Material.LEATHER_CHESTPLATE, "&aVisitor Permissions").lore(listOf("&7Click to open")).itemName("vPerm").build()
    }

    override fun generateInventory(): Inventory = createInventory("Permissions", 27) {
        this.setBorder(border)
        this.setItem(4, infoItem)

        // getMember can return null for a user who is not a member; the owner check below compares
        // with true, so null counts as not owner.
        val islandMember = island.getMember(user)

        // Only the island owner may edit operator permissions
        if (islandMember?.isOwner() == true) {
            // The button's supplier returns the shared companion item each time it is evaluated.
            this.setDynamicButton(this.getNextAvailableSlot(), { operatorPermissions })
                .onClick { OperatorPermissionsGUI(user, island).open(player) }
         }

        // Each flag is checked on its own, so a user may see any mix of these buttons.
        if (island.hasPermission(user, PermissionFlag.MODIFY_MEMBERS)) {
            this.setDynamicButton(this.getNextAvailableSlot(), { memberPermissions })
                .onClick { MemberPermissionsGUI(user, island).open(player) }
        }

        if (island.hasPermission(user, PermissionFlag.MODIFY_COOPS)) {
            this.setDynamicButton(this.getNextAvailableSlot(), { coopPermissions })
                .onClick { CoopPermissionsGUI(user, island).open(player) }
        }

        if (island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
            this.setDynamicButton(this.getNextAvailableSlot(), { visitorPermissions })
                .onClick { VisitorPermissionsGUI(user, island).open(player) }
        }
    }
}
