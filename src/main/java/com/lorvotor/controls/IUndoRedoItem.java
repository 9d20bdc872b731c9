/*
 * A pair of no-argument operations, executeUndo and executeRedo, for one step.
 */
package com.lorvotor.controls;

public interface IUndoRedoItem {
    void executeUndo();
    void executeRedo();
}
