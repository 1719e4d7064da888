// Stand-in for SuperglueLib's guis.GUI, written for IslandCore's calls.
package com.github.supergluelib.guis

import com.github.supergluelib.foundation.util.ItemBuilder
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.inventory.ClickType
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.inventory.ItemStack

typealias ClickAction = GUI.ClickData.(GUI.ClickData) -> Unit

/** A menu: each open builds a fresh inventory held by a [GUIHolder], whose buttons GUIManager runs on click. */
abstract class GUI {
    abstract fun generateInventory(): Inventory

    fun open(player: Player) {
        player.openInventory(generateInventory())
    }

    fun createInventory(title: String, size: Int, builder: Inventory.(Inventory) -> Unit): Inventory {
        val holder = GUIHolder(this)
        holder.inv = Bukkit.createInventory(holder, size, title)
        holder.inv.builder(holder.inv)
        return holder.inv
    }

    /** The item is asked for again after each click on it. */
    @JvmName("setDynamicButtonOn")
    fun Inventory.setDynamicButton(slot: Int, item: () -> ItemStack) = setDynamicButton(this, slot, item)

    fun setDynamicButton(inventory: Inventory, slot: Int, item: () -> ItemStack) = put(inventory, slot, Button(item, true))

    fun Inventory.setButton(slot: Int, item: ItemStack, onClick: ClickAction) = put(this, slot, Button({ item }, false)).onClick(onClick)

    @JvmName("setGUIButtonOn")
    fun Inventory.setGUIButton(slot: Int, item: ItemStack, gui: () -> GUI) = setGUIButton(this, slot, item, gui)

    fun Inventory.setGUIButton(slot: Int, item: ItemBuilder, gui: () -> GUI) = setGUIButton(this, slot, item.build(), gui)

    fun setGUIButton(inventory: Inventory, slot: Int, item: ItemStack, gui: () -> GUI) =
        put(inventory, slot, Button({ item }, false)).onClick { gui().open(player) }

    private fun put(inventory: Inventory, slot: Int, button: Button): Button {
        inventory.setItem(slot, button.item())
        (inventory.holder as GUIHolder).buttons[slot] = button
        return button
    }

    class Button internal constructor(internal val item: () -> ItemStack, internal val dynamic: Boolean) {
        internal var action: ClickAction = {}
        internal var update = false

        fun onClick(action: ClickAction) = apply { this.action = action }

        /** For actions held in a `ClickData.() -> Unit` value. */
        fun onClick(action: ClickHandler) = apply { this.action = { action.click(it) } }

        /** Rebuilds the whole inventory after each click. */
        fun updateOnClick(update: Boolean = true) = apply { this.update = update }
    }

    fun interface ClickHandler {
        fun click(data: ClickData)
    }

    class ClickData(val player: Player, val clickType: ClickType)
}

internal class GUIHolder(val gui: GUI) : InventoryHolder {
    lateinit var inv: Inventory
    val buttons = HashMap<Int, GUI.Button>()

    override fun getInventory() = inv
}
