/*
 * Hosts one Android WebView with JavaScript enabled that fills this view and is resized through
 * measureView on each sizeChanged. close loads about:blank, and its block runs once that page has
 * finished loading. Navigations to intent: URIs and to schemes other than http, https and about go
 * to other apps through an Intent instead of loading in the web view.
 */
package com.lorvotor.controls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class CPWebView extends CPViewBase
{
	public static String AboutBlankURL = "about:blank";
	
	private WebView _webView;
	private CustomWebViewClient _webViewClient;

	public CPWebView() { }

	public CPWebView(String contextId) { super(contextId); }
	
	/**
	 * Called from the CPViewCore constructor, so _webView and _webViewClient must keep having no
	 * declaration initializers, which would run afterwards and overwrite these assignments.
	 */
	public void setup()
	{
		super.setup();
		
		_webView = new WebView(getContext());
		_webView.getSettings().setJavaScriptEnabled(true);
		
		_webViewClient = new CustomWebViewClient();
		_webView.setWebViewClient(_webViewClient);
		
		addView(_webView);
	}
	
	public void loadURL(String urlString)
	{
		_webView.loadUrl(urlString);
	}
	
	public void close(ExecutionBlock assignAfterClose)
	{
		// Calling close again before the blank page finishes replaces the earlier block, which
		// then never runs.
		_webViewClient.setAfterClose(assignAfterClose);
		loadURL(CPWebView.AboutBlankURL);
	}
	
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		measureView(_webView, 0, 0, newWidth, newHeight);
	}
	
	private static class CustomWebViewClient extends WebViewClient
	{
		private ExecutionBlock _afterClose;
		
		public void setAfterClose(ExecutionBlock value)
		{
			_afterClose = value;
		}
		
        public void onPageFinished(WebView view, String url)
        {
        	String lurl = url.toLowerCase();
        	
        	// The block runs at most once per setAfterClose, and only when the finished page is
        	// about:blank.
        	if (lurl.equals(CPWebView.AboutBlankURL))
        	{
        		if (_afterClose != null)
        		{
        			_afterClose.invoke();
        			_afterClose = null;
        		}
        	}
        }
        
        public void onLoadResource(WebView view, String url)
        {
        	String lurl = url.toLowerCase();
        }
		
        /**
         * Returning true keeps the WebView from loading the URL itself; a parse failure or a
         * missing handler returns false, so the WebView goes on to load it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	Intent intent = null;
        	
        	if (url.toLowerCase().startsWith("intent:"))
        	{
				try
				{
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Limited to browsable activities, with component and selector cleared so the
					// URI cannot name a specific activity to launch.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
				}
				catch (URISyntaxException ex)
				{
					System.err.println("Couldn't parse intent uri: " + url);
				}
        	}
        	else if (shouldOpenInThirdPartyApp(url))
        	{
        		// For example, geo:0,0 is opened with ACTION_VIEW in a new task.
        		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		
        		intent.setData(Uri.parse(url));
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	}
        	
        	if (intent != null)
        	{
				try
				{
					view.getContext().startActivity(intent);
					
					return true;
				}
				catch (ActivityNotFoundException ex)
				{
					// App is not installed
					
					System.err.println("There is no app to handle the following URL: " + url);
					
					return false;
				}
        	}
        	else
        	{
        		return false;
        	}
        }
        
        private boolean shouldOpenInThirdPartyApp(String url)
        {
        	String lurl = url.toLowerCase();
        	
        	// http, https and about: URLs stay in this web view
        	if (lurl.startsWith("http://"))
        	{
        		return false;
        	}
        	else if (lurl.startsWith("https://"))
        	{
        		return false;
        	}
        	else if (lurl.startsWith("about:"))
        	{
        		return false;
        	}
        	
        	return true;
        }
	}
}
