// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats: only Sponge ".schem" files.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;

public final class ClipboardFormats {
    private ClipboardFormats() {
    }

    public static ClipboardFormat findByFile(File file) {
        return file.getName().endsWith(".schem") ? ClipboardReader::new : null;
    }
}
