// Stand-in for SkyblockAPI's levels manager (mob -> level needed to hurt it), written for IslandCore's calls.
package com.evtatia.skyblockapi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.EntityType;

public class LevelsManager {
    private final Map<EntityType, Integer> levelledMobs = new ConcurrentHashMap<>();

    public Map<EntityType, Integer> getLevelledMobs() {
        return levelledMobs;
    }

    public boolean canKillAMob(int level, EntityType type) {
        Integer required = levelledMobs.get(type);
        return required == null || level >= required;
    }

    public List<EntityType> getLevel(int level) {
        return levelledMobs.entrySet().stream().filter(e -> e.getValue() == level).map(Map.Entry::getKey).toList();
    }
}
