/*
 * Represents one material's stored count in an island vault and moves items between that count and
 * a player's inventory, sending translated messages on failure or success. A deposit takes the
 * exact number from the inventory before it raises the count. A withdrawal lowers the count first,
 * hands out items chunk by chunk, and returns to the count whatever the inventory cannot hold.
 * toItemStack and itemLore render the entry as a GUI icon whose lore reflects the current
 * transaction type and the adjustable amount.
 */
package com.evtatia.islandcore.islands.vault.item

import com.github.supergluelib.foundation.util.ItemBuilder
import com.evtatia.islandcore.islands.vault.TransactionType
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.islandcore.utils.canAddItem
import com.evtatia.islandcore.utils.divideIntoStacks
import com.evtatia.islandcore.utils.howManyCanAddToLastStack
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory

@Suppress("Unused")
class VaultItem(val material: Material, var amount: Int) {

    /**
     * With a player, the full count must already be in their inventory or nothing changes; with no
     * player, the count is simply added.
     */
    fun deposit(count: Int, player: Player? = null) {
        if (player != null) {
            if (player.inventory.contains(material, count)) {
                this.removeItems(player, count)
                player.updateInventory()
            } else {
                player.sendColoured(
                    TranslationsUtil.islandCoreTranslation(
                        "missing.required.item",
                        player,
                        arrayOf(count.toString(), TranslationsUtil.translateMaterial(material, player))
                    )
                )
                return
            }
        }

        this.amount += count
    }

    /**
     * Drains matching slots in inventory order: with stacks of 64 and 10 and an amount of 70, the
     * first slot is cleared, leaving 6, then the second is cut to 4 and the loop stops.
     */
    private fun removeItems(player: Player, amount: Int) {
        var amountToRemove = amount
        val inventory: PlayerInventory = player.inventory

        for ((i, item) in inventory.contents.withIndex()) {
            if (item == null || item.type != this.material) continue

            val itemAmount = item.amount
            if (itemAmount > amountToRemove) {
                item.amount = item.amount - amountToRemove
                break
            } else {
                amountToRemove -= itemAmount
                inventory.setItem(i, null)
            }

            if (amountToRemove <= 0) break
        }

        player.updateInventory()
    }

