// Stand-in for an offline player's record: the name (null when never seen) and the UUID.
package standin;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public record StandInOfflinePlayer(UUID uniqueId, String name) implements OfflinePlayer {
    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public boolean isOnline() { return getPlayer() != null; }

    @Override
    public Player getPlayer() { return Bukkit.getPlayer(uniqueId); }
}
