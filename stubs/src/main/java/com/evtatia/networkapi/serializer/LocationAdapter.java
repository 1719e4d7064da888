// Part of the NetworkAPI stand-in: a Gson adapter that writes a Bukkit Location as {world, x, y, z, yaw, pitch}; used by Persist and SkyblockAPI's database.
package com.evtatia.networkapi.serializer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocationAdapter extends TypeAdapter<Location> {
    @Override
    public void write(JsonWriter out, Location location) throws IOException {
        if (location == null) {
            out.nullValue();
            return;
        }
        out.beginObject().name("world").value(location.getWorld() == null ? null : location.getWorld().getName())
                .name("x").value(location.getX()).name("y").value(location.getY()).name("z").value(location.getZ())
                .name("yaw").value(location.getYaw()).name("pitch").value(location.getPitch()).endObject();
    }

    @Override
    public Location read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
        String world = o.has("world") && !o.get("world").isJsonNull() ? o.get("world").getAsString() : null;
        return new Location(world == null ? null : Bukkit.getWorld(world), o.get("x").getAsDouble(), o.get("y").getAsDouble(),
                o.get("z").getAsDouble(), o.get("yaw").getAsFloat(), o.get("pitch").getAsFloat());
    }
}
