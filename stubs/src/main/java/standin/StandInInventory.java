// Stand-in for a Paper inventory: a holder, a title and a row of slots. Stacks hold up to 64.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() { return title; }

    // The slots addItem fills.
    protected int storageSize() { return items.length; }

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

    // Tops up similar stacks first, then fills empty slots; what does not fit comes back by argument index.
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int left = add[i].getAmount();
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack item = getItem(slot);
                if (item == null || !item.isSimilar(add[i]) || item.getAmount() >= MAX_STACK) continue;
                int moved = Math.min(left, MAX_STACK - item.getAmount());
                item.setAmount(item.getAmount() + moved);
                left -= moved;
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (getItem(slot) != null) continue;
                items[slot] = add[i].clone();
                items[slot].setAmount(Math.min(left, MAX_STACK));
                left -= items[slot].getAmount();
            }
            if (left > 0) {
                ItemStack rest = add[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public boolean contains(Material material, int amount) {
        return Arrays.stream(getContents()).filter(item -> item != null && item.getType() == material).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    @Override
    public void clear() { Arrays.fill(items, null); }
}
