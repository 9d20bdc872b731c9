/*
 * Runs the given block each time WebView reports a finished page load, after the base handling; a
 * null block is skipped.
 */
package com.lorvotor.controls;

import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
public class CPCallbackWebViewClient extends WebViewClient
{
    ExecutionBlock _onLoadCompleteBlock;
    
    public CPCallbackWebViewClient(ExecutionBlock loadCompleteBlock)
    {
        _onLoadCompleteBlock = loadCompleteBlock;
    }
    
    @Override
    public void onPageFinished(WebView view, String url)
    {
    	super.onPageFinished(view, url);
    	
    	ExecutionBlock eb = _onLoadCompleteBlock;
    	if (eb != null)
    	{
    		eb.invoke();
    	}
    	
    }

}
