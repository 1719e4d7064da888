// Stand-in for SkyblockAPI's user.User (saved to MongoDB by UserManager), written for IslandCore's calls.
package com.evtatia.skyblockapi.user;

import com.evtatia.networkapi.NetworkAPI;
import com.evtatia.networkapi.user.NetworkUser;
import com.evtatia.networkapi.util.Utils;
import com.evtatia.skyblockapi.SkyblockAPI;
import com.evtatia.skyblockapi.invitations.Invite;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class User {
    private final UUID uniqueId;
    private final String name;
    private int islandId;
    private Role role = Role.Visitor;
    private Map<Integer, Invite> islandInvites = new HashMap<>();
    private int level;

    public User(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public int getIslandId() {
        return islandId;
    }

    public void setIslandId(int islandId) {
        this.islandId = islandId;
        save();
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
        save();
    }

    public Map<Integer, Invite> getIslandInvites() {
        return islandInvites;
    }

    public void setIslandInvites(Map<Integer, Invite> islandInvites) {
        this.islandInvites = islandInvites;
        save();
    }

    public List<Invite> getInvites() {
        return islandInvites == null ? new ArrayList<>() : new ArrayList<>(islandInvites.values());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        save();
    }

    public boolean isOnline() {
        return asPlayer() != null;
    }

    public Player asPlayer() {
        return Bukkit.getPlayer(uniqueId);
    }

    public OfflinePlayer asOfflinePlayer() {
        return Bukkit.getOfflinePlayer(uniqueId);
    }

    public NetworkUser asNetworkUser() {
        return ((NetworkAPI) Bukkit.getPluginManager().getPlugin("NetworkAPI")).NUM.getUser(uniqueId);
    }

    public void sendColoured(String message) {
        Player player = asPlayer();
        if (player != null) Utils.INSTANCE.sendColoured(player, message);
    }

    private void save() {
        SkyblockAPI.instance.getUserManager().save(this);
    }
}
