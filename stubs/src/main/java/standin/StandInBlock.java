// Stand-in for a Paper block: a position in a StandInWorld; its type and state live in the world.
package standin;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x, y, z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() { return world.getType(x, y, z); }

    @Override
    public void setType(Material type) { world.setType(x, y, z, type); }

    @Override
    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public World getWorld() { return world; }

    @Override
    public BlockState getState() { return world.getState(this); }

    @Override
    public BlockData getBlockData() {
        Material type = getType();
        return () -> type;
    }

    @Override
    public Block getRelative(BlockFace face) { return new StandInBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ()); }

    @Override
    public boolean equals(Object o) { return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

    @Override
    public String toString() { return "StandInBlock{" + world.getName() + " " + x + "," + y + "," + z + " " + getType() + "}"; }
}
