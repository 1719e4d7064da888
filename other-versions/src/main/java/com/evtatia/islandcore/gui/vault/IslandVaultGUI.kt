/*
 * Builds a 27-slot menu that shows one island's money vault and item vault to a single member and
 * lets them act on each. generateInventory lays out a black border, close buttons in both top
 * corners, a gold-ingot money button and a chest button that opens ItemVaultGUI. The two item
 * builders read the vault handlers and the island level's money limit each time their button is
 * drawn, and both buttons redraw after a click. Money clicks pass permission and balance checks,
 * then withdrawOrAdd opens an anvil prompt whose typed amount is parsed, checked and handed to the
 * money vault.
 */
package com.evtatia.islandcore.gui.vault

import com.github.supergluelib.foundation.format
import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.gui.vault.item.ItemVaultGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.handlers.permissions.PermissionFlag
import com.evtatia.islandcore.islands.handlers.vault.TransactionType
import com.evtatia.islandcore.islands.handlers.vault.item.ItemVaultHandler
import com.evtatia.islandcore.islands.handlers.vault.money.MoneyVaultHandler
import com.evtatia.islandcore.islands.managers.IslandLevelsManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.User
import com.justxraf.networkapi.util.sendColoured
import net.wesjd.anvilgui.AnvilGUI
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * Holds the viewer, their User record (used for permission and personal balance checks) and the
 * island whose vaults are shown, all fixed for the menu's life.
 */
