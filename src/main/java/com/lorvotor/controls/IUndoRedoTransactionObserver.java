package com.lorvotor.controls;

/**
 * Told when a transaction it observes is committed or rolled back.
 */
public interface IUndoRedoTransactionObserver {
    void transactionClosed(IUndoRedoTransaction transaction, TransactonClosedMetadata metadata);
}
