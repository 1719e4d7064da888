// Stand-in for Bukkit's org.bukkit.event.raid.RaidEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.raid;

import org.bukkit.Raid;
import org.bukkit.World;
import org.bukkit.event.world.WorldEvent;

public abstract class RaidEvent extends WorldEvent {
    private final Raid raid;

    protected RaidEvent(Raid raid, World world) {
        super(world);
        this.raid = raid;
    }

    public Raid getRaid() { return raid; }
}
