/*
 * Pairs an undo block with a redo block so UndoRedo can replay either one; both are fixed at
 * construction.
 */
package com.lorvotor.controls;

public class UndoRedoItem implements IUndoRedoItem {

    private ExecutionBlock _undoAction;
    private ExecutionBlock setUndoAction(ExecutionBlock value) {
        return _undoAction = value;
    }
    private ExecutionBlock getUndoAction() {
        return _undoAction;
    }

    private ExecutionBlock _redoAction;
    private ExecutionBlock setRedoAction(ExecutionBlock value) {
        return _redoAction = value;
    }
    private ExecutionBlock getRedoAction() {
        return _redoAction;
    }

    public UndoRedoItem(ExecutionBlock undo, ExecutionBlock redo)
    {
        setUndoAction(undo);
        setRedoAction(redo);
    }

    public void executeRedo() {
        // A null block makes the matching execute call do nothing, so an item can support just one
        // direction.
        if (getRedoAction() != null) {
            getRedoAction().invoke();
        }
    }

    public void executeUndo() {
        if (getUndoAction() != null) {
            getUndoAction().invoke();
        }
    }

}
