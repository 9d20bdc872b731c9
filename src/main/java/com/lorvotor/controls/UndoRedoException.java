/*
 * Unchecked exception that UndoRedo throws when undo or redo is called with a transaction open;
 * its text is read through getErrorMessage.
 */
package com.lorvotor.controls;

public class UndoRedoException extends RuntimeException {

    private String _errorMessage;
    private String setErrorMessage(String value) {
        return _errorMessage = value;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public UndoRedoException(String message) {
        setErrorMessage(message);
    }
}
