// Stand-in for NetworkAPI's network user manager (NUM), written for IslandCore's calls.
package com.evtatia.networkapi.user;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkUserManager {
    private final Map<UUID, NetworkUser> users = new ConcurrentHashMap<>();

    public NetworkUser getUser(UUID uniqueId) {
        return users.computeIfAbsent(uniqueId, id -> new NetworkUser());
    }
}
