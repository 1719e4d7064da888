/*
 * Shows a user's pending island invitations as a paged 54-slot menu inside a black border, 28
 * invites per page. generateInventory takes the current page's slice of user.invites from PageUtil
 * and places one button per invite. Each invite button accepts on left click or denies on any
 * other click, then closes the menu. The arrow buttons at slots 47 and 51 open a new
 * UserInvitesGUI for the neighbouring page, checking that page again when clicked.
 */
package com.evtatia.islandcore.gui.invites

import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.islands.invites.InviteUtil
import com.evtatia.islandcore.islands.invites.UserInvites
import com.evtatia.networkapi.util.PageUtil
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.user.User
import org.bukkit.event.inventory.ClickType
import org.bukkit.inventory.Inventory

class UserInvitesGUI(val user: User, private val page: Int = 1): GUI() {

    override fun generateInventory(): Inventory {
        // 28 is the number of slots left inside the outer ring of a 6-row, 9-column inventory: 54
        // minus 26 edge slots.
        val list = PageUtil.getPageItems(user.invites, page, 28)

        return createInventory("User Invitations", 54) {
            setBorder(Panes.BLACK)
            createList(list, this)
            nextPageButton(this)
            previousPageButton(this)
        }
    }

    private fun createList(list: List<Invite>, inv: Inventory) {
        list.forEach { invite ->
            inv.setDynamicButton(inv.getNextAvailableSlot(10)) {
                InviteUtil.asItemForUser(invite)
            }.onClick {
                // Left click accepts the invitation, any other click denies it
                if(clickType == ClickType.LEFT) {
                    UserInvites.acceptInvitation(user, invite.islandId)
                    GUIManager.closeGui(player)
                } else {
                    UserInvites.denyIslandInvitation(user, invite.islandId)
                    GUIManager.closeGui(player)
                }
            }
        }
    }

    private fun nextPageButton(inventory: Inventory) {
        inventory.setDynamicButton(51) {
            // The arrow is shown active only if a next page exists; with 30 invites, page 1 has a
            // page 2 holding 2 invites.
            if(PageUtil.isPageValid(user.invites, page + 1, 28)) GUIUtil.nextPage(true) else GUIUtil.nextPage(false)
        }.onClick {
            // A fresh instance is opened because page is fixed per instance.
            if(PageUtil.isPageValid(user.invites, page + 1, 28)) UserInvitesGUI(user, page + 1).open(player)
        }
    }

    private fun previousPageButton(inventory: Inventory) {
        inventory.setDynamicButton(47) {
            if(PageUtil.isPageValid(user.invites, page - 1, 28)) GUIUtil.previousPage(true) else GUIUtil.previousPage(false)
        }.onClick {
            if(PageUtil.isPageValid(user.invites, page - 1, 28)) UserInvitesGUI(user, page - 1).open(player)
        }
    }
}
