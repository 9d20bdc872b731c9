/*
 * Keeps the editor it was built with and passes console messages unchanged to WebChromeClient's
 * default handling; the editor is not read here.
 */
package com.lorvotor.controls;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class RichTextWebChromeClient extends WebChromeClient {
    public RichTextWebChromeClient(CPRichTextEditor editor) {
        super();
        _editor = editor;
    }

    private CPRichTextEditor _editor;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
