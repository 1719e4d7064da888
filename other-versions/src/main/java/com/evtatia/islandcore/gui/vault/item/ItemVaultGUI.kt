/*
 * Builds a 45-slot chest menu for an island's item vault. A player can page through stored items,
 * set a per-material amount, switch between deposit and withdraw, and shift-click an item to move
 * that amount. All menu state lives in the constructor parameters: page, step size, the
 * per-material amounts map and the transaction type. Every change opens a fresh ItemVaultGUI that
 * carries this state forward, and the same materials map instance is handed to each new menu. Item
 * clicks read the stored amount and then either call deposit/withdraw or change the amount.
 */
package com.evtatia.islandcore.gui.vault.item

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager.closeGui
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.setBorder
import com.github.supergluelib.guis.getNextAvailableSlot
import com.evtatia.islandcore.gui.GUIUtil.closeInv
import com.evtatia.islandcore.gui.GUIUtil.nextPage
import com.evtatia.islandcore.gui.GUIUtil.previousPage
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.handlers.permissions.PermissionFlag
import com.evtatia.islandcore.islands.handlers.vault.TransactionType
import com.evtatia.islandcore.islands.managers.IslandLevelsManager
import com.evtatia.islandcore.translations.TranslationsUtil.islandCoreTranslation
import com.evtatia.skyblockapi.user.User
import com.justxraf.networkapi.util.PageUtil.getPageItems
import com.justxraf.networkapi.util.PageUtil.isPageValid
import org.bukkit.Material
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.Player
import org.bukkit.event.inventory.ClickType
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * By default, materials maps the name of each vault item's material to 1, and lowerOrRaiseAmount
 * is the step used when an item's amount is changed.
 */
