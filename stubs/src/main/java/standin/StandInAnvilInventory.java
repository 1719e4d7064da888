// Stand-in for an anvil's inventory: the rename text is what the player has typed.
package standin;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryHolder;

public class StandInAnvilInventory extends StandInInventory implements AnvilInventory {
    private String renameText;

    StandInAnvilInventory(InventoryHolder holder, String title) { super(holder, 3, title); }

    @Override
    public String getRenameText() { return renameText; }

    @Override
    public void setRenameText(String text) { renameText = text; }
}
