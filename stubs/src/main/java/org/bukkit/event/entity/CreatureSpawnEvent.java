// Stand-in for Bukkit's org.bukkit.event.entity.CreatureSpawnEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

// Shares EntitySpawnEvent's handler list, as in Bukkit.
public class CreatureSpawnEvent extends EntitySpawnEvent {
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
        super(spawnee);
        this.spawnReason = spawnReason;
    }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }

    public SpawnReason getSpawnReason() { return spawnReason; }

    /**
     * Bukkit defines many more spawn reasons.
     */
    public enum SpawnReason { NATURAL, SPAWNER }
}
