/*
 * Holds one money vault transaction and its display item.
 */
package com.evtatia.islandcore.islands.vault.money

import com.github.supergluelib.foundation.util.ItemBuilder
import com.evtatia.islandcore.islands.vault.TransactionType
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import java.util.UUID

/**
 * Unless given, time is the creation moment in epoch milliseconds and transactionId a fresh random
 * UUID.
 */
class MoneyVaultTransaction(
    val transactionType: TransactionType,
    val amount: Double,
    val player: UUID,
    val time: Long = System.currentTimeMillis(),
    val transactionId: UUID = UUID.randomUUID()

    ) {

    /**
     * Every transaction shows as stone, so only the name tells them apart.
     */
    fun toItemStack() : ItemStack {
        return ItemBuilder(Material.STONE, "Transaction $transactionId").build()
    }

}
