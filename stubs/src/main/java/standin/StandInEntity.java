// Stand-in for a Paper entity: where it is, who it is, the chat sent to it and its permissions. Tests may subclass it
// with the interface of a mob (Animals, Monster, ...) and add it with StandInServer.addEntity.
package standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandInEntity implements Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final EntityType type;
    private final String name;
    private final UUID uniqueId;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private final List<Entity> passengers = new CopyOnWriteArrayList<>();
    private boolean op;
    private int fireTicks;
    private float fallDistance;
    protected Location location;

    public StandInEntity(EntityType type, String name, UUID uniqueId, Location location) {
        this.type = type;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    // Every chat line sent, in order, with its colour codes.
    public List<String> getMessages() { return messages; }

    public void setOp(boolean op) { this.op = op; }

    public void addPassenger(Entity passenger) { passengers.add(passenger); }

    public void addPermission(String permission) { permissions.add(permission); }

    /**
     * Ops pass every check here and other entities pass only the permissions added to them. Bukkit
     * instead applies the default of a registered permission, so a default-true node passes for
     * everyone and a default-false node fails even for ops.
     */
    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    @Override
    public void sendMessage(String message) { messages.add(message); }

    @Override
    public String getName() { return name; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public EntityType getType() { return type; }

    @Override
    public int getEntityId() { return entityId; }

    @Override
    public int getFireTicks() { return fireTicks; }

    @Override
    public void setFireTicks(int ticks) { fireTicks = ticks; }

    @Override
    public float getFallDistance() { return fallDistance; }

    @Override
    public void setFallDistance(float distance) { fallDistance = distance; }

    @Override
    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /**
     * Always moves and returns true, unlike Bukkit, which refuses to teleport an entity that is
     * carrying passengers.
     */
    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override
    public void remove() { ((StandInServer) Bukkit.getServer()).entities.remove(this); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + type + " " + name + " at " + location + "}"; }
}
