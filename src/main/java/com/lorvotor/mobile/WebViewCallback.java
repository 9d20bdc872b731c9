/*
 * Bridge object exposed to page script in an Android WebView; each @JavascriptInterface method
 * forwards its call unchanged to the owning BaseRendererControl. Android invokes these methods on
 * a background thread rather than the UI thread.
 */
package com.lorvotor.mobile;

import android.webkit.JavascriptInterface;

class WebViewCallback
{
    private final BaseRendererControl _view;

    public WebViewCallback(BaseRendererControl view)
    {
        _view = view;
    }

    @JavascriptInterface
    public void onReady()
    {
        _view.onReady();
    }

    @JavascriptInterface
    public void onInvokeReturn(long callID, String ret)
    {
        _view.onInvokeReturn(callID, ret);
    }

    @JavascriptInterface
    public void onRaiseEvent(String name, String objectId, String arguments)
    {
        _view.onRaiseEvent(name, objectId, arguments);
    }

    @JavascriptInterface
    public void customMessage(String message)
    {
        _view.onCustomMessage(message);
    }
}
