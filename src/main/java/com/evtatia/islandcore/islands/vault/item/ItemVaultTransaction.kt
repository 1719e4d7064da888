/*
 * Holds one item vault transaction and turns it into an inventory item.
 */
package com.evtatia.islandcore.islands.vault.item

import com.github.supergluelib.foundation.util.ItemBuilder
import com.evtatia.islandcore.islands.vault.TransactionType
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import java.util.UUID

class ItemVaultTransaction(
    val time: Long,
    val transactionType: TransactionType,
    val amount: Int,
    val material: Material,
    val player : UUID
) {

    fun toItemStack() : ItemStack {
       // Only the material reaches the item; time, type, amount and player stay on the object.
       return ItemBuilder(material).build()
    }

}
