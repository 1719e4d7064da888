// Stand-in for NetworkAPI's commands.Command, written for IslandCore's calls.
package com.evtatia.networkapi.commands;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public abstract class Command extends BukkitCommand {
    protected Command(String name, String... aliases) {
        this(name, aliases, "");
    }

    protected Command(String name, String[] aliases, String permission) {
        super(name);
        setAliases(Arrays.asList(aliases));
        setPermission(permission);
        try {
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            ((CommandMap) field.get(Bukkit.getServer())).register(name, this);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public abstract boolean canExecute(Player player, String[] args);

    public abstract void execute(Player player, String[] args);

    public abstract List<String> onTabComplete(CommandSender sender, String[] args);

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (sender instanceof Player player && canExecute(player, args)) execute(player, args);
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return onTabComplete(sender, args);
    }
}
