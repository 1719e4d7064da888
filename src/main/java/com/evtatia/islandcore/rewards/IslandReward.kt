/*
 * Declares an island reward type that has no members.
 */
package com.evtatia.islandcore.rewards

class IslandReward {
}
