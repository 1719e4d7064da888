package com.evtatia.islandcore

import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import example.ExampleServer
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.ClickType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import standin.StandInPlayer
import java.io.File

/**
 * Test support: each test starts the example host (stand-in server, MongoDB server, the stand-in plug-ins and
 * IslandCore from its plugin.yml) in a folder of its own, and reads what the players see. IslandCore's classes live
 * in the plug-in's own class loader, so tests reach its objects by name ([plugin], [prop], [call]).
 */
abstract class ServerTest {
    /**
     * JUnit gives each test a fresh folder, so plug-in files from one test never reach the next.
     */
    @TempDir
    lateinit var dir: File
    lateinit var ex: ExampleServer
    /** Every event fired since the start, by class simple name. */
    val events = mutableListOf<Event>()

    @BeforeEach
    fun startServer() {
        ex = ExampleServer.start(dir)
        // Records the delivered events in firing order; fired() filters them by class simple name.
        Bukkit.getPluginManager().registerEvents(object : Listener {
            @EventHandler
            fun on(e: Event) { events.add(e) }
        }, SkyblockAPI.instance)
    }

    @AfterEach
    fun stopServer() = ex.stop()

    fun join(name: String): StandInPlayer = ex.join(name)

    /** A joined player, made admin (`hyperiol.islandcore.admin`). */
    fun admin(name: String): StandInPlayer = join(name).also { it.addPermission("hyperiol.islandcore.admin") }

    /**
     * Throws a null-pointer exception when the player has no user.
     */
    val StandInPlayer.user: User get() = asUser()!!

    /** Runs the command line as the player and returns the chat lines it got meanwhile, colours stripped. */
    fun StandInPlayer.run(line: String): List<String> {
        // Only messages after this index are returned, so chat from before the command is left
        // out.
        val before = messages.size
        ex.server.dispatch(this, line)
        return said(before)
    }

    /**
     * Strips every colour code, so "§aHi" becomes "Hi".
     */
    fun StandInPlayer.said(from: Int = 0): List<String> = messages.drop(from).map { it.replace(Regex("§."), "") }

    fun StandInPlayer.click(slot: Int, type: ClickType = ClickType.LEFT) = click(slot, type)

    /** Title of the screen the player has open. */
    val StandInPlayer.screen: String get() = openInventory.title

    fun StandInPlayer.type(text: String) = ex.type(name, text)

    fun tick(n: Int = 1) = ex.server.tick(n)

    fun fire(event: Event) = Bukkit.getPluginManager().callEvent(event)

    fun fired(simpleName: String) = events.filter { it.javaClass.simpleName == simpleName }

    /** A player without an island or admin rights: an admin deletes the island they got on joining and comes back as a plain player. */
    fun islandless(name: String): StandInPlayer {
        // Waits 6 ticks, as the tests do after every join, before deleting the island made on
        // joining.
        admin(name).also { tick(6) }.run("/delete")
        ex.server.quit(name)
        return join(name)
    }

    /** The player invites [who] as a member, coop or visitor, and [who] accepts. */
    fun StandInPlayer.invite(type: String, who: StandInPlayer): StandInPlayer {
        // The invitation must exist before /accept; the 6 ticks cover the teleport that may
        // follow.
        run("/invite $type ${who.name}")
        who.run("/accept $name")
        tick(6)
        return who
    }

    /** A player who joins [owner]'s island by accepting a member invitation. */
    fun member(owner: StandInPlayer, name: String) = owner.invite("member", islandless(name))

    /** Display name of the item in a slot of the open screen, colours stripped. */
    fun StandInPlayer.label(slot: Int) = openInventory.topInventory.getItem(slot)?.itemMeta?.displayName?.replace(Regex("§."), "")

    /**
     * Unlike label, this throws when the slot is empty or the item has no meta or lore.
     */
    fun StandInPlayer.lore(slot: Int) = openInventory.topInventory.getItem(slot)!!.itemMeta!!.lore!!.map { it.replace(Regex("§."), "") }

    /** `/create` for an admin who has no island yet, with the 5 ticks until the teleport home. */
    fun StandInPlayer.createIsland(): List<String> = run("/create").also { tick(6) }

    // IslandCore's objects, reached through its class loader.
    val plugin: Any get() = Bukkit.getPluginManager().getPlugin("IslandCore")!!

    /**
     * Loads through the plug-in's loader; the test's own loader would give a different class with
     * the same name.
     */
    fun pluginClass(name: String): Class<*> = plugin.javaClass.classLoader.loadClass("com.evtatia.islandcore.$name")

    /**
     * A Kotlin companion is a static field named Companion, so get(null) reads it.
     */
    val islandManager: Any get() = pluginClass("islands.islandmanager.IslandManager").getField("Companion").get(null).call("getInstance")!!

    /** The island the player's user belongs to (the plug-in's Island object), or null. */
    fun islandOf(player: StandInPlayer): Any? = islandManager.call("getIslandViaId", player.user.islandId)

    fun islandAt(location: Location): Any? = islandManager.call("getIslandViaLocation", location)

    /** Reads a property: its field where there is one (a getter may share its name with another function), else its getter. */
    fun Any.prop(name: String): Any? {
        var c: Class<*>? = javaClass
        while (c != null) {
            // Fields come first, searched up through the superclasses, so private and inherited
            // fields are found and win over a getter with the same name.
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(this) }
            c = c.superclass
        }
        val cap = name.replaceFirstChar { it.uppercase() }
        // Falls back to getX, isX or a method named as the property; first() throws when there is
        // none.
        return javaClass.methods.first { it.parameterCount == 0 && it.name in listOf("get$cap", "is$cap", name) }.invoke(this)
    }

    /** Calls a public method by name with arguments that fit. */
    fun Any.call(name: String, vararg args: Any?): Any? {
        // The first method that has this name and argument count and whose parameters take the
        // arguments wins; a null fits any parameter, so between overloads the order decides.
        val m = javaClass.methods.first { m ->
            m.name == name && m.parameterCount == args.size && m.parameterTypes.indices.all { i ->
                args[i] == null || m.parameterTypes[i].kotlinObjectType().isInstance(args[i])
            }
        }
        return m.invoke(this, *args)
    }

    /** An enum constant of the plug-in, such as `flag("FLAG_NAME")` for `permissions.PermissionFlag`. */
    fun pluginEnum(className: String, constant: String): Any =
        pluginClass(className).enumConstants.first { (it as Enum<*>).name == constant }

    /**
     * Boxing is needed because a boxed Integer argument is never an instance of int.class.
     */
    private fun Class<*>.kotlinObjectType(): Class<*> = if (isPrimitive) javaObjectType(this) else this

    /**
     * Only these five primitives are boxed; a short, byte or char parameter never matches a
     * non-null argument.
     */
    private fun javaObjectType(c: Class<*>): Class<*> = when (c) {
        Int::class.javaPrimitiveType -> Integer::class.java
        Long::class.javaPrimitiveType -> java.lang.Long::class.java
        Double::class.javaPrimitiveType -> java.lang.Double::class.java
        Float::class.javaPrimitiveType -> java.lang.Float::class.java
        Boolean::class.javaPrimitiveType -> java.lang.Boolean::class.java
        else -> c
    }
}
