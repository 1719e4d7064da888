/*
 * Holds one material's count in an island vault and moves items between that count and a player's
 * inventory, capped by the island level's itemVaultLimit. deposit checks the inventory and the
 * limit before calling removeItems. withdraw subtracts the whole request first and then adds back
 * whatever does not fit. toItemStack and itemLore build the GUI icon, whose lore shows the count,
 * the limit and the click actions for the current step.
 */
package com.evtatia.islandcore.islands.handlers.vault.item

import com.github.supergluelib.foundation.util.ItemBuilder
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.handlers.vault.TransactionType
import com.evtatia.islandcore.islands.managers.IslandLevelsManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.islandcore.utils.canAddItem
import com.evtatia.islandcore.utils.divideIntoStacks
import com.evtatia.islandcore.utils.howManyCanAddToLastStack
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import kotlin.math.min

class VaultItem(
    val islandId: Int,
    val material: Material,
    var amount: Int
) {

    /**
     * Without a player, no inventory is checked or emptied, and only the limit clamps the added
     * count. If the island's level cannot be resolved, the call ends without a message.
     */
    fun deposit(count: Int, island: Island, player: Player? = null) {
        if (player != null && !player.inventory.contains(material, count)) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation("missing.required.item", player, count.toString(), TranslationsUtil.translateMaterial(material, player))
            )
            return
        }

        val level = IslandLevelsManager.instance.getLevel(island.levelHandler.level) ?: return

        // Example: with limit 1000, amount 950 and count 64, the remaining capacity is 50, so
        // value is 50, the player is told fewer were deposited and only 50 leave the inventory. A
        // count of 0 sends no message and changes nothing.
        val remainingCapacity = level.itemVaultLimit - amount
        val value = min(count, remainingCapacity)

        if (value <= 0 && count > 0) {
            player?.sendColoured(
                TranslationsUtil.islandCoreTranslation("vault.limit.reached", player, level.itemVaultLimit.toString(), TranslationsUtil.translateMaterial(material, player))
            )
            return
        }

        if (value > 0) {
            if (player != null) {
                if (value < count) {
                    player.sendColoured(
                        TranslationsUtil.islandCoreTranslation("deposited.less.items.to.vault", player, value.toString(), TranslationsUtil.translateMaterial(material, player))
                    )
                }

                removeItems(player, value)
                player.updateInventory()
            }
            amount += value
        }
    }

    /**
     * Walks the slots in order, shrinking the first matching stack that holds more than is still
     * owed and clearing every stack that holds less or equal. Example: owing 70 from two stacks of
     * 64 clears the first stack, leaving 6 owed, then the second stack drops to 58.
     */
    private fun removeItems(player: Player, amount: Int) {
        var amountToRemove = amount
        val inventory = player.inventory
        for (i in inventory.contents.indices) {
            val item = inventory.contents[i]
            if (item != null && item.type == material) {
                val itemAmount = item.amount
                if (itemAmount > amountToRemove) {
                    item.amount -= amountToRemove
                    break
                } else {
                    amountToRemove -= itemAmount
                    inventory.setItem(i, null)
                }
            }
            if (amountToRemove <= 0) break
        }
        player.updateInventory()
    }

    /**
     * The full count is subtracted before anything is given, so every item that cannot be placed
     * must be added back to amount, and the net change equals amountOfItemsAdded.
     */
    fun withdraw(count: Int, player: Player) {
        if (amount - count < 0) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation("not.enough.items.in.vault", player, count.toString(), TranslationsUtil.translateMaterial(material, player))
            )
            return
        }

        val inventory = player.inventory
        var amountOfItemsAdded = 0

        amount -= count
        // Each chunk is added whole if canAddItem allows it. Otherwise only what
        // howManyCanAddToLastStack reports is added and the rest goes back: a chunk of 64 with
        // room for 10 adds 10 and returns 54, and with no room the whole chunk returns.
        divideIntoStacks(count).forEach { stackAmount ->
            val itemStack = createItem(stackAmount)
            if (!canAddItem(inventory, itemStack)) {
                val maxItemsToAdd = howManyCanAddToLastStack(inventory, itemStack)
                if (maxItemsToAdd != 0) {
                    val itemStackToAdd = createItem(maxItemsToAdd)
                    inventory.addItem(itemStackToAdd)
                    amountOfItemsAdded += maxItemsToAdd

                    // add leftover items to the vault
                    amount += stackAmount - maxItemsToAdd
                } else {
                    amount += stackAmount

                    return@forEach
                }
            } else {
                amountOfItemsAdded += stackAmount

                val itemStackToAdd = createItem(stackAmount)
                inventory.addItem(itemStackToAdd)
            }
        }

        // When nothing was placed the vault is already fully restored, so only the no-space
        // message is sent. A partial result reports the shortfall and then the amount taken.
        if (amountOfItemsAdded == 0) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation("not.enough.space.in.inventory", player, count.toString(), TranslationsUtil.translateMaterial(material, player))
            )
            return
        } else if (amountOfItemsAdded != count) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation("not.enough.space.in.inventory.for.x", player, (count - amountOfItemsAdded).toString(), TranslationsUtil.translateMaterial(material, player))
            )
        }

        player.sendColoured(
            TranslationsUtil.islandCoreTranslation("taken.items.from.vault", player, amountOfItemsAdded.toString(), TranslationsUtil.translateMaterial(material, player))
        )

        player.updateInventory()
    }

    private fun createItem(count: Int): ItemStack {
        return ItemBuilder(material, null, count).build()
    }

    fun toItemStack(player: Player, island: Island, transactionType: TransactionType, lowerOrRaiseAmountBy: Int, amountToWithdrawOrAdd: Int, canWithdraw: Boolean, canAdd: Boolean): ItemStack {
        // The icon's stack size is clamped to 1..64, so an empty entry still shows as one item and
        // an amount of 300 shows as 64.
        return ItemBuilder(material, null, if (amount > 64) 64 else if (amount == 0) 1 else amount)
            .addLore(
                *itemLore(player, island, transactionType, lowerOrRaiseAmountBy, amountToWithdrawOrAdd, canWithdraw, canAdd)
            )
            .build()
    }

    private fun itemLore(player: Player, island: Island, transactionType: TransactionType, lowerOrRaiseAmountBy: Int, amountToWithdrawOrAdd: Int, canWithdraw: Boolean, canAdd: Boolean): Array<String> {
        // A missing level gives a limit of 0, which makes any deposit view show the cannot-deposit
        // line.
        val limit = IslandLevelsManager.instance.getLevel(island.levelHandler.level)?.itemVaultLimit ?: 0
        // A set, so identical lore lines collapse into one while insertion order is kept.
        val items = mutableSetOf(
            TranslationsUtil.islandCoreTranslation("amount.of.item.in.vault", player, amount.toString(), limit.toString()),
            "&7"
        )

        if (canWithdraw && transactionType == TransactionType.WITHDRAW && amount != 0) {
            items.add(TranslationsUtil.islandCoreTranslation("withdraw.amount", player, amountToWithdrawOrAdd.toString(), TranslationsUtil.translateMaterial(material, player)))
        }

        if (canAdd && transactionType == TransactionType.DEPOSIT) {
            if (amount >= limit) {
                items.add(TranslationsUtil.islandCoreTranslation("cannot.deposit.more", player, TranslationsUtil.translateMaterial(material, player)))
            } else {
                items.add(TranslationsUtil.islandCoreTranslation("deposit.amount", player, amountToWithdrawOrAdd.toString(), TranslationsUtil.translateMaterial(material, player)))
            }
        }

        // The lower hint shows the step and the resulting amount floored at 1, for example 10
        // lowered by 16 shows 1. It is hidden when the amount is already 1.
        if (amountToWithdrawOrAdd > 1) {
            items.add(
                TranslationsUtil.islandCoreTranslation(
                    "x.click.to",
                    player,
                    TranslationsUtil.islandCoreTranslation("left", player),
                    TranslationsUtil.islandCoreTranslation("lower", player),
                    lowerOrRaiseAmountBy.toString(), if (amountToWithdrawOrAdd - lowerOrRaiseAmountBy < 1) {
                        "1"
                    } else (amountToWithdrawOrAdd - lowerOrRaiseAmountBy).toString()
                )
            )
        }

        // The raise hint is hidden at 256 and its result is capped there. From 1 with a step other
        // than 1, it shows the step itself, so 1 raised by 16 shows 16, not 17.
        if (amountToWithdrawOrAdd != 256) {
            items.add(
                TranslationsUtil.islandCoreTranslation("x.click.to",
                    player,
                    TranslationsUtil.islandCoreTranslation("right", player),
                    TranslationsUtil.islandCoreTranslation("raise", player),
                    lowerOrRaiseAmountBy.toString(),

                    if (amountToWithdrawOrAdd + lowerOrRaiseAmountBy > 256) {
                        "256"
                    } else if (amountToWithdrawOrAdd == 1 && lowerOrRaiseAmountBy != 1) {
                        lowerOrRaiseAmountBy.toString()
                    }
                    else {
                        (amountToWithdrawOrAdd + lowerOrRaiseAmountBy).toString()
                    }
                )
            )
        }

        return items.toTypedArray()
    }
}
