package com.lorvotor.controls;

/**
 * An interface for objects that support undo and redo.
 */
public interface CPUndoRedoDelegate {

    /**
     * These are the same four operations CPUndoRedoManager offers.
     */
    void undo();

    void redo();

    boolean canUndo();

    boolean canRedo();
}
