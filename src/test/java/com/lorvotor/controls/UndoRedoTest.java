/*
 * Checks that an undo/redo transaction groups the actions recorded inside it. A commit turns them
 * into one undoable step, and a rollback undoes them at once. Each action writes to a shared log,
 * so the order of undo and redo runs can be read back.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {

    private final StringBuilder _log = new StringBuilder();

    /**
     * Registers one action whose first block, the undo, logs "-name" and whose second, the redo,
     * logs "+name"; the expected logs below rely on that order.
     */
    private void record(IUndoRedo undoRedo, final String name) {
        undoRedo.addUndoRedo(new ExecutionBlock() {
            public void invoke() { _log.append("-").append(name); }
        }, new ExecutionBlock() {
            public void invoke() { _log.append("+").append(name); }
        });
    }

    @Test
    public void committedTransactionIsUndoneAndRedoneAsOneStep() {
        IUndoRedo undoRedo = UndoRedo.create();
        IUndoRedoTransaction transaction = undoRedo.beginTransaction("move");
        record(undoRedo, "a");
        record(undoRedo, "b");
        transaction.commit();

        assertEquals(1, undoRedo.getUndoStack().size());
        // Undo runs the two recorded undos newest first, so -b comes before -a; redo then replays
        // them oldest first.
        undoRedo.undo();
        assertEquals("-b-a", _log.toString());
        assertTrue(undoRedo.getCanRedo());
        undoRedo.redo();
        assertEquals("-b-a+a+b", _log.toString());
    }

    @Test
    public void rolledBackTransactionUndoesInPlaceAndLeavesNoHistory() {
        IUndoRedo undoRedo = UndoRedo.create();
        IUndoRedoTransaction transaction = undoRedo.beginTransaction("edit");
        record(undoRedo, "a");
        transaction.rollback();

        assertEquals("-a", _log.toString());
        assertFalse(undoRedo.getCanUndo());
        assertEquals(null, undoRedo.getCurrentTransaction());
    }
}
