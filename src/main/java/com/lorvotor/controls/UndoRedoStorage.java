/*
 * Item collection for an outermost transaction: each item goes straight onto the owning UndoRedo's
 * undo stack, which clears its redo stack.
 */
package com.lorvotor.controls;

public class UndoRedoStorage implements IUndoRedoItemsCollection {

    private UndoRedo _undoRedo;
    private UndoRedo setUndoRedo(UndoRedo value) {
        return _undoRedo = value;
    }
    private UndoRedo getUndoRedo() {
        return _undoRedo;
    }

    public UndoRedoStorage(UndoRedo manager) {
        setUndoRedo(manager);
    }

    public void addUndoRedo(IUndoRedoItem undoRedoItem) {
        getUndoRedo().addItemToUndoStack(undoRedoItem);
    }

    public void rollback() {
        getUndoRedo().setIsRollback(true);
        getUndoRedo().setIsRollback(false);
    }
}
