// Stand-in for SkyblockAPI's user.UserManager: registers players on join and keeps users in the "users" collection.
package com.evtatia.skyblockapi.user;

import com.evtatia.skyblockapi.api.UserLoginEvent;
import com.evtatia.skyblockapi.api.UserLogoutEvent;
import com.evtatia.skyblockapi.api.UserRegisterEvent;
import com.evtatia.skyblockapi.databases.DatabaseConnection;
import com.google.gson.Gson;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class UserManager implements Listener {
    private final Map<UUID, User> users = new ConcurrentHashMap<>();
    private final MongoCollection<Document> collection;
    private final Gson gson;

    public UserManager(DatabaseConnection database) {
        collection = database.getUserCollection();
        gson = database.getGson();
    }

    public User getUser(UUID uniqueId) {
        return users.computeIfAbsent(uniqueId, id -> load(Filters.eq("_id", id.toString())));
    }

    public User getUser(String name) {
        for (User user : users.values()) {
            if (user.getName().equalsIgnoreCase(name)) return user;
        }
        User user = load(Filters.regex("name", "^" + Pattern.quote(name) + "$", "i"));
        return user == null ? null : users.computeIfAbsent(user.getUniqueId(), id -> user);
    }

    private User load(Bson filter) {
        Document document = collection.find(filter).first();
        return document == null ? null : gson.fromJson(document.toJson(), User.class);
    }

    public void save(User user) {
        Document document = Document.parse(gson.toJson(user)).append("_id", user.getUniqueId().toString());
        collection.replaceOne(Filters.eq("_id", user.getUniqueId().toString()), document, new ReplaceOptions().upsert(true));
    }

    public void saveAll() {
        users.values().forEach(this::save);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        User user = getUser(player.getUniqueId());
        if (user == null) {
            user = new User(player.getUniqueId(), player.getName());
            users.put(user.getUniqueId(), user);
            save(user);
            Bukkit.getPluginManager().callEvent(new UserRegisterEvent(user));
        }
        Bukkit.getPluginManager().callEvent(new UserLoginEvent(user));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        User user = getUser(event.getPlayer().getUniqueId());
        if (user == null) return;
        Bukkit.getPluginManager().callEvent(new UserLogoutEvent(user));
        save(user);
    }
}
