// Stand-in for WorldEdit's com.sk89q.worldedit.function.operation.Operation, written for IslandCore's calls.
package com.sk89q.worldedit.function.operation;

public interface Operation {
    /** Does the work and returns the next operation to run, or null when done. */
    Operation resume();
}
