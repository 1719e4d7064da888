/*
 * Builds the 27-slot chest menu a user sees when visiting an island, along with the player-head
 * summary item it shows. generateInventory first fills every empty slot with a coloured pane
 * chosen by the first status that matches the viewer. It then lays out buttons based on whether
 * the viewer is a member or holds the admin permission, and on how many warps the island has. The
 * island head goes in slot 13 when it is alone, or slot 12 beside a warp button in slot 14.
 * Visitor click handlers recheck open, banned and location state when clicked rather than when
 * built.
 */
package com.evtatia.islandcore.gui.visitGUI

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.fillEmpty
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.utils.toTimeAgo
import com.evtatia.networkapi.util.Utils
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * Menu for one user looking at one island. Both fields are read each time the inventory is
 * generated and whenever a dynamic button redraws.
 */
class VisitGUI(var user: User, var island: Island) : GUI() {

    companion object {
        private val plugin = IslandCore.instance

        /**
         * The panes are built once in the companion and reused by every menu instance, so they
         * hold no viewer-specific text.
         */
        val getBannedFill = ItemBuilder(Material.BLACK_STAINED_GLASS_PANE, "&7You are banned from visiting this island.").build()
        val getClosedFill = ItemBuilder(Material.RED_STAINED_GLASS_PANE, "&cThis island is currently closed!").build()
        val getOpenFill = ItemBuilder(Material.LIME_STAINED_GLASS_PANE, "&aThis island is currently opened!").build()
        val getYourIslandFill = ItemBuilder(Material.GREEN_STAINED_GLASS_PANE, "&aThis is your island!").build()
        val getAdminFill = ItemBuilder(Material.LIME_STAINED_GLASS_PANE, "&aYou can visit this island as the admin!").build()
        val getCoopFill = ItemBuilder(Material.CYAN_STAINED_GLASS_PANE, "&aYou are the coop of this island!").build()
        val getOnIslandFill = ItemBuilder(Material.GREEN_STAINED_GLASS_PANE, "&aYou are already visiting this island.").build()

        /**
         * Builds the island head item. The name colour follows a fixed priority: grey when banned,
         * red when closed, otherwise green. A banned user on a closed island therefore sees grey.
         */
        fun visitItem(island: Island, player: Player, user: User): ItemStack {
            val builder = ItemBuilder(
                Material.PLAYER_HEAD,
                if (island.isBanned(user)) "&7" + island.name + " Island"
                else if (!island.isOpen) "&c" + island.name + " Island"
                else "&a" + island.name + " Island"
            )

            val ownerUser = plugin.skyblockAPI.userManager.getUser(island.owner)

            val lore = listOf(
                "&7Owner: &c" + ownerUser?.name,
                "&8Created &e" + Utils.toDate(island.creationTimeInMillis),
                "&8(" + toTimeAgo(island.creationTimeInMillis) + " ago)",
                "&7Visitors: &e" + island.visitors.size + "&8/&e" + island.maxVisitors
            )

            val item = builder.lore(lore).skullOwner(island.owner)

            if (island.coops.isNotEmpty()) {
                item.addLore(" ")
                item.addLore("&8Coops:")
                // alternates the line colours
                var i = 2
                // Starting the counter at 2 gives the first coop the &7/&e style and the second
                // the &8/&9 style. With three coops the styles run even, odd, even.
                for (islandCoop in island.coops.values) {
                    item.addLore(
                        if (i % 2 == 0) "&7- &e" + Bukkit.getOfflinePlayer(islandCoop.uniqueId).name
                        else "&8- &9" + Bukkit.getOfflinePlayer(islandCoop.uniqueId).name
                    )
                    i++
                }
            }

            if (island.members.isNotEmpty()) {
                item.addLore(" ")
                item.addLore("&7Members:")
                // The counter restarts at 2, so the member list alternates from the same first
                // style as the coop list.
                var i = 2
                for (member in island.members.values) {
                    item.addLore(if (i % 2 == 0) "&7- &e" + member.name() else "&8- &9" + member.name())
                    i++
                }
            }
            item.addLore(" ")
            // The action line checks being on the island before checking whether it is closed or
            // whether the user is a member. A member standing on their own island is told they are
            // already there.
            if (island.isBanned(user)) item.addLore("&7You can't visit this island.")
            else if (island.isInIsland(player.location)) item.addLore("&7You are already on this island.")
            else if (!island.isOpen) item.addLore("&cThis island is closed.")
            else if (island.isMember(user.uniqueId)) item.addLore("&aClick to teleport to home location")
            else item.addLore("&aClick to visit this island")

            return item.build()
        }

    }

