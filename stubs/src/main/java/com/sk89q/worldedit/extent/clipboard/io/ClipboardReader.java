// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.io.ClipboardReader: reads Sponge schematics v2 and v3.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.Material;

public final class ClipboardReader implements Closeable {
    private final InputStream in;

    ClipboardReader(InputStream in) {
        this.in = in;
    }

    public Clipboard read() throws IOException {
        CompoundBinaryTag root = BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP);
        CompoundBinaryTag s = root.get("Schematic") instanceof CompoundBinaryTag c ? c : root;
        boolean v3 = s.getInt("Version") >= 3;
        CompoundBinaryTag blocks = v3 ? s.getCompound("Blocks") : s;
        int w = s.getShort("Width") & 0xFFFF, h = s.getShort("Height") & 0xFFFF, l = s.getShort("Length") & 0xFFFF;
        int[] offset = vector(s.getIntArray("Offset")), origin, min;
        CompoundBinaryTag meta = s.getCompound("Metadata");
        if (v3) {
            // v3: Offset is the corner relative to the origin kept in Metadata.WorldEdit.Origin.
            origin = vector(meta.getCompound("WorldEdit").getIntArray("Origin"));
            min = new int[]{origin[0] + offset[0], origin[1] + offset[1], origin[2] + offset[2]};
        } else {
            // v2: Offset is the corner; WorldEdit keeps the corner's distance from the origin in WEOffsetX/Y/Z.
            min = offset;
            origin = new int[]{min[0] - meta.getInt("WEOffsetX"), min[1] - meta.getInt("WEOffsetY"), min[2] - meta.getInt("WEOffsetZ")};
        }
        CompoundBinaryTag paletteTag = blocks.getCompound("Palette");
        Material[] palette = new Material[paletteTag.keySet().stream().mapToInt(paletteTag::getInt).max().orElse(-1) + 1];
        for (String id : paletteTag.keySet()) palette[paletteTag.getInt(id)] = material(id);
        byte[] data = blocks.getByteArray(v3 ? "Data" : "BlockData");
        Material[] out = new Material[w * h * l];
        for (int i = 0, p = 0; i < out.length; i++) {
            int value = 0, shift = 0, b;
            do {
                b = data[p++];
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            out[i] = palette[value];
        }
        return new Clipboard(BlockVector3.at(w, h, l), BlockVector3.at(origin[0], origin[1], origin[2]),
                BlockVector3.at(min[0], min[1], min[2]), out);
    }

    private static int[] vector(int[] a) {
        return a.length == 3 ? a : new int[3];
    }

    /** "minecraft:oak_log[axis=y]" → OAK_LOG; the block's properties are dropped. */
    private static Material material(String id) {
        int end = id.indexOf('[');
        return Material.valueOf(id.substring(id.indexOf(':') + 1, end < 0 ? id.length() : end).toUpperCase(Locale.ROOT));
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
