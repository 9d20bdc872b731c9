package com.lorvotor.controls;

/**
 * Where undo items are recorded: an open transaction, or the undo stack itself.
 */
public interface IUndoRedoItemsCollection {
    void addUndoRedo(IUndoRedoItem undoRedoItem);
}
