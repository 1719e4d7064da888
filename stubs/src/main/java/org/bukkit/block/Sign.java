// Stand-in for Bukkit's org.bukkit.block.Sign (Paper API), written for IslandCore's calls.
package org.bukkit.block;

public interface Sign extends BlockState {
    boolean isWaxed();

    void setWaxed(boolean waxed);
}
