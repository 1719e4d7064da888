// Stand-in for NetworkAPI's network user, written for IslandCore's calls.
package com.evtatia.networkapi.user;

import java.util.EnumMap;
import java.util.Map;

public class NetworkUser {
    private final Map<UserSettingsFlag, Boolean> flags = new EnumMap<>(UserSettingsFlag.class);
    private int islandId;

    public boolean getFlagBoolean(UserSettingsFlag flag) {
        return flags.getOrDefault(flag, flag.getDefaultValue());
    }

    public void setFlag(UserSettingsFlag flag, boolean value) {
        flags.put(flag, value);
    }

    public int getIslandId() {
        return islandId;
    }

    public void updateIslandId(int islandId) {
        this.islandId = islandId;
    }
}
