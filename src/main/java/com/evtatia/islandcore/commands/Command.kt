/*
 * Gives each island command a shared base that registers itself with the server's command map
 * inside its constructor, so creating an instance is enough to make the command reachable. The
 * Bukkit entry point takes any sender, keeps only players, asks canExecute to validate and report
 * problems, and calls execute only if that passes. Tab completion is forwarded to onTabComplete
 * without the alias. Subclasses supply all three abstract methods, and canExecute and execute see
 * the same argument array.
 */
package com.evtatia.islandcore.commands

import org.bukkit.Bukkit
import org.bukkit.command.CommandMap
import org.bukkit.command.CommandSender
import org.bukkit.command.defaults.BukkitCommand
import org.bukkit.entity.Player

abstract class Command: BukkitCommand {

    /**
     * The command name doubles as the fallback prefix passed to register. If the field is missing
     * or access is refused, the exception is only printed and the command is left unregistered.
     */
    constructor(command: String): super(command) {
        this.aliases = emptyList()
        this.description = ""

        // Both strings are set empty; permission decisions are made by each subclass in canExecute
        // instead.
        this.permission = ""
        this.permissionMessage = ""

        try {
            // The server's command map is not exposed, so it is read via reflection
            val field = Bukkit.getServer().javaClass.getDeclaredField("commandMap")
            field.isAccessible = true

            val bukkitCommandMap = field.get(Bukkit.getServer())

            (bukkitCommandMap as CommandMap).register(command, this)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }


    }

    /**
     * The name is declared nullable but forced with !!, so a null name throws NullPointerException
     * before any registration. Otherwise it matches the first constructor, with the given aliases
     * stored for the command map to register too.
     */
    constructor(command: String?, aliases: Array<String>): super(command!!) {
        this.aliases = listOf(*aliases)
        this.description = ""

        this.permission = ""
        this.permissionMessage = ""

        try {
            // The server's command map is not exposed, so it is read via reflection
            val field = Bukkit.getServer().javaClass.getDeclaredField("commandMap")
            field.isAccessible = true

            val bukkitCommandMap = field.get(Bukkit.getServer())

            (bukkitCommandMap as CommandMap).register(command, this)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }


    }

    /**
     * Packs the first alias and any extras into one array, so ("a", "b", "c") registers "a" with
     * aliases [b, c].
     */
    constructor(command: String, alias: String, vararg aliases: String): this(command, arrayOf(alias, *aliases))

    abstract fun canExecute(player: Player, args: Array<out String>): Boolean

    abstract fun execute(player: Player, args: Array<out String>)

    /**
     * Returns false in every case, whether the command ran, was refused by canExecute, or came
     * from a non-player.
     */
    override fun execute(sender: CommandSender, commandLabel: String, args: Array<out String>): Boolean {

        // Console and other non-player senders are dropped silently, with no message.
        val player = sender as? Player ?: return false

        if(canExecute(player, args)) execute(player, args)

        return false

    }

    abstract fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String>

    @Throws(IllegalArgumentException::class)
    override fun tabComplete(sender: CommandSender, alias: String, args: Array<out String>): List<String> {
        return onTabComplete(sender, args)
    }
}
