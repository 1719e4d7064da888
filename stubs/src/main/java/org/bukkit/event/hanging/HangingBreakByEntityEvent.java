// Stand-in for Bukkit's org.bukkit.event.hanging.HangingBreakByEntityEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Hanging;

// Shares HangingBreakEvent's handler list, as in Bukkit.
public class HangingBreakByEntityEvent extends HangingBreakEvent {
    private final Entity remover;

    public HangingBreakByEntityEvent(Hanging hanging, Entity remover) { this(hanging, remover, RemoveCause.ENTITY); }

    public HangingBreakByEntityEvent(Hanging hanging, Entity remover, RemoveCause cause) {
        super(hanging, cause);
        this.remover = remover;
    }

    public Entity getRemover() { return remover; }
}
