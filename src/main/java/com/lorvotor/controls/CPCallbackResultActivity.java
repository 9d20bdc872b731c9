package com.lorvotor.controls;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity that can be extended to implement a callback-based approach for getting a response back from another Activity via startActivityForResult,
 * meaning that you can provide a listener for the response instead of overriding onActivityResult.
 */
public class CPCallbackResultActivity extends Activity {

    private final Map<Integer, ActivityResultListener> callbacks = new HashMap<Integer, ActivityResultListener>();
    /**
     * Incremented after each launch, so every pending request gets its own key.
     */
    private int requestCode = 0;

    /**
     * Start activity for result passing in a result listener for callback-based approach.
     * @param intent The intent that describes the activity to start.
     * @param listener The result listener.
     */
    protected void startActivityForResult(Intent intent, ActivityResultListener listener) {
        callbacks.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
        requestCode++;
    }

    /**
     * Final so subclasses cannot bypass the listener dispatch.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unknown codes are ignored. A listener is removed only after it returns, so it runs at
        // most once.
        ActivityResultListener listener = callbacks.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(resultCode, data);
            callbacks.remove(requestCode);
        }
    }
}
