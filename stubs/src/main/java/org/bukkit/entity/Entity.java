// Stand-in for Bukkit's org.bukkit.entity.Entity (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    EntityType getType();

    int getEntityId();

    int getFireTicks();

    void setFireTicks(int ticks);

    float getFallDistance();

    void setFallDistance(float distance);

    List<Entity> getPassengers();

    boolean teleport(Location location);

    void remove();
}
