/*
 * Builds a 54-slot chest menu that offers each material from a fixed list that the island's item
 * vault does not yet hold. Clicking one adds it to the vault, reopens the menu at the same page,
 * tells the island's members and confirms to the player. The material buttons are surrounded by a
 * border, close buttons in the top corners, an info painting at slot 4 and page arrows at slots 47
 * and 51. Each arrow opens a new instance with the page moved by one.
 */
package com.evtatia.islandcore.gui.vault.item

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.gui.GUIUtil.closeInv
import com.evtatia.islandcore.gui.GUIUtil.nextPage
import com.evtatia.islandcore.gui.GUIUtil.previousPage
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.translations.TranslationsUtil.islandCoreTranslation
import com.evtatia.islandcore.translations.TranslationsUtil.translateMaterial
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.justxraf.networkapi.util.PageUtil.isPageValid
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class AddVaultItemGUI(private val player: Player, private val island: Island, private val page: Int): GUI() {

    /**
     * Candidate materials in display order. Filtering keeps this order, so with DIAMOND and
     * EMERALD already in the vault, GOLD_INGOT gets the first material button.
     */
    private val items: MutableList<Material> = mutableListOf(
        Material.DIAMOND,
        Material.EMERALD,
        Material.GOLD_INGOT,
        Material.IRON_INGOT,
        Material.OBSIDIAN,
        Material.QUARTZ,
        Material.GLOWSTONE,
        Material.REDSTONE_BLOCK,
        Material.GOLD_BLOCK,
        Material.IRON_BLOCK,
        Material.DIAMOND_BLOCK,
        Material.EMERALD_BLOCK,
        Material.NETHERITE_BLOCK,
        Material.NETHERITE_INGOT
    )

    override fun generateInventory(): Inventory {
        return createInventory(islandCoreTranslation("add.item.title", player), 54) { inv ->

            val itemTypes = island.itemVault.items.map { item -> item.material }
            // Matching is by material only, so any vault entry with the same material hides that
            // choice.
            val availableItems = items.filter { item -> item !in itemTypes }

            inv.setBorder(Panes.BLACK)
            listOf(0, 8).forEach { number ->
                inv.setDynamicButton(number) { closeInv(player) }.onClick { GUIManager.closeGui(it.player) }
            }

            inv.setDynamicButton(4) {
                val item = ItemBuilder(Material.PAINTING, islandCoreTranslation("add.vault.item.info", player))
                val lore = listOf(
                    islandCoreTranslation("add.vault.item.info.description", player),
                    islandCoreTranslation("add.vault.item.info.description.two", player)
                )
                item.lore(lore).build()
            }

            nextPageButton(inv, availableItems)
            previousPageButton(inv, availableItems)

            // The free-slot search from slot 10 runs again for each material, so buttons fill the
            // free slots left by the border in order.
            availableItems.forEach { material ->
                inv.setDynamicButton(inv.getNextAvailableSlot(10)) { convertToItemStack(material) }.updateOnClick(true).onClick {
                    // The item is added before the menu is rebuilt with the same page, so the new
                    // inventory no longer lists the clicked material.
                    island.itemVault.createNewItem(it.player, material)
                    AddVaultItemGUI(it.player, island, page).open(it.player)
                    // The non-null assertion throws if asUser() returns null. By then the item is
                    // already added, but no one has been messaged.
                    island.memberHandler.sendMessageToMembers("player.added.new.item", it.player.asUser()!!, material)
                    it.player.sendColoured(islandCoreTranslation("added.new.item", it.player, translateMaterial(material, it.player)))
                }
            }

            listOf(8, 0).forEach { number ->
                inv.setDynamicButton(number) { closeInv(player) }.onClick { GUIManager.closeGui(it.player) }
            }
        }
    }

    private fun convertToItemStack(material: Material): ItemStack {

        // No display name is passed, so only the lore is set. The "&7" entry adds a line with a
        // colour code and no text.
        val item = ItemBuilder(material, null, 1)
        val lore = listOf(
            islandCoreTranslation("new.item.description", player),
            islandCoreTranslation("new.item.description.two", player),
            "&7",
            islandCoreTranslation("click.to.add.new.item", player)
        )

        item.lore(lore)
        return item.build()
    }

    private fun nextPageButton(inv: Inventory, list: List<Any>) {
        // The arrow's look and its click use the same isPageValid check with a page size of 28. An
        // arrow drawn as unavailable therefore opens nothing when clicked. 28 matches the 7 by 4
        // interior that a border leaves in a 6 by 9 inventory.
        inv.setDynamicButton(51) { if (list.isPageValid(page + 1, 28)) nextPage(player, true) else nextPage(player, false) }
            .onClick {
                    if (list.isPageValid(page + 1, 28)) {
                        AddVaultItemGUI(it.player, island, page + 1).open(it.player)
                    }
            }
    }

    private fun previousPageButton(inv: Inventory, list: List<Any>) {
        // On page 0 this checks page -1. Whatever isPageValid answers, a new menu opens only if it
        // reports the page valid.
        inv.setDynamicButton(47) { if (list.isPageValid(page - 1, 28)) previousPage(player, true) else previousPage(player, false) }
            .onClick {
                if (list.isPageValid(page - 1, 28)) {
                    AddVaultItemGUI(it.player, island, page - 1).open(it.player)
                }
            }
    }
}
