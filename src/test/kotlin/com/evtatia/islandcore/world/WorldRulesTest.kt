/*
 * Checks the island world's rules by building Bukkit events by hand, firing them through
 * ServerTest's fire, and reading back whether each event was cancelled or how its block list,
 * current or world changed. Each test first joins players with players(). Coordinates are chosen
 * against the island bounds in the class comment: just inside an edge, just past it, on the other
 * player's island, between islands at x 50, and the same case in the overworld "world", where
 * every case expects the event to be left alone. Entities come from mob(), a reflection proxy over
 * StandInEntity that overrides methods by name, so one helper gives a creeper, frame, projectile,
 * pig or wolf.
 */
package com.evtatia.islandcore.world

import com.evtatia.islandcore.ServerTest
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Raid
import org.bukkit.TreeType
import org.bukkit.World
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.ItemFrame
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Projectile
import org.bukkit.entity.Tameable
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockDispenseEvent
import org.bukkit.event.block.BlockGrowEvent
import org.bukkit.event.block.BlockPistonExtendEvent
import org.bukkit.event.block.BlockPistonRetractEvent
import org.bukkit.event.block.BlockRedstoneEvent
import org.bukkit.event.block.BlockSpreadEvent
import org.bukkit.event.entity.CreatureSpawnEvent
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.entity.EntityTeleportEvent
import org.bukkit.event.hanging.HangingBreakByEntityEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.raid.RaidTriggerEvent
import org.bukkit.event.world.StructureGrowEvent
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.StandInEntity
import standin.StandInItem
import standin.StandInPlayer
import java.lang.reflect.Proxy
import java.util.UUID

