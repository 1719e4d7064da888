/*
 * Shows an island's banned players in a 45-slot inventory and lifts a ban when its head is
 * clicked. generateInventory picks a red or gray border depending on whether the bans map is
 * empty, and it places an info painting with the ban count in slot 4. It then fills the inventory
 * with either a barrier in the centre or one player head per ban.
 */
package com.evtatia.islandcore.gui

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import java.util.UUID

class IslandBansGUI(val user: User,
                    val island: Island): GUI() {

    companion object{

        /**
         * barrier and redBorder carry the same empty-state text, and this file uses them only when
         * there are no bans.
         */
        val barrier: ItemStack = ItemBuilder(Material.BARRIER, "&cThere is no bans on your island.").build()
        val redBorder: ItemStack = ItemBuilder(Material.RED_STAINED_GLASS_PANE, "&cThere is no bans on your island.").build()
        val grayBorder: ItemStack = ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "&7Banned players on your island.").build()

        fun info(island: Island): ItemStack{
            return ItemBuilder(Material.PAINTING, "&aBans on your island")
                    .lore(listOf(
                        "&7Here you can see banned",
                        "&7players on your island.",
                        " ",
                        "&7If you ban a player on your island,",
                        "&7this player won't be able to visit you.",
                        " ",
                        "&7Currently there is &a${island.bans.size} players banned."
                    ))
                    .build()
        }

        fun bannedPlayer(uuid: UUID): ItemStack{
            // The name comes from resolving the UUID to a User; if that gives null, the template
            // prints the word null.
            return ItemBuilder(Material.PLAYER_HEAD, "&a${uuid.asUser()?.name}")
                    .skullOwner(uuid)
                    .addLore("&7Click to unban this player")
                    .build()
        }
    }

    override fun generateInventory(): Inventory {
        return createInventory("Island bans", 45){
            setBorder(if(island.bans.isEmpty()) redBorder else grayBorder)
            setItem(4, info(island))
            // Ban heads take the free slots from slot 10, inside the border of the 45-slot (5-row)
            // inventory, as many as its 21 inner slots hold.
            if(island.bans.isEmpty()){
                // Slot 22 is the centre of the 5-row inventory: row 3, column 5, which is 2*9+4.
                setItem(22, barrier)
            }else{
                island.bans.values.take(21).forEach { ban ->
                    this@IslandBansGUI.setDynamicButton(this, getNextAvailableSlot(10), { bannedPlayer(ban.uniqueId) }).onClick {
                        // Removes the ban from the island's map by UUID, then reopens the GUI for
                        // the clicking player so the list reflects the removal.
                        island.bans.remove(ban.uniqueId)
                        open(player)
                    }
                }
            }

        }
    }

}