class IslandVaultGUI(
    private val player: Player,
    private val user: User,
    private val island: Island
) : GUI() {
    /**
     * Slots 0 and 8 sit in the top border row, while 12 and 14 lie in the middle row inside the
     * border.
     */
    override fun generateInventory(): Inventory {
        return createInventory("Island Vault", 27) { inv ->
            inv.setBorder(Panes.BLACK)

            // Create the close buttons
            listOf(0, 8).forEach { i ->
                inv.setDynamicButton(i) {
                    // Both corners share one click action, which closes the GUI for whoever
                    // clicked.
                    GUIUtil.closeInv(player)
                }.onClick { e -> GUIManager.closeGui(e.player) }
            }

            // Get vault limits
            val moneyLimit: Double =
                IslandLevelsManager.getInstance().getLevel(island.levelHandler.level)!!.moneyVaultLimit

            // The limit above is read once when the inventory is generated and throws if the
            // island's level has no entry, while generateMoneyItem rereads it on every redraw.
            inv.setDynamicButton(12) { generateMoneyItem() }.updateOnClick(true).onClick { e ->
                e.apply {
                    // A shift plus left click is ignored, so only a plain left click withdraws,
                    // and a click is never both left and right, so at most one branch below runs.
                    if (clickType.isLeftClick && clickType.isShiftClick) return@onClick

                    if (island.hasPermission(
                            user,
                            PermissionFlag.WITHDRAW_FROM_VAULT
                        ) && clickType.isLeftClick
                    ) {
                        // A balance of zero or less stops the withdrawal before any prompt opens;
                        // for example, with money 0.00 the handler returns here.
                        if (island.moneyVault.money <= 0.00) return@onClick
                        withdrawOrAdd(island, TransactionType.WITHDRAW)
                    }

                    if (island.hasPermission(
                            user,
                            PermissionFlag.ADD_TO_VAULT
                        ) && clickType.isRightClick
                    ) {
                        // If the vault limit is hit, you can't deposit any more
                        if (island.moneyVault.money >= moneyLimit) return@onClick
                        // Only the balance before the prompt is compared to the limit. For
                        // example, with limit 1000 and balance 999 the prompt still opens, and the
                        // typed amount goes to deposit as entered.
                        withdrawOrAdd(island, TransactionType.DEPOSIT)
                    }
                }
            }

            inv.setDynamicButton(14) { generateItemItem() }.updateOnClick(true).onClick { e ->
                e.apply {
                    // This opens the item vault for any click type, with no permission check made
                    // in this class.
                    ItemVaultGUI(player, user, island).open(player)
                }
            }
        }
    }

    /**
     * The '&7' entries are colour-coded spacer lines, and the two handler counts are passed as
     * text arguments to their translation keys.
     */
    private fun generateItemItem(): ItemStack {
        val description: MutableList<String> = mutableListOf()

        val itemVaultHandler: ItemVaultHandler = island.itemVault

        val totalAmountOfItems: Int = itemVaultHandler.totalAmountOfItems

        description.addAll(
            listOf(
                TranslationsUtil.islandCoreTranslation("item.description", player),
                TranslationsUtil.islandCoreTranslation("item.description.two", player),
                "&7",
                TranslationsUtil.islandCoreTranslation(
                    "item.description.three",
                    player,
                    itemVaultHandler.totalAmountOfItemKeys.toString()
                ),
                TranslationsUtil.islandCoreTranslation(
                    "item.description.four",
                    player,
                    totalAmountOfItems.toString()
                ),
                "&7",
                TranslationsUtil.islandCoreTranslation("click.to.open.vault", player)
            )
        )

        return ItemBuilder(
            Material.CHEST,
            TranslationsUtil.islandCoreTranslation("items.title", player)
        ).lore(description).build()
    }

    /**
     * The lore depends on the viewer, so only the actions the user holds permission for are
     * listed.
     */
    private fun generateMoneyItem(): ItemStack {
        val description: MutableList<String> = mutableListOf()

        // Get vault limits
        val moneyLimit: Double =
            IslandLevelsManager.getInstance().getLevel(island.levelHandler.level)!!.moneyVaultLimit

        val moneyVaultHandler: MoneyVaultHandler = island.moneyVault

        val currentMoney: Double = moneyVaultHandler.money

        description.addAll(
            listOf(
                TranslationsUtil.islandCoreTranslation("money.description", player),
                TranslationsUtil.islandCoreTranslation("money.description.two", player),
                "&7"
            )
        )

        if (island.hasPermission(user, PermissionFlag.ADD_TO_VAULT)) {
            // At or above the limit the deposit hint becomes a blocked line, matching the
            // right-click check. For example, limit 5000 with balance 5000 shows
            // cannot.deposit.more.money.
            val typeOfAdd: String =
                if (currentMoney >= moneyLimit) TranslationsUtil.islandCoreTranslation(
                    "cannot.deposit.more.money",
                    player
                ) else TranslationsUtil.islandCoreTranslation("right.click.to.deposit.money", player)
            description.add(typeOfAdd)
        }

        if (island.hasPermission(user, PermissionFlag.WITHDRAW_FROM_VAULT)) {
            // This mirrors the left-click guard, so an empty or negative vault shows the blocked
            // withdraw line.
            val typeOfWithdraw: String = if (currentMoney <= 0.00) TranslationsUtil.islandCoreTranslation(
                "cannot.withdraw.more.money",
                player
            ) else TranslationsUtil.islandCoreTranslation("left.click.to.withdraw.money", player)
            description.add(typeOfWithdraw)
        }

        // The balance is shown to two decimals, while the limit uses format's default precision.
        description.addAll(
            listOf(
                "&7", TranslationsUtil.islandCoreTranslation(
                    "amount.of.money",
                    player,
                    currentMoney.format(2),
                    moneyLimit.format()
                )
            )
        )

        return ItemBuilder(
            Material.GOLD_INGOT,
            TranslationsUtil.islandCoreTranslation("money.vault.title", player)
        ).lore(description).build()
    }

    /**
     * Opens an anvil text prompt prefilled with the translated amount text. Every path returns a
     * single close action and makes at most one vault call.
     */
    private fun withdrawOrAdd(island: Island, transactionType: TransactionType) {
        AnvilGUI.Builder()
            .onClick { slot, stateSnapshot ->
                if (slot != AnvilGUI.Slot.OUTPUT) {
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                val amount: Double

                try {
                    // Text such as 'abc' falls into the catch, while '1e3' parses to 1000.0.
                    amount = stateSnapshot.text.toDouble()
                } catch (e: NumberFormatException) {
                    player.sendColoured(TranslationsUtil.islandCoreTranslation("use.number", player))
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                // NaN and Infinity parse without error, so they are rejected here along with zero
                // and negatives; for example, '-5' or 'Infinity' closes the prompt with the
                // use.number message.
                if (!amount.isFinite() || amount <= 0.0) {
                    player.sendColoured(TranslationsUtil.islandCoreTranslation("use.number", player))
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                // Only deposits are checked against the user's own money. Withdrawals are not
                // compared to the vault balance in this class.
                if (user.money < amount && transactionType == TransactionType.DEPOSIT) {
                    player.sendColoured(
                        TranslationsUtil.islandCoreTranslation(
                            "not.enough.money.to.deposit",
                            player,
                            amount.format(2)
                        )
                    )
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                // A withdrawal passes the island and the player, while a deposit also passes the
                // user, whose money the check above looked at.
                if (transactionType == TransactionType.WITHDRAW) {
                    island.moneyVault.withdraw(amount, island, player)
                } else {
                    island.moneyVault.deposit(amount, island, user, player)
                }

                return@onClick listOf(AnvilGUI.ResponseAction.close())
            }
            .text(
                TranslationsUtil.islandCoreTranslation(
                    "amount",
                    player
                )
            )
            .title(
                if (transactionType == TransactionType.DEPOSIT)
                    TranslationsUtil.islandCoreTranslation("deposit.money", player)
                else
                    TranslationsUtil.islandCoreTranslation("withdraw.money", player)
            )
            .plugin(IslandCore.getInstance())
            .open(player)
    }
}
