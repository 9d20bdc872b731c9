/*
 * Wraps an input connection so that key-down events from the input method go first to
 * CPKeyboardEventManager on the main thread. A down event is reported as handled at once. If the
 * manager does not consume it, it is sent again with _skipMainThread set, so it falls through to
 * the wrapped connection.
 */
package com.lorvotor.controls;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class RichTextInputConnection extends InputConnectionWrapper {

    private boolean _skipMainThread;
    
    public RichTextInputConnection(InputConnection target) {
        super(target, true);
    }

    @Override
    public boolean sendKeyEvent(final KeyEvent event) {
        if (!_skipMainThread && event.getAction() == KeyEvent.ACTION_DOWN) {
            NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                public void invoke() {
                    if (!CPKeyboardEventManager.processKeyDown(event.getKeyCode(), event)) {
                        boolean existingValue = _skipMainThread;
                        
                        // Restoring the flag in finally means an exception cannot leave later key
                        // events skipping the manager.
                        _skipMainThread = true;
                        
                        try {
                        	sendKeyEvent(event);
                        } finally {
                            _skipMainThread = existingValue;
                        }
                    }
                }
            });
            
            return true;
        }
        
        return super.sendKeyEvent(event);
    }
}
