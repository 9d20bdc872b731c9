/*
 * Passes string events from JavaScript in a WebView to the stored callback, moving each call onto
 * the main thread, since the WebView calls JavaScript interface methods on a background thread.
 */
package com.lorvotor.controls;

import android.webkit.JavascriptInterface;

public class RichTextEditorCallback {
    private StringBlock _stringCallback;
    public RichTextEditorCallback(StringBlock stringCallback) {
        _stringCallback = stringCallback;
    }

    @JavascriptInterface
    public void onEvent(final String value) {
        final StringBlock stringCallback = _stringCallback;
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
            @Override
            public void invoke() {
                stringCallback.invoke(value);
            }
        });
    }
}
