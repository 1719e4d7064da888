// Stand-in for SkyblockAPI's invitations.Type, written for IslandCore's calls.
package com.evtatia.skyblockapi.invitations;

public enum Type {
    MEMBER, VISIT, COOP
}
