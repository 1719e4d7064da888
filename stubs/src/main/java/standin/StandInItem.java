// Stand-in for a dropped item entity (org.bukkit.entity.Item), made by World.dropItemNaturally.
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {
    private final ItemStack item;

    StandInItem(Location location, ItemStack item) {
        super(EntityType.ITEM, "Item", UUID.randomUUID(), location);
        this.item = item;
    }

    public ItemStack getItemStack() { return item; }
}
