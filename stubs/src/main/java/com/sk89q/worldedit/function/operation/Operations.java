// Stand-in for WorldEdit's com.sk89q.worldedit.function.operation.Operations, written for IslandCore's calls.
package com.sk89q.worldedit.function.operation;

public final class Operations {
    private Operations() {
    }

    public static void complete(Operation op) {
        while (op != null) op = op.resume();
    }
}
