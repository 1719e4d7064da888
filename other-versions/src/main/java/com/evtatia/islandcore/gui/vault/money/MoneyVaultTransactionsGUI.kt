/*
 * Shows one page of an island's money vault transactions in a 54-slot inventory: the pane border
 * goes on first, then each transaction's item fills the next free slot searched from slot 10.
 */
package com.evtatia.islandcore.gui.vault.money

import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.vault.money.MoneyVaultTransaction
import com.evtatia.skyblockapi.user.User
import com.justxraf.networkapi.util.PageUtil
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory

class MoneyVaultTransactionsGUI(private val player: Player, private val user: User, private val island: Island, private val page: Int) : GUI() {
    override fun generateInventory(): Inventory {
        return createInventory("Transactions gui", 54) { inventory ->
            inventory.setBorder(Panes.BLACK)

            // PageUtil picks this page's entries from the full transaction list, given the page
            // number and 21.
            val transactions = PageUtil.getPageItems(island.moneyVaultHandler.getTransactions(), page, 21)

            transactions.forEach {
                // The click action is empty, so pressing a transaction button does nothing.
                setButton(inventory, inventory.getNextAvailableSlot(10), it.toItemStack()) { }
            }
        }
    }
}
