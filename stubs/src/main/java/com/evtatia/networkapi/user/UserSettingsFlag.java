// Stand-in for NetworkAPI's user.UserSettingsFlag, written for IslandCore's calls.
package com.evtatia.networkapi.user;

public enum UserSettingsFlag {
    ALLOW_TITLES(true);

    private final boolean defaultValue;

    UserSettingsFlag(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }
}