/** The world rules; Steve's island spans x and z -25..25, Alex's x 75..125 (at y 100). */
class WorldRulesTest : ServerTest() {
    /**
     * A getter, so the world is looked up on every use rather than once; !! throws
     * NullPointerException if no world of that name is loaded.
     */
    private val w get() = Bukkit.getWorld("world_island")!!
    private val overworld get() = Bukkit.getWorld("world")!!
    /**
     * Every place helper puts y at 100, the height the islands lie at.
     */
    private fun at(x: Double, z: Double, world: World = w) = Location(world, x, 100.0, z)
    /**
     * Sets the block's type as a side effect and returns it, so calling block again at the same x
     * and z re-types the same block; block(0, 0) used twice on one line yields one stone block.
     */
    private fun block(x: Int, z: Int, type: Material = Material.STONE, world: World = w) = world.getBlockAt(x, 100, z).apply { this.type = type }
    /**
     * Fires first, then casts: an event that is not Cancellable throws ClassCastException here, so
     * other events are passed to fire directly.
     */
    private fun cancelled(e: Event) = fire(e).let { (e as Cancellable).isCancelled }
    /**
     * Returns the joined players in the order named, which destructuring such as val (steve, alex)
     * relies on; tick(6) runs once, after all the joins.
     */
    private fun players(vararg names: String) = names.map { join(it) }.also { tick(6) }
    /**
     * Only builds the right click on the block's top face, and the caller fires it; the ItemStack
     * here is separate from what the player holds in its inventory.
     */
    private fun click(p: StandInPlayer, item: Material, b: Block, hand: EquipmentSlot = EquipmentSlot.HAND) =
        PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, ItemStack(item), b, BlockFace.UP, hand)

    /** An entity of the given interface at a place, answering the named methods as given. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Entity> mob(type: Class<T>, kind: EntityType, place: Location, vararg answers: Pair<String, Any?>): T {
        // Each mob gets a new random UUID and takes its kind's name as its name.
        val base = StandInEntity(kind, kind.name, UUID.randomUUID(), place)
        val map = answers.toMap()
        // A method whose name is a key in answers returns the paired value whatever its arguments,
        // so overloads share one answer; every other call is invoked on base, with a null argument
        // array (a method with no parameters) passed on as an empty one.
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a -> if (m.name in map) map[m.name] else m.invoke(base, *(a ?: emptyArray())) } as T
    }

    private fun creeper(place: Location = at(0.0, 0.0)) = mob(Entity::class.java, EntityType.CREEPER, place)

    @Test
    fun `creeper and wither blasts break no island blocks and only players break item frames`() {
        val (steve) = players("Steve")
        // A creeper blast on Steve's island is cancelled, and its block list is emptied as well.
        val blast = EntityExplodeEvent(creeper(), at(0.0, 0.0), mutableListOf(block(0, 0)), 1f)
        assertTrue(cancelled(blast))
        assertTrue(blast.blockList().isEmpty())
        // A wither skull's blast stays uncancelled but loses its blocks, so it can still go off on
        // the island without breaking anything.
        val skull = EntityExplodeEvent(mob(Entity::class.java, EntityType.WITHER_SKULL, at(0.0, 0.0)), at(0.0, 0.0), mutableListOf(block(0, 0)), 1f)
        assertFalse(cancelled(skull))
        assertTrue(skull.blockList().isEmpty())
        assertTrue(cancelled(EntityChangeBlockEvent(mob(Entity::class.java, EntityType.WITHER, at(0.0, 0.0)), block(0, 0), block(0, 0).blockData)))
        // The same creeper blast at the overworld spawn is left alone, with its one block still
        // listed.
        val far = EntityExplodeEvent(creeper(overworld.spawnLocation), overworld.spawnLocation, mutableListOf(block(0, 0, world = overworld)), 1f)
        assertFalse(cancelled(far))
        assertEquals(1, far.blockList().size)

        // The kind passed is LEASH_KNOT; only the ItemFrame interface makes this entity a frame.
        val frame = mob(ItemFrame::class.java, EntityType.LEASH_KNOT, at(1.0, 1.0))
        assertTrue(cancelled(HangingBreakByEntityEvent(frame, creeper())))
        assertTrue(cancelled(EntityDamageByEntityEvent(creeper(), frame, DamageCause.ENTITY_EXPLOSION, 1.0)))
        // A projectile whose getShooter answers null may not break the frame, while the next
        // line's projectile shot by Steve may, as Steve may himself.
        assertTrue(cancelled(HangingBreakByEntityEvent(frame, mob(Projectile::class.java, EntityType.ITEM, at(1.0, 1.0), "getShooter" to null))))
        assertFalse(cancelled(HangingBreakByEntityEvent(frame, mob(Projectile::class.java, EntityType.ITEM, at(1.0, 1.0), "getShooter" to steve))))
        assertFalse(cancelled(HangingBreakByEntityEvent(frame, steve)))
        // In the overworld a creeper may still break a frame.
        assertFalse(cancelled(HangingBreakByEntityEvent(mob(ItemFrame::class.java, EntityType.LEASH_KNOT, overworld.spawnLocation), creeper())))
    }

    @Test
    fun `dispensers pour no liquid off their island or onto another`() {
        players("Steve", "Alex")
        // The dispenser sits at (fromX, 100, 0), and the event's velocity vector is given (toX,
        // 100, 0). From 24 to 25 stays on Steve's island and is allowed; 25 to 26 leaves it; 0 to
        // 100 reaches Alex's island; 74 to 75 comes from no island onto Alex's and is allowed; an
        // arrow is not a liquid and may cross the edge.
        fun pour(item: Material, fromX: Int, toX: Double) = cancelled(BlockDispenseEvent(block(fromX, 0, Material.DISPENSER), ItemStack(item), Vector(toX, 100.0, 0.0)))
        assertFalse(pour(Material.WATER_BUCKET, 24, 25.0))
        assertTrue(pour(Material.LAVA_BUCKET, 25, 26.0))
        assertTrue(pour(Material.POWDER_SNOW_BUCKET, 0, 100.0))
        assertFalse(pour(Material.WATER_BUCKET, 74, 75.0))
        assertFalse(pour(Material.ARROW, 25, 26.0))
    }

    @Test
    fun `natural spawns outside every island are cancelled`() {
        players("Steve")
        fun spawn(reason: SpawnReason, place: Location) = cancelled(CreatureSpawnEvent(mob(LivingEntity::class.java, EntityType.PIG, place), reason))
        // x 50 lies between Steve's -25..25 and Alex's 75..125, so it is on no island.
        assertTrue(spawn(SpawnReason.NATURAL, at(50.0, 0.0)))
        assertFalse(spawn(SpawnReason.NATURAL, at(0.0, 0.0)))
        // A spawn from a spawner at the same spot is not natural and goes ahead, as does a natural
        // one in the overworld.
        assertFalse(spawn(SpawnReason.SPAWNER, at(50.0, 0.0)))
        assertFalse(spawn(SpawnReason.NATURAL, at(50.0, 0.0, overworld)))
    }

    @Test
    fun `trees and chorus grow only inside their island`() {
        players("Steve", "Alex")
        // Leaf states at x 24 (Steve's island), x 26 (just past its edge) and x 76 (Alex's
        // island), all at y 101.
        val leaves = mutableListOf(w.getBlockAt(24, 101, 0).state, w.getBlockAt(26, 101, 0).state, w.getBlockAt(76, 101, 0).state)
        val inside = leaves[0]
        val tree = StructureGrowEvent(at(24.0, 0.0), TreeType.TREE, false, null, leaves)
        assertFalse(cancelled(tree))
        // The event is not cancelled but is trimmed to the x 24 block. The x 76 block is dropped
        // too, although it lies on an island, because it is not the island of the sapling at x 24.
        assertEquals(listOf(inside), tree.blocks)
        // A sapling at x 50, off every island, is cancelled even with no blocks to place.
        assertTrue(cancelled(StructureGrowEvent(at(50.0, 0.0), TreeType.TREE, false, null, mutableListOf())))

        // The chorus spreads from the flower into (toX, 100, 1): 24 to 25 stays on Steve's island,
        // 25 to 26 leaves it, and 50 to 51 starts off every island.
        fun chorus(toX: Int, flower: Block) = cancelled(BlockSpreadEvent(w.getBlockAt(toX, 100, 1), flower, flower.state))
        assertFalse(chorus(25, block(24, 1, Material.CHORUS_FLOWER)))
        assertTrue(chorus(26, block(25, 1, Material.CHORUS_FLOWER)))
        assertTrue(chorus(51, block(50, 1, Material.CHORUS_FLOWER)))
    }

    @Test
    fun `a raid started by a non-member is cancelled`() {
        val (steve, alex) = players("Steve", "Alex")
        val raid = object : Raid {}
        assertFalse(cancelled(RaidTriggerEvent(raid, w, steve)))
        // Alex is no member of Steve's island, so his trigger at (1, 1) on it is cancelled, but
        // not at x 50, which is on no island.
        alex.teleport(at(1.0, 1.0))
        assertTrue(cancelled(RaidTriggerEvent(raid, w, alex)))
        alex.teleport(at(50.0, 0.0))
        assertFalse(cancelled(RaidTriggerEvent(raid, w, alex)))
    }

    @Test
    fun `spawn eggs change no spawner without the bypass`() {
        val (steve) = players("Steve")
        val spawner = block(2, 2, Material.SPAWNER)
        // The player is also told why; the next line compares the last entry of steve.said().
        assertTrue(cancelled(click(steve, Material.VILLAGER_SPAWN_EGG, spawner)))
        assertEquals("You are not allowed to change spawner's entity using spawn eggs.", steve.said().last())
        assertFalse(cancelled(click(steve, Material.VILLAGER_SPAWN_EGG, block(2, 2, Material.SPAWNER, overworld))))
        // The same spawner block is reused, so only the permission differs from the first click.
        steve.addPermission("islandcore.bypass.spawner")
        assertFalse(cancelled(click(steve, Material.VILLAGER_SPAWN_EGG, spawner)))
    }

    @Test
    fun `an empty bucket turns obsidian into a lava bucket`() {
        val (steve, alex) = players("Steve", "Alex")
        val obsidian = block(3, 3, Material.OBSIDIAN)
        // The hand item is set apart from the event because the outcome is read from the
        // inventory: after the cancelled click the obsidian is air, the main hand is empty, and
        // exactly one lava bucket item lies within one block; any other nearby entity would fail
        // the StandInItem cast.
        steve.inventory.setItemInMainHand(ItemStack(Material.BUCKET))
        assertTrue(cancelled(click(steve, Material.BUCKET, obsidian)))
        assertEquals(Material.AIR, obsidian.type)
        assertEquals(Material.AIR, steve.inventory.itemInMainHand.type)
        assertEquals(listOf(Material.LAVA_BUCKET), w.getNearbyEntities(obsidian.location, 1.0, 1.0, 1.0).map { (it as StandInItem).itemStack.type })

        // A visitor without BREAK_BLOCKS, the off hand, and obsidian on no island leave it be.
        for ((p, b, hand) in listOf(Triple(alex, block(3, 3, Material.OBSIDIAN), EquipmentSlot.HAND),
                Triple(steve, block(3, 3, Material.OBSIDIAN), EquipmentSlot.OFF_HAND), Triple(steve, block(50, 0, Material.OBSIDIAN), EquipmentSlot.HAND))) {
            // The triples, and so their obsidian at (3, 3), were built before the loop, refilling
            // the block the first part turned to air. Each pass hands that player a fresh bucket;
            // in the off-hand case the bucket is still in the main hand, and only the event's hand
            // differs.
            p.inventory.setItemInMainHand(ItemStack(Material.BUCKET))
            // Cancellation is not checked here, only that the block and the bucket are unchanged.
            fire(click(p, Material.BUCKET, b, hand))
            assertEquals(Material.OBSIDIAN, b.type)
            assertEquals(Material.BUCKET, p.inventory.itemInMainHand.type)
        }
    }

    @Test
    fun `coarse dirt can't be tilled in the island world`() {
        val (steve) = players("Steve")
        val dirt = block(4, 4, Material.COARSE_DIRT)
        // A hoe on coarse dirt on Steve's island is cancelled, with a message; stone in hand, or
        // the overworld, is not.
        assertTrue(cancelled(click(steve, Material.DIAMOND_HOE, dirt)))
        assertEquals("You can't till coarse dirt on this island.", steve.said().last())
        assertFalse(cancelled(click(steve, Material.STONE, dirt)))
        assertFalse(cancelled(click(steve, Material.DIAMOND_HOE, block(4, 4, Material.COARSE_DIRT, overworld))))
    }

    @Test
    fun `tamed pets follow their owner only within their island`() {
        players("Steve", "Alex")
        // A wolf at Steve's island centre teleports to the given place; tamed is the proxy's
        // answer to isTamed.
        fun hop(to: Location, tamed: Boolean = true) =
            cancelled(EntityTeleportEvent(mob(Tameable::class.java, EntityType.WOLF, at(0.0, 0.0), "isTamed" to tamed), at(0.0, 0.0), to))
        // Within Steve's island is allowed; x 50 (no island) and x 100 (Alex's island) are
        // cancelled; an untamed wolf may go to x 50.
        assertFalse(hop(at(10.0, 10.0)))
        assertTrue(hop(at(50.0, 0.0)))
        assertTrue(hop(at(100.0, 0.0)))
        assertFalse(hop(at(50.0, 0.0), tamed = false))
    }

    @Test
    fun `pistons move no block across their island's bounds`() {
        players("Steve")
        // The piston at (20, 100, 0) is on Steve's island and pushes one block east at x.
        val piston = block(20, 0)
        fun push(x: Int, from: Block = piston) = cancelled(BlockPistonExtendEvent(from, listOf(w.getBlockAt(x, 100, 0)), BlockFace.EAST))
        // The block at 24 ends at 25, still inside, while the block at 25 ends at 26, past the
        // edge; so the check covers where a block lands, not just where it starts.
        assertFalse(push(24))
        assertTrue(push(25))
        // Retracting west pulls the block at 26 onto 25, into the island from outside, and that is
        // cancelled too.
        assertTrue(cancelled(BlockPistonRetractEvent(piston, listOf(w.getBlockAt(26, 100, 0)), BlockFace.WEST)))
        assertTrue(push(51, block(50, 0)))
        assertFalse(push(1, block(0, 0, world = overworld)))
    }

    @Test
    fun `crops and redstone stop on an island with no member online or no one on it`() {
        val (steve, alex) = players("Steve", "Alex")
        val wire = block(6, 6, Material.REDSTONE_WIRE)
        /** Whether kelp spreads (as Paper fires it: into the water beside it, the kelp as source) and wheat grows at x. */
        fun grows(x: Int = 5) = listOf(block(x, 8, Material.WATER).let { BlockSpreadEvent(it, block(x, 7, Material.KELP), it.state) },
            block(x, 5, Material.WHEAT).let { BlockGrowEvent(it, it.state) }).map { !cancelled(it) }
        // Fires a rise from 0 to 15 and returns newCurrent; 0 means the rule held the wire
        // unpowered.
        fun current(b: Block = wire) = BlockRedstoneEvent(b, 0, 15).also { fire(it) }.newCurrent
        // Steve is online and on his own island, so both grow and the current stays 15.
        assertEquals(listOf(true, true), grows())
        assertEquals(15, current())
        assertEquals(listOf(false, false), grows(50))
        assertEquals(0, current(block(50, 1, Material.REDSTONE_WIRE)))
        // Steve is now in the overworld: his island has a member online but no one on it, so both
        // stop.
        steve.teleport(overworld.spawnLocation)
        assertEquals(listOf(false, false), grows())
        assertEquals(0, current())
        // Alex, not a member, stands on Steve's island while Steve is online elsewhere, so both
        // conditions hold again.
        alex.teleport(at(1.0, 1.0))
        assertEquals(listOf(true, true), grows())
        assertEquals(15, current())
        // Steve quits: someone is still on the island but no member is online, so everything stops
        // again.
        ex.server.quit("Steve")
        assertEquals(listOf(false, false), grows())
        assertEquals(0, current())
    }
}
