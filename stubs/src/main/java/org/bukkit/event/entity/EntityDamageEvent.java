// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final DamageCause cause;
    private double damage;
    private double armor;
    private boolean cancel;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    /** Damage that the damagee's armour lowers by {@code armor} (a negative modifier, as the server reckons it). */
    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage, double armor) {
        this(damagee, cause, damage);
        this.armor = armor;
    }

    public DamageCause getCause() { return cause; }

    public double getDamage() { return damage; }

    public void setDamage(double damage) { this.damage = damage; }

    /**
     * Final damage is the base plus the single armour value, so 10 and -4 give 6; Bukkit instead
     * sums every damage modifier it tracks.
     */
    public double getFinalDamage() { return damage + armor; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum DamageCause { CONTACT, ENTITY_ATTACK, PROJECTILE, FALL, FIRE, LAVA, ENTITY_EXPLOSION, MAGIC }
}
