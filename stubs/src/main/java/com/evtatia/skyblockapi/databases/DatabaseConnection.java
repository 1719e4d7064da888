// Stand-in for SkyblockAPI's databases.DatabaseConnection (a real MongoDB client), written for IslandCore's calls.
package com.evtatia.skyblockapi.databases;

import com.evtatia.networkapi.serializer.LocationAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import org.bson.Document;
import org.bukkit.Location;

public class DatabaseConnection {
    private final MongoClient client;
    private final MongoCollection<Document> islandCollection;
    private final MongoCollection<Document> userCollection;
    private final Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
            .registerTypeHierarchyAdapter(Location.class, new LocationAdapter()).create();

    public DatabaseConnection(String uri, String databaseName) {
        client = MongoClients.create(uri);
        MongoDatabase database = client.getDatabase(databaseName);
        islandCollection = database.getCollection("islands");
        userCollection = database.getCollection("users");
    }

    public MongoCollection<Document> getIslandCollection() {
        return islandCollection;
    }

    public MongoCollection<Document> getUserCollection() {
        return userCollection;
    }

    public Gson getGson() {
        return gson;
    }

    public FindIterable<Document> findIslandDocuments() {
        return islandCollection.find();
    }

    public void close() {
        client.close();
    }
}
