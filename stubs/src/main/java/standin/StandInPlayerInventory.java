// Stand-in for a player's inventory: slots 0-8 hotbar (0 is the main hand), 9-35 storage, 36-39 armour, 40 off hand.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    private static final int MAIN_HAND = 0, OFF_HAND = 40;

    StandInPlayerInventory(StandInPlayer owner) { super(owner, 41, "Inventory"); }

    public void setItemInMainHand(ItemStack item) { setItem(MAIN_HAND, item); }

    /**
     * Always slot 0 here, while in Bukkit the main hand is whichever hotbar slot the player has
     * selected.
     */
    @Override
    public ItemStack getItemInMainHand() { return inHand(MAIN_HAND); }

    @Override
    public ItemStack getItemInOffHand() { return inHand(OFF_HAND); }

    private ItemStack inHand(int slot) {
        ItemStack item = getItem(slot);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
