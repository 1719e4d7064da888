/*
 * Checks how the plug-in filters damage and mob targeting between players and entities. It fires
 * EntityDamageByEntityEvent, EntityTargetEvent and lava EntityDamageEvent and reads isCancelled.
 * The rules covered are a level gate taken from the levels manager's levelledMobs map, the
 * island's visitor permission flags, and lava damage depending on where the player stands. Small
 * LivingEntity classes built on StandInEntity act as the mobs. The tests change plug-in state
 * directly, through levelledMobs and the island's visitorPermissions map, rather than through
 * commands.
 */
package com.evtatia.islandcore.flow

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.SkyblockAPI
import org.bukkit.Bukkit
import org.bukkit.FluidCollisionMode
import org.bukkit.Location
import org.bukkit.block.Block
import org.bukkit.entity.Animals
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Monster
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK
import org.bukkit.event.entity.EntityTargetEvent
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.StandInEntity
import standin.StandInPlayer
import java.util.UUID

/**
 * Health is fixed at 20 and the setters do nothing, so nothing the damage handlers do changes
 * these entities and one mob can be hit again and again.
 */
private open class Living(type: EntityType, at: Location) : StandInEntity(type, type.name, UUID.randomUUID(), at), LivingEntity {
    override fun getHealth() = 20.0
    override fun setHealth(health: Double) {}
    override fun isGliding() = false
    override fun setGliding(gliding: Boolean) {}
    override fun removePotionEffect(type: PotionEffectType) {}
    override fun getTargetBlockExact(maxDistance: Int, mode: FluidCollisionMode): Block? = null
}

/**
 * Implements Monster so the entity is seen as a hostile mob; Beast below implements Animals and
 * adds the one extra member it needs.
 */
private class Mob(type: EntityType, at: Location) : Living(type, at), Monster

private class Beast(type: EntityType, at: Location) : Living(type, at), Animals {
    override fun setBreed(breed: Boolean) {}
}

class HurtingTest : ServerTest() {
    private val w get() = Bukkit.getWorld("world_island")!!

    /**
     * Returns only whether the 2 damage was cancelled after the handlers ran.
     */
    private fun hit(by: Entity, on: Entity) = EntityDamageByEntityEvent(by, on, ENTITY_ATTACK, 2.0).also { fire(it) }.isCancelled

    @Test
    fun `a player can't hurt a mob above their level`() {
        val o = join("Olive"); tick(6)
        SkyblockAPI.instance.levelsManager.levelledMobs[EntityType.WITHER] = 10
        val wither = Mob(EntityType.WITHER, Location(w, 2.5, 100.0, 2.5))
        // At level 7 against a required 10, the message asks for 10 - 7 = 3 more levels.
        o.user.level = 7
        assertTrue(hit(o, wither))
        assertEquals("You must be level 10 to hurt this entity. You need to gain 3 levels (/level).", o.said().last())
        o.user.level = 10
        // Exactly the required level is enough.
        assertFalse(hit(o, wither))
    }

    @Test
    fun `the level gate holds in every world, counts one level, and spares mobs with no level`() {
        val v = join("Vic"); tick(6)
        SkyblockAPI.instance.levelsManager.levelledMobs[EntityType.WITHER] = 10
        val at = Location(Bukkit.getWorld("world"), 3.5, 65.0, 3.5)
        v.user.level = 9
        assertTrue(hit(v, Mob(EntityType.WITHER, at)))
        // 10 - 9 = 1, which gives the singular "level" in the message.
        assertEquals("You must be level 10 to hurt this entity. You need to gain 1 level (/level).", v.said().last())
        // Hoglins have no entry in levelledMobs, so no level is required to hurt them.
        assertFalse(hit(v, Mob(EntityType.HOGLIN, at)))
    }

    @Test
    fun `mobs target and hurt a player only where the player holds the flag, silently`() {
        val o = join("Olive"); val v = join("Vic"); tick(6)
        v.teleport(Location(w, 2.5, 100.0, 2.5))
        val before = v.said().size
        val wither = Mob(EntityType.WITHER, Location(w, 1.5, 100.0, 1.5)); val cow = Beast(EntityType.COW, wither.location)
        fun target(mob: Entity, p: StandInPlayer) = EntityTargetEvent(mob, p, EntityTargetEvent.TargetReason.CLOSEST_PLAYER).also { fire(it) }.isCancelled
        // With default flags: the cow may target Olive, but its targeting of Vic is cancelled; the
        // wither may target and hit Vic, and the cow may hit him.
        assertEquals(listOf(false, true, false, false, false), listOf(target(cow, o), target(cow, v), target(wither, v), hit(wither, v), hit(cow, v)))
        @Suppress("UNCHECKED_CAST")
        val visitors = islandOf(o)!!.prop("permissions")!!.prop("visitorPermissions") as MutableMap<Any, Boolean>
        // pluginEnum looks up the PermissionFlag constant by name; both flags are turned off for
        // visitors only.
        for (flag in listOf("HURT_MOBS", "HURT_ANIMALS")) visitors[pluginEnum("permissions.PermissionFlag", flag)] = false
        // With the flags off, the wither can no longer target or hit Vic, and the cow can no
        // longer hit him; Olive, the owner, is still open to the wither.
        assertEquals(listOf(true, true, true, false, false), listOf(target(wither, v), hit(wither, v), hit(cow, v), target(wither, o), hit(wither, o)))
        // No cancellation in this test sends Vic a message.
        assertEquals(before, v.said().size)
    }

    @Test
    fun `lava hurts a player only on their own island`() {
        val o = join("Olive"); val v = join("Vic"); val m = admin("Mia"); tick(6)
        // Mia deletes her island, so she has none.
        m.run("/delete")
        fun lava(p: StandInPlayer, x: Double): Boolean {
            p.teleport(Location(w, x, 100.0, 2.5))
            return EntityDamageEvent(p, EntityDamageEvent.DamageCause.LAVA, 2.0).also { fire(it) }.isCancelled
        }
        // Olive on her own island is hurt; Vic on Olive's island is spared; Olive off every island
        // is spared; Mia, who has no island, is hurt off every island but spared on Olive's
        // island.
        assertEquals(listOf(false, true, true, false, true), listOf(lava(o, 2.5), lava(v, 2.5), lava(o, 50.5), lava(m, 50.5), lava(m, 2.5)))
    }
}
