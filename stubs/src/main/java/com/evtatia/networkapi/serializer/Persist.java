// Stand-in for NetworkAPI's serializer.Persist, written for IslandCore's calls.
package com.evtatia.networkapi.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Locale;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class Persist {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().enableComplexMapKeySerialization()
            .registerTypeHierarchyAdapter(Location.class, new LocationAdapter()).create();

    public File getFile(JavaPlugin plugin, Class<?> clazz) {
        return new File(plugin.getDataFolder(), clazz.getSimpleName().toLowerCase(Locale.ROOT) + ".json");
    }

    public boolean fileExists(JavaPlugin plugin, Class<?> clazz) {
        return getFile(plugin, clazz).exists();
    }

    public <T> T load(Class<T> clazz, File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return gson.fromJson(reader, clazz);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void save(JavaPlugin plugin, Object object) {
        File file = getFile(plugin, object.getClass());
        file.getParentFile().mkdirs();
        try {
            Files.writeString(file.toPath(), gson.toJson(object));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