    /**
     * Rejects requests larger than the stored count, so this path never takes amount below zero.
     */
    fun withdraw(count: Int, player: Player) {
        if (this.amount - count < 0) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "not.enough.items.in.vault",
                    player,
                    arrayOf(count.toString(), TranslationsUtil.translateMaterial(material, player))
                )
            )
            return
        }
        val inventory = player.inventory

        // The count is taken up front, and each chunk that fails to fit is added back below, so
        // the net change equals what the player received.
        this.amount -= count

        var amountOfItemsAdded = 0

        divideIntoStacks(count).forEach { stackAmount ->
            val itemStack = createItem(stackAmount)
            // When a chunk does not fit whole, only the room that howManyCanAddToLastStack reports
            // is filled and the rest is refunded; for example, a chunk of 64 with room for 20 adds
            // 20 and returns 44 to the vault.
            if (!inventory.canAddItem(itemStack)) {
                val maxItemsToAdd = inventory.howManyCanAddToLastStack(itemStack)
                if (maxItemsToAdd == 0) {
                    this.amount += stackAmount
                    return@forEach
                }

                inventory.addItem(createItem(maxItemsToAdd))

                amountOfItemsAdded += maxItemsToAdd
                val newValue = stackAmount - maxItemsToAdd
                this.amount += newValue
            } else {
                amountOfItemsAdded += stackAmount
                inventory.addItem(createItem(stackAmount))

            }


        }

        // Nothing fit, so every chunk was refunded and the count is back where it started; the
        // method stops before the success message.
        if (amountOfItemsAdded == 0) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "not.enough.space.in.inventory",
                    player,
                    arrayOf(count.toString(), TranslationsUtil.translateMaterial(material, player))
                )
            )
            return
        }

        // A partial withdrawal sends both the shortfall message and the success message, which
        // carries the number actually given.
        if (amountOfItemsAdded != count) {
            player.sendColoured(
                TranslationsUtil.islandCoreTranslation(
                    "not.enough.space.in.inventory.for.x",
                    player,
                    arrayOf(
                        (count - amountOfItemsAdded).toString(),
                        TranslationsUtil.translateMaterial(material, player)
                    )
                )
            )
        }
        player.sendColoured(
            TranslationsUtil.islandCoreTranslation(
                "taken.items.from.vault",
                player,
                arrayOf(amountOfItemsAdded.toString(), TranslationsUtil.translateMaterial(material, player))
            )
        )
        player.updateInventory()
    }

    private fun createItem(count: Int) = ItemBuilder(material, amount = count).build()

    fun toItemStack(
        player: Player,
        transactionType: TransactionType,
        lowerOrRaiseAmountBy: Int,
        amountToWithdrawOrAdd: Int,
        canWithdraw: Boolean,
        canAdd: Boolean
    ): ItemStack {
        // The icon's stack size is clamped to the range 1 to 64: an empty entry shows 1, and 200
        // stored shows 64.
        val itemBuilder = ItemBuilder(material, amount = if (this.amount > 64) 64 else if (this.amount == 0) 1 else this.amount)

        return itemBuilder.addLore(
            *itemLore(
                player,
                transactionType,
                lowerOrRaiseAmountBy,
                amountToWithdrawOrAdd,
                canWithdraw,
                canAdd
            )
        ).build()
    }

    private fun itemLore(
        player: Player,
        transactionType: TransactionType,
        lowerOrRaiseAmountBy: Int,
        amountToWithdrawOrAdd: Int,
        canWithdraw: Boolean,
        canAdd: Boolean
    ): Array<String> {
        // A set, so identical lore lines collapse into one, while insertion order keeps the amount
        // line first.
        val lore = mutableSetOf(
            TranslationsUtil.islandCoreTranslation(
                "amount.of.item.in.vault",
                player,
                arrayOf(amount.toString())
            ),
            "&7"
        )
        // The withdraw line appears only for a non-empty entry in withdraw mode when withdrawing
        // is allowed.
        if (canWithdraw && transactionType == TransactionType.WITHDRAW && amount != 0) lore += TranslationsUtil.islandCoreTranslation(
            "withdraw.amount",
            player,
            arrayOf(amountToWithdrawOrAdd.toString(), TranslationsUtil.translateMaterial(material, player))
        )
        if (canAdd && transactionType == TransactionType.DEPOSIT) lore += TranslationsUtil.islandCoreTranslation(
            "deposit.amount",
            player,
            arrayOf(amountToWithdrawOrAdd.toString(), TranslationsUtil.translateMaterial(material, player))
        )

        // The lower hint appears only above 1 and shows the target floored at 1: with an amount of
        // 5 and a step of 10, it shows 1.
        if (amountToWithdrawOrAdd > 1) lore += TranslationsUtil.islandCoreTranslation(
            "x.click.to", player,
            arrayOf(
                TranslationsUtil.islandCoreTranslation("left", player),
                TranslationsUtil.islandCoreTranslation("lower", player),
                lowerOrRaiseAmountBy.toString(),
                if ((amountToWithdrawOrAdd - lowerOrRaiseAmountBy) < 1) "1" else (amountToWithdrawOrAdd - lowerOrRaiseAmountBy).toString()
            )
        )
        // The raise hint is hidden at the 256 ceiling and caps its target there, so 250 plus 10
        // shows 256; from 1 with a step of 10, it shows 10 rather than 11.
        if (amountToWithdrawOrAdd != 256) lore += TranslationsUtil.islandCoreTranslation(
            "x.click.to", player,
            arrayOf(
                TranslationsUtil.islandCoreTranslation("right", player),
                TranslationsUtil.islandCoreTranslation("raise", player),
                lowerOrRaiseAmountBy.toString(),
                if (amountToWithdrawOrAdd + lowerOrRaiseAmountBy > 256) "256" else {
                    if (amountToWithdrawOrAdd == 1 && lowerOrRaiseAmountBy != 1) lowerOrRaiseAmountBy.toString() else (amountToWithdrawOrAdd + lowerOrRaiseAmountBy).toString()
                }
            )
        )
        return lore.toTypedArray()

    }

}
