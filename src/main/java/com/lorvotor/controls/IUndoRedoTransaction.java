package com.lorvotor.controls;

/**
 * The interface defining undo/redo transactions.
 */
public interface IUndoRedoTransaction extends IUndoRedoItem {
    /**
     * Commits the transaction.
     */
    void commit();

    /**
     * Cancels the latest performed transaction and performs the associated "undo" operations.
     */
    void rollback();

    /**
     * Gets the name of the transaction.
     * @return the name associated with the transaction
     */
    String getTransactionName();

    /**
     * Returns whether the transaction is closed or still being recorded.
     * @return true if the transaction is closed
     */
    boolean getIsClosed();
}
