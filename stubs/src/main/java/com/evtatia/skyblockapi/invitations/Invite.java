// Stand-in for SkyblockAPI's invitations.Invite, written for IslandCore's calls.
package com.evtatia.skyblockapi.invitations;

import java.util.UUID;

public class Invite {
    private final UUID invitor;
    private final UUID invited;
    private final int islandId;
    private final Type type;
    private final long time;

    public Invite(UUID invitor, UUID invited, int islandId, Type type) {
        this.invitor = invitor;
        this.invited = invited;
        this.islandId = islandId;
        this.type = type;
        this.time = System.currentTimeMillis();
    }

    public UUID getInvitor() {
        return invitor;
    }

    public UUID getInvited() {
        return invited;
    }

    public int getIslandId() {
        return islandId;
    }

    public Type getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
