/*
 * Builds a 45-slot chest menu that lists the users who have agreed to PvP on an island and lets
 * the viewer change that list. Users with the INVITE_PVP flag get a button that toggles their own
 * agreement and a button that opens an anvil prompt to invite someone by name. Agreed users are
 * shown as heads, 14 per page, and clicking one removes that user's agreement. After any change,
 * the GUI is reopened for each current viewer and a fresh instance on the same page is opened for
 * the player.
 */
package com.evtatia.islandcore.gui.pvp

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.handlers.permissions.PermissionFlag
import com.evtatia.islandcore.islands.handlers.pvp.IslandPvPAgreementHandler
import com.evtatia.islandcore.islands.invites.UserInvites
import com.evtatia.islandcore.translations.TranslationsUtil.islandCoreTranslation
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.justxraf.networkapi.util.PageUtil.getPageItems
import net.wesjd.anvilgui.AnvilGUI
import org.bukkit.Material
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * page is passed straight to getPageItems with a page size of 14, so it selects which slice of the
 * agreed users is shown.
 */
class IslandPvPGUI(private val player: Player, private val user: User, private val island: Island, private val page: Int) : GUI() {
    override fun generateInventory(): Inventory = createInventory("IslandPvPGUI", 45) {
        val pvPAgreementHandler = island.pvpHandler
        this.setBorder(Panes.BLACK)
        this.setButton(4, getInfoboxItem()) {}
        if(island.hasPermission(user, PermissionFlag.INVITE_PVP)) {
            // The handler's agreedUpon set decides the toggle: if the user's id is already in it
            // they are removed from PvP, otherwise they are added.
            this.setDynamicButton(2, {getSelfPvPItem(pvPAgreementHandler)})
                .updateOnClick(true)
                .onClick {
                    if(pvPAgreementHandler.agreedUpon.contains(user.uniqueId)) pvPAgreementHandler.removeFromPvP(user) else pvPAgreementHandler.addPlayer(user)
                    this@createInventory.viewers.forEach {
                        println("User: " + user.name)
                        this@IslandPvPGUI.open(it as Player) }
                    // A new instance is built so that the toggle lore and the head list are read
                    // again from the handler's current state.
                    IslandPvPGUI(this.player, user, island, page).open(this.player)
                }

            this.setDynamicButton(6, {inviteItem})
                .updateOnClick(false)
                .onClick {
                    // The anvil prompt is the only place where invitations are sent from this
                    // menu.
                    anvilGUI(island, pvPAgreementHandler)
                }
        }

        // The barrier goes in slot 22 only when the agreed set is empty.
        if (pvPAgreementHandler.agreedUpon.isEmpty()) {
            this.setButton(22, barrier.build()) {}
        }
        // Ids that asUser cannot resolve are dropped before paging, so each page of 14 counts only
        // resolved users.
        pvPAgreementHandler.agreedUpon.mapNotNull { it.asUser() }
            .getPageItems(page, 14)
            .forEach {pvpUser ->
                this.setDynamicButton(getNextAvailableSlot(10)) {getUserHead(pvpUser)}
                    .updateOnClick(true)
                    .onClick {
                        // The check is on the viewing user's own agreement, not the clicked one,
                        // so a viewer who has not agreed can click heads and nothing changes.
                        if(pvPAgreementHandler.agreedUpon.contains(user.uniqueId)) {
                            pvPAgreementHandler.removeFromPvP(pvpUser)
                            this@createInventory.viewers.forEach { println("User: " + user.name)
                                this@IslandPvPGUI.open(it as Player) }
                            IslandPvPGUI(this.player, user, island, page).open(this.player)
                        }
                    }
            }
    }

    private val inviteItem = ItemBuilder(Material.BELL, "&aZaproś do PvP")
        .lore(listOf("&7Kliknij, aby zaprosić odwiedzającego", "&7lub członka wyspy do PvP!"))
        .build()

    /**
     * The lore names the viewing user as the one who takes the permission away.
     */
    private fun getUserHead(pvpUser: User) =
        ItemBuilder(Material.PLAYER_HEAD, "&c${pvpUser.name}")
            .skullOwner(pvpUser.uniqueId)
            .addLore("&7Kliknij, aby odebrać pozwolenie na PvP", "&7od " + user.name)
            .build()

    /**
     * The lore flips between enable and disable based on whether the viewing user's id is in
     * agreedUpon.
     */
    private fun getSelfPvPItem(pvPAgreementHandler: IslandPvPAgreementHandler): ItemStack = ItemBuilder(Material.STONE_SWORD, "&7Włącz PvP dla siebie")
            .lore(if(!pvPAgreementHandler.agreedUpon.contains(user.uniqueId)) listOf("&aKliknij, aby włączyć") else listOf("&cKliknij, aby wyłączyć"))
            .addEnchant(Enchantment.EFFICIENCY, 1)
            .hideEnchants(true)
        .build()



    private val barrier = ItemBuilder(Material.BARRIER, "&cBrak graczy, którzy zezwolili na PvP.")


    /**
     * Every path closes the anvil. A failed GUIUtil check or an unresolved name closes it
     * silently, a target who has already agreed gets a message instead of an invite, and any other
     * target receives a PVP invite for this island.
     */
    private fun anvilGUI(island: Island, pvPAgreementHandler: IslandPvPAgreementHandler) {
        AnvilGUI.Builder()
            .onClick { slot, stateSnapshot ->
                if(!GUIUtil.anvilGUIChecker(island, user, stateSnapshot, slot, player, false)) return@onClick listOf(AnvilGUI.ResponseAction.close())
                val target = stateSnapshot.text.asUser() ?: return@onClick listOf(AnvilGUI.ResponseAction.close())
                if(pvPAgreementHandler.agreedUpon.contains(target.uniqueId)) {
                    user.sendColoured("&c" + target.name + " zezwolił(a) już na pvp na Twojej wyspie!")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                UserInvites.inviteToIsland(target, Invite(user.name, target.name, user.uniqueId, target.uniqueId, island.uniqueId, Type.PVP), island)

                listOf(AnvilGUI.ResponseAction.close())
            }
            .text("nickname".islandCoreTranslation(player))
            .title("zapros do pvp")
            .plugin(IslandCore.instance)
            .open(user.asPlayer())
    }


    /**
     * This is the static info item in slot 4, whose click handler does nothing.
     */
    private fun getInfoboxItem() = ItemBuilder(Material.PAINTING, "&6PvP na Wyspach")
        .addLore("&7Tylko gracze, którzy mają włączone PvP", "&7na Twojej wyspie mogą się bić.")
        .addEnchant(Enchantment.EFFICIENCY, 2)
        .hideEnchants(true)
        .build()

}
