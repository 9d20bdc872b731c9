package com.lorvotor.mobile;

import android.webkit.WebView;

/**
 * Callback for when a web view is about to be created.
 * 
 *
 */
public interface IOnCreatingWebView
{
	/**
	 * Called when a web view is about to be created. Should set generic settings here.
	 * 
	 * @param webView The WebView to set the settings on.
	 */
	void creatingWebView(WebView webView);
}
