package com.lorvotor.controls;

import java.util.ArrayDeque;

/**
 * The interface used to define Undo/Redo operations.
 * @see UndoRedoManager
 */
public interface IUndoRedo {
    /**
     * Returns true if the UndoRedoManager has at least one operation in its undo stack.
     * @return true if UndoRedoManager has at least one transaction in its undo stack.
     */
    boolean getCanUndo();

    /**
     * Returns true if the UndoRedoManager has at least one operation in its redo stack.
     * @return true if UndoRedoManager has at least one operation in its redo stack.
     */
    boolean getCanRedo();

    /**
     * Returns the current undo stack.
     * @return the transaction stack used for undo operations
     */
    ArrayDeque getUndoStack();

    /**
     * Returns the current redo stack.
     * @return the transaction stack used for redo operations
     */
    ArrayDeque getRedoStack();

    /**
     * Performs the next undo operation and moves it to the redo stack.
     */
    void undo();

    /**
     * Performs the next redo operation and moves it to the undo stack.
     */
    void redo();

    /**
     * Adds a new undo/redo operation to the current undo stack.
     * @param undo an execution block representing the undo operation to perform
     * @param redo an execution block representing the redo operation to perform
     */
    void addUndoRedo(ExecutionBlock undo, ExecutionBlock redo);

    /**
     * Begins a new transaction with the given name.
     * @param name a name identifying the transaction
     * @return a newly created transaction object
     */
    IUndoRedoTransaction beginTransaction(String name);

    /**
     * Returns the current transaction if there is one, or null.
     * @return the current transaction for an UndoRedoManager object
     */
    IUndoRedoTransaction getCurrentTransaction();

    /**
     * Report whether an undo, redo or rollback is currently in progress.
     */
    boolean getIsUndo();
    boolean getIsRedo();
    boolean getIsRollback();
}
