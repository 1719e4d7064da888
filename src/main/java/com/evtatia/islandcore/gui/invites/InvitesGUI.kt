/*
 * Builds the 27-slot invites hub that sends a player either to the invitations they received or to
 * the ones their island sent. The layout is chosen once per build: no island, or no
 * CANCEL_INVITATION flag, gives one centred button, and otherwise two. Button items come from
 * lambdas that read the invite lists, and clicks open UserInvitesGUI or IslandInvitesGUI.
 */
package com.evtatia.islandcore.gui.invites

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * island is null when the user has none; only the last branch of generateInventory dereferences
 * it.
 */
class InvitesGUI(val user: User, val island: Island?) : GUI(){

    override fun generateInventory(): Inventory {
        return createInventory("Invites", 27) {
            setBorder(this, Panes.BLACK)
            when{

                // Testing null first lets the later branches smart-cast island to non-null.
                island == null -> {
                    setDynamicButton(this, 13, { this@InvitesGUI.userItem() }).onClick {
                        if( user.invites.isEmpty() ){
                            GUIManager.closeGui( player )
                            this@InvitesGUI.user.sendColoured("&cYou don't have any invitations.")
                            return@onClick
                        }
                        UserInvitesGUI( this@InvitesGUI.user ).open( player )
                    }
                }

                // Members without the cancel flag get the same single button as islandless users,
                // so the island's list stays hidden from them.
                !island.hasPermission( user, PermissionFlag.CANCEL_INVITATION ) -> {
                    setDynamicButton(this, 13, { this@InvitesGUI.userItem() }).onClick {
                        if( user.invites.isEmpty() ) {
                            GUIManager.closeGui( player )
                            this@InvitesGUI.user.sendColoured("&cYou don't have any invitations.")
                            return@onClick
                        }
                        UserInvitesGUI( this@InvitesGUI.user ).open( player )
                    }
                }

                else -> {
                    // With two buttons, the user one moves to 14 and the island one to 12; an
                    // empty list here makes the click do nothing rather than closing with a
                    // message.
                    setDynamicButton( this, 14, { this@InvitesGUI.userItem() } ).onClick {
                        if( user.invites.isEmpty() ) return@onClick
                        UserInvitesGUI(this@InvitesGUI.user).open( player )
                    }
                    setDynamicButton( this, 12, { this@InvitesGUI.islandItem() } ).onClick {
                        if( island.getInvites().isEmpty() ) return@onClick
                        IslandInvitesGUI(user, island).open( player )
                    }
                }
            }
        }
    }

    /**
     * Only called from the last branch, where island is non-null, so the !! holds. Lore is two
     * description lines, a blank spacer, then the empty notice or the count, plus the manage hint
     * only when requests exist; for example, 3 requests give five lines.
     */
    private fun islandItem(): ItemStack {
        return ItemBuilder(Material.GRASS_BLOCK, "&bIsland Invites")
            .lore( listOf("&7Here you can check and manage", "&7Your island's requests!", " ",
            if ( island!!.getInvites().isEmpty() ) "&cThere is no requests." else "&7Amount of requests: ${island.getInvites().size}.") + if( island.getInvites().isNotEmpty() ) listOf("&aClick to manage") else listOf() )
            .build()
    }

    /**
     * Same lore layout as islandItem, built from the user's received invitations, with the head
     * skinned to the user.
     */
    private fun userItem(): ItemStack {
        return ItemBuilder(Material.PLAYER_HEAD, "&bUser Invites" )
            .lore( listOf("&7Here you can check and manage", "&7Your invitations!", " ",
                if ( user.invites.isEmpty() ) "&cYou don't have any invitations!" else "&7Amount of invitations: ${user.invites.size}") + if( user.invites.isNotEmpty() ) listOf("&aClick to manage") else listOf() )
            .skullOwner( user.uniqueId )
            .build()
    }

}
