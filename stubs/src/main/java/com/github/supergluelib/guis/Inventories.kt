// Stand-in for SuperglueLib's inventory helpers in guis, written for IslandCore's calls.
package com.github.supergluelib.guis

import com.github.supergluelib.foundation.util.ItemBuilder
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

object Panes {
    val BLACK: ItemStack = ItemBuilder(Material.BLACK_STAINED_GLASS_PANE, " ").build()
}

/** Fills the outer ring of a chest inventory: top and bottom rows, left and right columns. */
fun Inventory.setBorder(item: ItemStack) {
    for (slot in 0 until size) if (slot < 9 || slot >= size - 9 || slot % 9 == 0 || slot % 9 == 8) setItem(slot, item)
}

@JvmName("setBorderOf")
fun setBorder(inventory: Inventory, item: ItemStack) = inventory.setBorder(item)

fun Inventory.fillEmpty(item: ItemStack) {
    for (slot in 0 until size) if (isFree(slot)) setItem(slot, item)
}

/** The first empty slot from [start] on, or -1 when there is none. */
fun Inventory.getNextAvailableSlot(start: Int = 0) = (start until size).firstOrNull { isFree(it) } ?: -1

fun Inventory.setNextAvailableSlot(item: () -> ItemStack) = setItem(getNextAvailableSlot(), item())

fun Inventory.setItems(item: ItemStack, vararg slots: Int) = slots.forEach { setItem(it, item) }

private fun Inventory.isFree(slot: Int) = getItem(slot).let { it == null || it.type == Material.AIR }
