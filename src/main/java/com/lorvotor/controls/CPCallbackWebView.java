/*
 * Hosts an Android WebView that loads a URL with JavaScript on, and bridges messages both ways.
 * Page scripts call webViewCallback, which goes through the exposed interface to onEvent; each
 * message is moved to the main thread, parsed as JSON and passed to the message block. Scripts
 * sent before the page finishes loading are merged into a pending entry and run when the client
 * reports the finished load. As a popup it asks for modal position, a fixed density-scaled size,
 * and allows full screen.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CPCallbackWebView extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate,
        CPContentPopupDynamicSizingViewDelegate
{
    WebView _browser;
    String _url;
    boolean _hasLoaded;
    ObjectBlock _messageBlock;
    ArrayList _pendingScripts;
   
    
    public CPCallbackWebView(String contextId, String url, ObjectBlock messageBlock)
    {
        super(contextId);

        
        _url = url;
        _messageBlock = messageBlock;
        
        initializeBrowser();
        // The bridge script is queued here, because loading has not finished yet, and runs once
        // the page reports it has finished.
        onLoadRequested();
        
        setBackgroundColor(new CPThemeColor(ColorUtility.createColor(255, 255, 255, 255)).getNative());
    }
    

    private void initializeBrowser()
    {
        Context context = getContext();
        
        _browser = new WebView(context);
        _browser.getSettings().setJavaScriptEnabled(true);
        _browser.setBackgroundColor(ColorUtility.getTransparentColor());
        _browser.setWebViewClient(new CPCallbackWebViewClient(new ExecutionBlock() { @Override public void invoke() { onLoadComplete(); } }));
        // exposes this object to page scripts as "webViewCallbackHost"
        _browser.addJavascriptInterface( this, "webViewCallbackHost");
        _browser.loadUrl(_url);
        
        addView(_browser);
        
    }

    @JavascriptInterface
    public void onEvent(final String message)
    {
        // Android calls JavaScript interface methods off the main thread, so the message is handed
        // to the main thread before it touches views or the block.
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() { @Override public void invoke() { onMessageReceived(message); } });
    }

    private void onLoadRequested()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("webViewCallback = function(s) { webViewCallbackHost.onEvent(s); };");
        
        String script = sb.toString();
        executeScript(script);
        
    }

    private void onLoadComplete()
    {
        _hasLoaded = true;

        // _hasLoaded must be true before the queue is drained, or executeScript would queue each
        // script again.
        executeScripts();
    }

    private void onMessageReceived(String message)
    {
        ObjectBlock block = _messageBlock;
        if (block != null)
        {
            // Every message is parsed as JSON before the block gets it.
            CPJSONObject jsonObject = CPJSONObject.createFromString(message);
            block.invoke(jsonObject);
        }

    }

    public void executeScript(String script)
    {
        if (_hasLoaded)
        {
            // After unload, scripts are dropped rather than run on the browser.
            if (getIsUnloaded())
            {
                return;
            }

            _browser.evaluateJavascript(script, null);
        }
        else
        {
            addPendingScript(script);
        }
    }

    
    public void executeScripts()
    {
        ArrayList pendingScripts = _pendingScripts;
        if (pendingScripts != null)
        {
            // The queue is detached first, so scripts queued while it is drained go into a new
            // list.
            _pendingScripts = null;

            for (int i = 0; i < pendingScripts.size(); i++)
            {
                executeScript((String) pendingScripts.get(i));
            }
        }
    }

    private void addPendingScript(String script)
    {
        if (_pendingScripts == null)
        {
            _pendingScripts = new ArrayList();
        }

        int lastIndex = _pendingScripts.size() - 1;


        // appends to the last pending script instead of queuing a new entry
        if ((lastIndex >= 0) && _pendingScripts.get(lastIndex) instanceof String)
        {
            String lastScript = (String)_pendingScripts.get(lastIndex);

            _pendingScripts.remove(lastIndex);
            // For example, queuing "a" and then "b" leaves one entry, "a", the platform newline
            // and "b", so both run in a single evaluateJavascript call.
            lastScript = lastScript + NativeStringUtility.platformNewLine() + script;
            _pendingScripts.add(lastScript);
        }
        else
        {
            _pendingScripts.add(script);
        }
    }  

   

    @Override
	public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        measureView(_browser, 0, 0, width, height, 1.0);
    }

    @Override
    public int getCalculatedWidth()
    {
        // A fixed width, scaled by densify, is requested whatever the content.
        return NativeUIUtility.utility().densify(810);
    }

    @Override
    public int getCalculatedHeight()
    {
        return NativeUIUtility.utility().densify(510);
    }


//    -------------------- CPContentPopupDynamicSizingViewDelegate ---------------------

    @Override
    public void contentPopupContainerSizeChanged(int availableWidth, int availableHeight)
    {
    }
    
    @Override
    public boolean canContentPopupBeFullScreen()
    {
       return true;
    }


//    -------------------- CPPopupViewDelegate ---------------------

    private String _popupId;
    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        
        return value;
    }

    
    @Override
    public String getPopupId()
    {
        return _popupId;
    }
    
    @Override
    public CPPopupPosition getForcedPopupPosition() {
        // This view always asks for the modal popup position.
        return CPPopupPosition.MODAL;
    }


//    -------------------- CPPopupCloseDelegate ---------------------

    @Override
    public boolean canPopupClose(String popupId)
    {
        return true;
    }

    @Override
    public void popupClosing()
    {
    	
    }

    @Override
    public void cleanupAfterPopupCloses()
    {
       
    }

    @Override
    public void popupFinishedShowing()
    {
        
    }


//    ----------------------- Unload ---------------------------

	
    @Override
    public void unload()
    {
    	super.unload();
    }


}
