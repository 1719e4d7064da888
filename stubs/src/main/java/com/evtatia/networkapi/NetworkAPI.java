// Stand-in for the NetworkAPI plug-in class, written for IslandCore's calls.
package com.evtatia.networkapi;

import com.evtatia.networkapi.serializer.Persist;
import com.evtatia.networkapi.user.NetworkUserManager;
import org.bukkit.plugin.java.JavaPlugin;

public class NetworkAPI extends JavaPlugin {
    public final NetworkUserManager NUM = new NetworkUserManager();
    private final Persist persist = new Persist();

    public Persist getPersist() {
        return persist;
    }
}
