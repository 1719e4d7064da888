package com.evtatia.islandcore.island

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.SkyblockAPI
import com.mongodb.client.model.Filters
import org.bukkit.Bukkit
import org.bukkit.Location
import standin.StandInPlayer

/** Island helpers: players standing on the island they got on joining, and members made by the plug-in's own invites. */
abstract class IslandTest : ServerTest() {
    /**
     * The islands live in world "world_island"; a server without it fails the test here instead of
     * later with a null world.
     */
    val world get() = Bukkit.getWorld("world_island")!!
    val spawn get() = Bukkit.getWorld("world")!!.spawnLocation

    fun at(x: Double, y: Double, z: Double) = Location(world, x, y, z)

    /**
     * Six ticks pass after the join, the same wait other tests take before using a new player's
     * island.
     */
    fun player(name: String, admin: Boolean = false) = (if (admin) admin(name) else join(name)).also { tick(6) }

    fun home(p: StandInPlayer) = islandOf(p)!!.prop("home") as Location

    fun last(p: StandInPlayer) = p.said().last()

    /**
     * True when the island collection holds a document whose _id equals the id.
     */
    fun inMongo(id: Int) = SkyblockAPI.instance.database.islandCollection.countDocuments(Filters.eq("_id", id)) > 0
}
