// Stand-in for WorldEdit's com.sk89q.worldedit.session.PasteBuilder: puts the clipboard's origin at `to`, air included.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

public final class PasteBuilder {
    private final Clipboard clipboard;
    private final World world;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);

    PasteBuilder(Clipboard clipboard, World world) {
        this.clipboard = clipboard;
        this.world = world;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public Operation build() {
        BlockVector3 d = clipboard.getDimensions(), min = clipboard.getMinimumPoint(), o = clipboard.getOrigin();
        int dx = to.getX() - o.getX(), dy = to.getY() - o.getY(), dz = to.getZ() - o.getZ();
        return () -> {
            for (int y = min.getY(); y < min.getY() + d.getY(); y++)
                for (int z = min.getZ(); z < min.getZ() + d.getZ(); z++)
                    for (int x = min.getX(); x < min.getX() + d.getX(); x++)
                        world.setBlock(BlockVector3.at(x + dx, y + dy, z + dz), clipboard.getBlock(BlockVector3.at(x, y, z)));
            return null;
        };
    }
}
