// Stand-in for WorldEdit's com.sk89q.worldedit.math.BlockVector3, written for IslandCore's calls.
package com.sk89q.worldedit.math;

public final class BlockVector3 {
    private final int x, y, z;

    private BlockVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }
}
