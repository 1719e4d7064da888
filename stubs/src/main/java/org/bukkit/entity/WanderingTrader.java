// Stand-in for Bukkit's org.bukkit.entity.WanderingTrader (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface WanderingTrader extends AbstractVillager {}
