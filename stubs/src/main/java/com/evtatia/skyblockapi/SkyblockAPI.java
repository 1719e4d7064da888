// Stand-in for the SkyblockAPI plug-in class, written for IslandCore's calls.
package com.evtatia.skyblockapi;

import com.evtatia.skyblockapi.databases.DatabaseConnection;
import com.evtatia.skyblockapi.user.UserManager;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;
import org.bukkit.plugin.java.JavaPlugin;

public class SkyblockAPI extends JavaPlugin {
    public static SkyblockAPI instance;

    private final Spawn spawn = new Spawn();
    private final LevelsManager levelsManager = new LevelsManager();
    private DatabaseConnection database;
    private UserManager userManager;

    @Override
    public void onEnable() {
        instance = this;
        Properties settings = new Properties();
        File file = new File(getDataFolder(), "database.properties");
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                settings.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        database = new DatabaseConnection(settings.getProperty("uri", "mongodb://127.0.0.1:27017"),
                settings.getProperty("database", "skyblock"));
        userManager = new UserManager(database);
        getServer().getPluginManager().registerEvents(userManager, this);
    }

    @Override
    public void onDisable() {
        userManager.saveAll();
        database.close();
    }

    public Spawn getSpawn() {
        return spawn;
    }

    public LevelsManager getLevelsManager() {
        return levelsManager;
    }

    public DatabaseConnection getDatabase() {
        return database;
    }

    public UserManager getUserManager() {
        return userManager;
    }
}
