// Stand-in for NetworkAPI's network user, written for IslandCore's calls.
package com.evtatia.networkapi.user;

public class NetworkUser {
    private int islandId;

    public boolean getFlagBoolean(UserSettingsFlag flag) {
        return flag.getDefaultValue();
    }

    public void updateIslandId(int islandId) {
        this.islandId = islandId;
    }
}
