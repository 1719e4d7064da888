// Stand-in for WorldEdit's com.sk89q.worldedit.session.ClipboardHolder, written for IslandCore's calls.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.world.World;

public class ClipboardHolder {
    private final Clipboard clipboard;

    public ClipboardHolder(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public PasteBuilder createPaste(World world) {
        return new PasteBuilder(clipboard, world);
    }
}