    /**
     * If the user has no online player, the lambda returns before anything is drawn. The menu then
     * opens empty, with no fill and no buttons.
     */
    override fun generateInventory(): Inventory = createInventory("Visit ${island.name}",27) {
        val player = user.asPlayer() ?: return@createInventory

        // The first match wins. A banned member gets the banned pane, an admin on a closed island
        // gets the closed pane, and the on-island pane shows only when no earlier status applies.
        if (island.isBanned(user)) fillEmpty(getBannedFill)
        else if (!island.isOpen) fillEmpty(getClosedFill)
        else if (island.isMember(user.uniqueId)) fillEmpty(getYourIslandFill)
        else if (player.hasPermission("hyperiol.islandcore.admin")) fillEmpty(getAdminFill)
        else if (island.isCoop(user.uniqueId)) fillEmpty(getCoopFill)
        else if(island.isInIsland(player.location)) fillEmpty(getOnIslandFill)
        else fillEmpty(getOpenFill)




        // Warps are split by their private flag. Only the public list decides the visitor layout
        // below.
        val privateWarps = island.warps.values.filter { it.isPrivate }
        val publicWarps = island.warps.values.filter { !it.isPrivate }

        if (privateWarps.isEmpty() && publicWarps.isEmpty() && !island.isMember(user)) {
            // No warps at all, for a non-member: only the island head in the centre slot. Admins
            // may re-teleport even while already standing on the island; others may not.
            setDynamicButton(13, { visitItem(island, player, user) }).onClick {
                if (island.isOpen && !island.isBanned(user) && (!island.isInIsland(player.location) || player.hasPermission("hyperiol.islandcore.admin"))) {
                    island.teleportVisitor(user)
                    GUIManager.closeGui(player)
                }
            }
            return@createInventory
        }

        // Plain visitors reach this branch. They only ever see public warps, and every action is
        // gated on the island being open and the user not being banned.
        if (!island.isMember(user) && !player.hasPermission("hyperiol.islandcore.admin")) {
            if (publicWarps.isEmpty()) {
                setDynamicButton(13,{visitItem(island, player, user)}).onClick {
                    // There is no admin bypass here because admins never enter this branch.
                    // Standing on the island blocks the visit.
                    if (island.isOpen && !island.isBanned(user) && !island.isInIsland(player.location)) {
                        island.teleportVisitor(user)
                        GUIManager.closeGui(player)
                    }
                }
                return@createInventory
            } else if(publicWarps.size == 1 ) {
                val warp = publicWarps.first()
                setDynamicButton(14, {
                    // Material.valueOf requires warpItem to be the exact name of a Material
                    // constant; otherwise it throws IllegalArgumentException while the item is
                    // built.
                    ItemBuilder(
                        Material.valueOf(warp.warpItem),
                        if (island.isBanned(user)) "&7${warp.name} Warp"
                        else if (!island.isOpen) "&c${warp.name} Warp"
                        else "&a${warp.name} Warp"
                    ).lore(
                        listOf(
                            "&7This warp is the only",
                            "&7available on this island.",
                            "&7",
                            if (island.isBanned(user)) "&7You can't visit this island."
                            else if (!island.isOpen) "&cThis island is currently closed."
                            else "&aClick to teleport to ${warp.name}",
                        )
                    ).build()
                }).onClick {
                    // A successful warp click teleports the user but leaves the menu open, unlike
                    // the head buttons, which close it.
                    if (island.isOpen && !island.isBanned(user)) {
                        island.teleportToWarp(user, warp)
                    }
                }
            }else {
                val builder = ItemBuilder(Material.CHEST, "&a${island.name} Island Warps")
                val lore = listOf(
                    "&7This island currently have",
                    "&e${publicWarps.size}&7 public warps available.",
                    " ",
                    if(island.isOpen && !island.isBanned(user)) "&aClick to see warps of this island."
                    else "&cYou can't see warps of this island."
                )

                // With two or more public warps, the chest opens the warps menu only while the
                // island is open and the user is not banned.
                setGUIButton(14, builder.lore(lore),{ VisitIslandWarpsGUI(user, island) }).onClick {
                    if (island.isOpen && !island.isBanned(user)) {
                        VisitIslandWarpsGUI(user, island).open(player)
                    }
                }
            }
            // When a warp button sits in slot 14, the head moves to slot 12. The same visit checks
            // as the head-only layout apply.
            setDynamicButton(12, {visitItem(island, player, user)}).onClick{
                if (island.isOpen && !island.isBanned(user) && !island.isInIsland(player.location)) {
                    island.teleportVisitor(user)
                    GUIManager.closeGui(player)
                }
            }
        } else {
            // Members and admins reach this branch. They see every warp, private ones included,
            // and their actions skip the open and banned checks.
            val warps = island.warps.values

            // True only for members, since the check at the top already returned for others with
            // an empty map.
            if (warps.isEmpty()) {
                setDynamicButton(13,{ visitItem(island, player, user) }).onClick {
                    // Clicking sends the user to the island home and closes the menu, whatever the
                    // island's open state.
                    island.teleportHome(user, true)
                    GUIManager.closeGui(player)
                }
                return@createInventory
            }
            if(warps.size == 1) {
                val warp = warps.first()
                setDynamicButton(14, {
                    ItemBuilder(
                        Material.valueOf(warp.warpItem),
                        "&aTeleport to " + warp.name
                    ).lore(
                        listOf(
                            "&7This warp is the only",
                            "&7available warp on this island."
                        )
                    ).build()
                }).onClick {
                    // This teleports to the only warp with no open or banned check. It may be a
                    // private warp.
                    island.teleportToWarp(user, warp)
                }

            } else {
                val builder = ItemBuilder(Material.CHEST, "&a" + island.name + " Island Warps")
                val lore = listOf(
                    if (island.isMember(user)) "&7Your island currently have" else "&7This island currently have",
                    "&e" + island.warps.size + "&7 warps available (private and public).",
                    " ",
                    if (island.isMember(user)) "&aClick to see warps on your island." else "&aClick to see warps of this island."
                )
                // Unlike the visitor chest at slot 14, this button has no click handler that
                // checks the island's open or banned state.
                setGUIButton(14, builder.lore(lore), {VisitIslandWarpsGUI(user, island)} )
            }
            // The member/admin head goes home rather than to the visitor spawn, even when the
            // island is closed.
            setDynamicButton(12, { visitItem(island, player, user)}).onClick {
                island.teleportHome(user, true)
                GUIManager.closeGui(player)
            }

        }


    }

}
