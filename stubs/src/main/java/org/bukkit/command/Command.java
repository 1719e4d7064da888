// Stand-in for Bukkit's org.bukkit.command.Command (Paper API), written for IslandCore's calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String description = "", permission, permissionMessage;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }

    public List<String> getAliases() { return aliases; }

    /**
     * This copies the list and always takes effect. In Bukkit, getAliases returns the active
     * aliases, which setAliases changes only before the command is registered.
     */
    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public String getDescription() { return description; }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPermission() { return permission; }

    public void setPermission(String permission) { this.permission = permission; }

    public String getPermissionMessage() { return permissionMessage; }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException;
}
