// Stand-in for Paper's skull meta: item meta that also names the head's owner.
package standin;

import java.util.Objects;
import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {
    private UUID owner;

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner == null ? null : owner.getUniqueId();
        return true;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((StandInSkullMeta) o).owner); }

    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), owner); }
}
