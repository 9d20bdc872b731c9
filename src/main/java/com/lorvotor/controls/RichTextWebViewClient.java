/*
 * Tells the browser adapter once a page finishes loading, after WebViewClient's own handling. Key
 * events are left to WebViewClient's default decision.
 */
package com.lorvotor.controls;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RichTextWebViewClient extends WebViewClient {

    public RichTextWebViewClient(RichTextBrowserAdapter adapter) {
        _adapter = adapter;
    }

    private RichTextBrowserAdapter _adapter;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        _adapter.onLoadComplete();
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
}
