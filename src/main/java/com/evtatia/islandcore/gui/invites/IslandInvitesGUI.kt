/*
 * Shows one page of the invitations an island has sent and lets the viewer cancel each one by
 * clicking it. generateInventory slices the invites for the current page and draws the border
 * before anything else, so item placement lands inside it. Each page change or cancellation opens
 * a fresh IslandInvitesGUI with a recomputed page number instead of altering this one.
 */
package com.evtatia.islandcore.gui.invites

import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.invites.InviteUtil
import com.evtatia.networkapi.util.PageUtil
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.inventory.Inventory

/**
 * Paged list of invites sent from the island, 28 per page; page is 1-based.
 */
class IslandInvitesGUI(val user: User, val island: Island, private val page: Int = 1) : GUI() {

    override fun generateInventory(): Inventory {
        // A 54-slot inventory minus its border leaves 4 inner rows of 7, so 28 items fill exactly
        // one page.
        val list = PageUtil.getPageItems(island.getInvites(), this@IslandInvitesGUI.page, 28)
        return createInventory( "Island Requests (page $page)", 54 ) {
            setBorder(this, Panes.BLACK)
            createList( list, this )
            nextPageButton( this )
            previousPageButton( this )
        }
    }

    private fun createList( list: List<Invite>, inv: Inventory ){
        // Each invite takes the next free slot from 10, the first slot inside the border.
        list.forEach { invite ->
            setDynamicButton( inv, inv.getNextAvailableSlot( 10 ), { InviteUtil.asItemForIsland( invite ) } ).onClick click@{
                // An invite whose target can't be resolved to a User is left as it is.
                val user = invite.invited.asUser() ?: return@click
                // The viewer is passed as the one cancelling.
                island.cancelInvite( user, this@IslandInvitesGUI.user )
                // After cancelling, close when no requests remain, otherwise reopen the same page,
                // or the one before when this page is left empty, to show the shortened list.
                if( island.getInvites().isEmpty() ){
                    GUIManager.closeGui( player )
                    this@IslandInvitesGUI.user.sendColoured("&cThere is no more requests sent from your island.")
                }else IslandInvitesGUI( this@IslandInvitesGUI.user, island, if( PageUtil.isPageValid( island.getInvites(), page, 28 ) ) page else page - 1 ).open(player)
            }
        }
    }

    private fun nextPageButton( inventory: Inventory ){
        // The icon shows whether a following page exists; the click checks again against the
        // current invite list, so nothing opens past the last page.
        setDynamicButton(inventory, 51, {
            if( PageUtil.isPageValid( island.getInvites(), this@IslandInvitesGUI.page + 1, 28 ) ) GUIUtil.nextPage( true ) else GUIUtil.nextPage( false )
        }).onClick {
            if( PageUtil.isPageValid( island.getInvites(), page + 1, 28 )) IslandInvitesGUI(this@IslandInvitesGUI.user, island, this@IslandInvitesGUI.page + 1 ).open( player )
            else return@onClick
        }
    }

    private fun previousPageButton( inventory: Inventory ){
        // Slots 47 and 51 sit in the bottom border row, replacing its panes; this button mirrors
        // the next one for page - 1.
        setDynamicButton(inventory, 47, {
            if( PageUtil.isPageValid( island.getInvites(), this@IslandInvitesGUI.page - 1, 28 ) ) GUIUtil.previousPage( true ) else GUIUtil.previousPage( false )
        }).onClick {
            if( PageUtil.isPageValid( island.getInvites(), page - 1, 28 ) ) IslandInvitesGUI( this@IslandInvitesGUI.user, island, this@IslandInvitesGUI.page - 1 ).open( player )
            else return@onClick
        }
    }

}
