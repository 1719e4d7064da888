// Stand-in for a Paper inventory: a holder, a title and a row of slots. Stacks hold up to 64.
package standin;

import java.util.Arrays;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() { return title; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    @Override
    public Location getLocation() {
        if (holder instanceof BlockState state) return state.getLocation();
        return holder instanceof Entity entity ? entity.getLocation() : null;
    }

    @Override
    public int getSize() { return items.length; }

    // The stored stack itself, so changing it changes the inventory; a stack used up to 0 is gone.
    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) { items[index] = item == null ? null : item.clone(); }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        Arrays.setAll(contents, this::getItem);
        return contents;
    }

    /**
     * A null material simply matches nothing here, whereas Bukkit rejects it with an
     * IllegalArgumentException.
     */
    @Override
    public boolean contains(Material material, int amount) {
        return Arrays.stream(getContents()).filter(item -> item != null && item.getType() == material).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    @Override
    public void clear() { Arrays.fill(items, null); }
}
