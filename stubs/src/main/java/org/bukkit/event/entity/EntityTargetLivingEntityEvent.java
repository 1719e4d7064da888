// Stand-in for Bukkit's org.bukkit.event.entity.EntityTargetLivingEntityEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

// Shares EntityTargetEvent's handler list, as in Bukkit.
public class EntityTargetLivingEntityEvent extends EntityTargetEvent {
    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target, TargetReason reason) { super(entity, target, reason); }

    @Override
    public LivingEntity getTarget() { return (LivingEntity) super.getTarget(); }

    @Override
    public void setTarget(Entity target) {
        if (target == null || target instanceof LivingEntity) super.setTarget(target);
    }
}
