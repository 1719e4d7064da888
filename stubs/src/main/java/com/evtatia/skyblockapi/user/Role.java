// Stand-in for SkyblockAPI's user.Role, written for IslandCore's calls.
package com.evtatia.skyblockapi.user;

public enum Role {
    Owner, Operator, Member, Coop, Visitor
}
