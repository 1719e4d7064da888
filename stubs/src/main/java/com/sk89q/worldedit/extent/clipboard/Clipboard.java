// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.Clipboard: a box of blocks read from a schematic.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import org.bukkit.Material;

public final class Clipboard {
    private final BlockVector3 dimensions, origin, min;
    private final Material[] blocks;

    /** blocks[x + z * width + y * width * length]; min is the corner, origin the point pastes are placed by. */
    public Clipboard(BlockVector3 dimensions, BlockVector3 origin, BlockVector3 min, Material[] blocks) {
        this.dimensions = dimensions;
        this.origin = origin;
        this.min = min;
        this.blocks = blocks;
    }

    public BlockVector3 getDimensions() { return dimensions; }

    public BlockVector3 getOrigin() { return origin; }

    public BlockVector3 getMinimumPoint() { return min; }

    public Material getBlock(BlockVector3 pos) {
        int w = dimensions.getX(), l = dimensions.getZ();
        return blocks[pos.getX() - min.getX() + (pos.getZ() - min.getZ()) * w + (pos.getY() - min.getY()) * w * l];
    }
}