class ItemVaultGUI(
    private val player: Player,
    private val user: User,
    private val island: Island,
    private val page: Int = 1,
    private var lowerOrRaiseAmount: Int = 1,
    private var materials: MutableMap<String, Int> = island.itemVault.items
        .associate { it.material.name to 1 }.toMutableMap(),
    private var transactionType: TransactionType = TransactionType.DEPOSIT
): GUI() {

    // Lays out the close buttons first; an empty vault then returns early, so the paging, step,
    // mode and item buttons are only added when items exist.
    override fun generateInventory(): Inventory {
        return createInventory(islandCoreTranslation("item.vault", player), 45) {

            val items = island.itemVault.items
            // Both permissions are read once per build, and the item icons and click checks use
            // these values, so a permission change shows only after the menu is rebuilt.
            val canWithdraw = island.hasPermission(user, PermissionFlag.WITHDRAW_FROM_VAULT)
            val canAdd = island.hasPermission(user, PermissionFlag.ADD_TO_VAULT)

            listOf(0, 8).forEach { //Close buttons in the top corners
                setDynamicButton(it) { closeInv(player) }.onClick { closeGui(this.player) }
            }

            listOf(8, 0).forEach {
                setDynamicButton(it) { closeInv(player) }.onClick { closeGui(this.player) }
            }

            // An empty vault gets one button in the centre slot that opens the add-item menu, and
            // a red border instead of black.
            if (items.isEmpty()) {
                setButton(22, noItems()) { AddVaultItemGUI(this.player, island, 1).open(this.player) }
                setBorder(Panes.RED)
                return@createInventory
            }

            setBorder(Panes.BLACK)

            // Both page buttons use pages of 21 items, matching the getPageItems call that fills
            // the item slots.
            nextPageButton(items)
            previousPageButton(items)

            //Change amount to raise / lower
            setDynamicButton(6) { changeRaiseAmount() }.updateOnClick(true)
                .onClick {
                    // A right click moves the step up the ladder 1, 16, 32, 64, 128, and a left
                    // click moves it down; at either end the click returns without refreshing.
                    when (clickType) {
                        ClickType.RIGHT -> {
                            lowerOrRaiseAmount = when (lowerOrRaiseAmount) {
                                1 -> 16
                                16 -> 32
                                32 -> 64
                                64 -> 128
                                else -> return@onClick
                            }
                        }

                        ClickType.LEFT -> {
                            lowerOrRaiseAmount = when (lowerOrRaiseAmount) {
                                16 -> 1
                                32 -> 16
                                64 -> 32
                                128 -> 64
                                else -> return@onClick
                            }
                        }

                        else -> {}
                    }

                    // Other click types skip the when-branches and still reach this refresh.
                    openGUI() // Refresh whole GUI
                }

            //Change transaction type (Deposit / withdraw)
            setDynamicButton(2) {
                // The lore names the mode a click switches to, so in DEPOSIT it shows the withdraw
                // text.
                ItemBuilder(Material.ARROW, islandCoreTranslation("change.transaction.type.title", player), 1)
                    .lore(
                        listOf(
                            islandCoreTranslation(
                                "change.transaction.type",
                                player,
                                if (transactionType == TransactionType.DEPOSIT)
                                    islandCoreTranslation("withdraw", player) else islandCoreTranslation("deposit", player)
                            ),
                            "&7",
                            islandCoreTranslation("change.transaction.type.description", player),
                        )
                    ).build()
            }.updateOnClick(true).onClick {
                // Opens a new menu with the transaction type flipped, keeping the page, step and
                // amounts map.
                ItemVaultGUI(
                    this.player,
                    user,
                    island,
                    page,
                    lowerOrRaiseAmount,
                    materials,
                    if (transactionType == TransactionType.DEPOSIT) TransactionType.WITHDRAW else TransactionType.DEPOSIT
                ).open(this.player)
            }

            //Add items button (Go to add items GUI)
            setButton(4,
                ItemBuilder(Material.ANVIL, islandCoreTranslation("add.item", player), items.size)
                .lore(
                    listOf(
                        islandCoreTranslation("add.item.description", player),
                        "&7",
                        islandCoreTranslation("add.item.description.two", player)
                    )
                ).build()
            )
            { AddVaultItemGUI(this.player, island, 1).open(this.player) }

            //Show items
            items.getPageItems(page, 21).forEach { item ->
                setDynamicButton(getNextAvailableSlot(10)) {
                        // Each icon is built from the current mode and step, the amount stored for
                        // its material (or 1), and both permission flags.
                        item.toItemStack(
                            player,
                            island,
                            transactionType,
                            lowerOrRaiseAmount,
                            materials[item.material.name] ?: 1,
                            canWithdraw,
                            canAdd
                        )
                    }
                    .updateOnClick(true)
                    .onClick {
                        // Every vault item gets a key in materials when the default map is built,
                        // and the map is passed on to each rebuilt GUI; an item added to the vault
                        // after that has no key, so it starts at the default amount of 1.
                        val amount: Int = materials[item.material.name] ?: 1
                        val materialName: String = item.material.name
                        // The level lookup can give null, which the safe call on itemVaultLimit
                        // below allows for.
                        val level = IslandLevelsManager.instance.getLevel(island.levelHandler.level)

                        // Deposit or withdraw items
                        if ((clickType.isLeftClick || clickType.isRightClick) && clickType.isShiftClick) {
                            // Only a shift click with the left or right button moves items; plain
                            // clicks fall through to the amount changes below.
                            when (transactionType) {
                                TransactionType.DEPOSIT -> {
                                    if (!canAdd) return@onClick
                                    // Deposit stops only when the item's amount equals the level
                                    // limit exactly; with no level found, null never equals the
                                    // amount, so the deposit goes ahead.
                                    if (level?.itemVaultLimit == item.amount) return@onClick
                                    item.deposit(amount, island, this.player)
                                }

                                else -> {
                                    if (!canWithdraw) return@onClick
                                    item.withdraw(amount, this.player)
                                }
                            }

                            // Returning here keeps a shift click from also changing the stored
                            // amount.
                            return@onClick
                        }

                        if (clickType.isLeftClick) {
                            // Already at the minimum of 1, so nothing changes and there is no
                            // refresh.
                            if (amount == 1)
                                return@onClick

                            // Raise or lower item amount
                            materials[materialName] =
                                if (amount - lowerOrRaiseAmount >= 1) amount - lowerOrRaiseAmount else 1
                            openGUI() // Refresh whole GUI

                            return@onClick
                        }

                        if (clickType.isRightClick) {
                            // 256 is the upper bound for a stored amount, so a right click there
                            // does nothing.
                            if (amount == 256)
                                return@onClick

                            materials[materialName] =
                                if (amount + lowerOrRaiseAmount <= 256) {
                                    // From 1, a step larger than 1 lands on the step itself rather
                                    // than step plus one: with step 64, 1 becomes 64, while with
                                    // step 1 it becomes 2. Above that, 200 plus 64 would pass 256,
                                    // so it is capped at 256.
                                    if (amount == 1 && lowerOrRaiseAmount != 1) lowerOrRaiseAmount else amount + lowerOrRaiseAmount
                                } else 256
                            openGUI() // Refresh whole GUI

                            return@onClick
                        }
                    }
            }
        }
    }

    // Barrier icon shown in the empty-vault layout.
    private fun noItems() = ItemBuilder(Material.BARRIER, islandCoreTranslation("no.items", player))
        .lore(
            listOf(
                "&7",
                islandCoreTranslation("no.items.description", player)
            )
        ).build()

    // The enchantment is hidden, so it only adds a glint. The lower hint is left out at step 1 and
    // the raise hint at step 128, matching the ends of the step ladder.
    private fun changeRaiseAmount(): ItemStack =
        ItemBuilder(Material.ARROW, islandCoreTranslation("modify.multiplier", player), 1)
                .addEnchant(Enchantment.PROTECTION, 1).hideEnchants(true).apply {
                    if (lowerOrRaiseAmount != 1)
                        addLore(islandCoreTranslation("left.click.to.lower", player))
                    if (lowerOrRaiseAmount != 128)
                        addLore(islandCoreTranslation("right.click.to.raise", player))
                }
                .addLore(
                    islandCoreTranslation(
                        "current.multiplier",
                        player,
                        lowerOrRaiseAmount.toString()
                    )
                )
                .build()

    // Rebuilds the menu from the current fields, which the click handlers have just updated.
    private fun openGUI() {
        ItemVaultGUI(player, user, island, page, lowerOrRaiseAmount, materials, transactionType).open(player)
    }

    //Page buttons
    private fun Inventory.nextPageButton(list: List<Any>){
        // The icon is drawn as enabled or disabled depending on whether a next page of 21 items
        // exists.
        setDynamicButton(42) {
            if (list.isPageValid(page + 1, 21))
                nextPage(player, true)
            else nextPage(player, false)
        }
            .onClick {
                // Clicks on a disabled next-page button do nothing; otherwise a new menu opens one
                // page further with all other state kept.
                if (list.isPageValid(page + 1, 21)) {
                    ItemVaultGUI(this.player, user, island, page + 1, lowerOrRaiseAmount, materials, transactionType)
                        .open(this.player)
                    return@onClick
                }
            }
    }

    private fun Inventory.previousPageButton(list: List<Any>) {
        // Mirrors the next-page button in slot 38, checking page minus one instead.
        setDynamicButton(38) {
            if (list.isPageValid(page - 1, 21))
                previousPage(player, true)
            else previousPage(player, false)
        }.onClick {
            // Only opens the previous page when isPageValid accepts it.
            if (list.isPageValid(page - 1, 21)) {
                ItemVaultGUI(this.player, user, island, page - 1, lowerOrRaiseAmount, materials, transactionType)
                    .open(this.player)
                return@onClick
            }
        }
    }

}
