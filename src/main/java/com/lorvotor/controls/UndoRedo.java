/*
 * Records undo and redo steps as items on two stacks and replays them on demand, with nestable
 * transactions on a third stack whose top is the open one. A new item goes to the open transaction
 * or, with none open, straight onto the undo stack, which also empties the redo stack. undo and
 * redo move one item between the stacks, are refused while a transaction is open, and set flags
 * that stop recording during replay. A transaction leaves its stack through transactionClosed.
 */
package com.lorvotor.controls;

import java.util.ArrayDeque;

public class UndoRedo implements IUndoRedo, IUndoRedoTransactionObserver {

    private ArrayDeque _transactionsStack;
    private ArrayDeque setTransactionsStack(ArrayDeque value) {
        return _transactionsStack = value;
    }
    private ArrayDeque getTransactionsStack() {
        return _transactionsStack;
    }

    private ArrayDeque _undoStack;
    public ArrayDeque setUndoStack(ArrayDeque value) {
        return _undoStack = value;
    }
    public ArrayDeque getUndoStack() {
        return _undoStack;
    }

    private ArrayDeque _redoStack;
    public ArrayDeque setRedoStack(ArrayDeque value) {
        return _redoStack = value;
    }
    public ArrayDeque getRedoStack() {
        return _redoStack;
    }

    private UndoRedoTransaction getCurrentTransactionInternal() {
        return (UndoRedoTransaction) getCurrentTransactionImpl();
    }

    /**
     * Peeks at the top of the transactions stack by popping and pushing back the same element; an
     * empty stack gives null.
     */
    private IUndoRedoTransaction getCurrentTransactionImpl() {
        if (getTransactionsStack().size() == 0)
            return null;

        IUndoRedoTransaction activeTransaction = (IUndoRedoTransaction) getTransactionsStack().pop();
        getTransactionsStack().push(activeTransaction);
        return activeTransaction;
    }

    public static IUndoRedo create() {
        return new UndoRedo();
    }

    private UndoRedo() {
        setUndoStack(new ArrayDeque());
        setRedoStack(new ArrayDeque());
        setTransactionsStack(new ArrayDeque());
    }

    public IUndoRedoTransaction getCurrentTransaction() {
        return getCurrentTransactionImpl();
    }

    public boolean getCanUndo() {
        return getCurrentTransaction() == null && getUndoStack().size() > 0;
    }

    public boolean getCanRedo() {
        return getCurrentTransaction() == null && getRedoStack().size() > 0;
    }

    private boolean _isUndo;
    private boolean setIsUndo(boolean value) {
        return _isUndo = value;
    }
    public boolean getIsUndo() {
        return _isUndo;
    }

    private boolean _isRedo;
    private boolean setIsRedo(boolean value) {
        return _isRedo = value;
    }
    public boolean getIsRedo() {
        return _isRedo;
    }

    private boolean _isRollback;
    public boolean setIsRollback(boolean value) {
        return _isRollback = value;
    }
    public boolean getIsRollback() {
        return _isRollback;
    }

    public void addUndoRedo(ExecutionBlock undo, ExecutionBlock redo) {
        // Steps recorded while an undo or redo is replaying are dropped, so replaying a step
        // cannot record itself again.
        if (getIsUndo() || getIsRedo()) return;

        UndoRedoItem item = new UndoRedoItem(undo, redo);
        addUndoRedoItem(item);
    }

    public IUndoRedoTransaction beginTransaction(String transactionName) {
        // A nested transaction stores its items into the one currently open; an outermost one
        // stores them into an UndoRedoStorage that feeds the undo stack.
        IUndoRedoItemsCollection transaction = getUndoRedoTransactionStorage();

        UndoRedoTransaction activeTransaction = new UndoRedoTransaction(transactionName, transaction);
        // Registers this manager as the transaction's observer; transactionClosed is the method
        // that takes it off the stack.
        activeTransaction.registerObserver(this);
        getTransactionsStack().push(activeTransaction);

        return activeTransaction;
    }

    public void undo() {
        if (getCurrentTransaction() != null) {
            throw new UndoRedoException("Cannot perform Undo with opened transaction: '" + getCurrentTransaction().getTransactionName() + "'");
        }

        // Past the open-transaction check, an empty undo stack just returns quietly rather than
        // throwing.
        if (!getCanUndo()) return;


        setIsUndo(true);

        // The item is popped before it runs; if its undo throws, it goes back on the undo stack,
        // the redo stack is left unchanged, and the finally block still clears the flag.
        IUndoRedoItem item = (IUndoRedoItem)getUndoStack().pop();
        try {
            item.executeUndo();
            getRedoStack().push(item);
        } catch (RuntimeException e) {
            getUndoStack().push(item);
            throw e;
        } finally {
            setIsUndo(false);
        }
    }

    public void redo() {
        if (getCurrentTransaction() != null) {
            throw new UndoRedoException("Cannot perform Redo with opened transaction: '" + getCurrentTransaction().getTransactionName() + "'");
        }

        if (!getCanRedo()) return;


        setIsRedo(true);

        // Mirrors undo: a failing redo puts the item back on the redo stack.
        IUndoRedoItem item = (IUndoRedoItem)getRedoStack().pop();
        try {
            item.executeRedo();
            getUndoStack().push(item);
        } catch (RuntimeException e) {
            getRedoStack().push(item);
            throw e;
        } finally {
            setIsRedo(false);
        }
    }

    private void addUndoRedoItem(IUndoRedoItem item) {
        if (getCurrentTransactionInternal() != null) {
            getCurrentTransactionInternal().addUndoRedo(item);
        } else {
            addItemToUndoStack(item);
        }
    }

    public void addItemToUndoStack(IUndoRedoItem item) {
        // Any new item discards the redo history; for example, undo A and then record B, and A can
        // no longer be redone.
        getRedoStack().clear();
        getUndoStack().push(item);
    }

    private IUndoRedoItemsCollection getUndoRedoTransactionStorage() {
        if (getCurrentTransactionInternal() != null) {
            return  getCurrentTransactionInternal();
        } else {
            return new UndoRedoStorage(this);
        }
    }

    // Pops transactions until the closed one has been removed from the stack.
    private void transactionClosedImpl(IUndoRedoTransaction itransaction, TransactonClosedMetadata metadata) {
        // Transactions still open above the closed one are discarded too; if the closed one is
        // absent, the whole stack is emptied.
        while (getTransactionsStack().size() > 0) {
            if (getTransactionsStack().pop().equals(itransaction)) break;
        }
    }

    public void transactionClosed(IUndoRedoTransaction transaction, TransactonClosedMetadata metadata) {
        transactionClosedImpl(transaction, metadata);
    }

}
