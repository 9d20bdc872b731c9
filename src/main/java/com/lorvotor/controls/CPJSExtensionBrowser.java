/*
 * Bridges Java and a script page hosted in an Android WebView. setup() builds the WebView with
 * JavaScript enabled and installs a client that watches navigations. A URL whose decoded form
 * begins with "js-frame:" is a message from the page, and its payload goes to messageReceived on
 * the main thread. Any other URL fires messageError on the main thread and then loads as usual.
 * Data goes to the page through sendData, which runs a script that calls
 * window.RPBridgeListener.dataReady. setup() must run before loadUrl or sendData, since both use
 * the WebView it creates.
 */
package com.lorvotor.controls;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CPJSExtensionBrowser extends CPJSExtensionBrowserBase {
    WebView _webView;

    public void setup(){
        super.setup();

        _webView = new WebView(UIApplication.getAppContext());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setLoadWithOverviewMode(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setBuiltInZoomControls(true);

        _webView.setBackgroundColor(Color.TRANSPARENT);


        _webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });


        _webView.setWebViewClient(new WebViewClient() {
            // Called for each navigation the page starts; the return value decides whether the
            // WebView loads the URL itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A malformed escape makes decode throw IllegalArgumentException, which is
                    // caught below, and the URL then goes to the default handling.
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");
                    if (decodedUrl.startsWith("js-frame:")) {
                        // replace removes every occurrence of the marker, so "js-frame:hello"
                        // gives the message "hello".
                        final String message = decodedUrl.replace("js-frame:", "");
                        // The callback is posted to the main looper, so messageReceived runs on
                        // the UI thread whatever thread this method runs on.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                messageReceived.invoke(message);
                            }
                        });
                        // Returning true keeps the WebView from trying to load the js-frame URL as
                        // a page.
                        return true;
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Get a handler that can be used to post to the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // messageError is optional; when it is null, the URL loads with no
                                // error report.
                                if(messageError != null) {
                                    messageError.invoke(null);
                                }
                            }
                        });
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                }
                // The superclass result lets the WebView handle every other URL as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        addView(_webView);

    }
    public void measureChildren(int width, int height){
        super.measureChildren(width, height);

        // The WebView fills the whole bounds of this view.
        measureView(_webView, 0, 0, width, height);
    }
    public void loadUrl(String url){
        _webView.loadUrl(url);
    }

    public void openUrl(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Hands the URL to the system as a view intent instead of loading it in the embedded page.
        this.getContext().startActivity(i);
    }

    private void executeScript(String script){
        // A javascript: URL runs the script in the page that is currently loaded.
        _webView.loadUrl("javascript:" + script);
    }

    public void sendData(String data){
        // Null data becomes the text "null", so JSON.parse gives null. Otherwise the data is sent
        // as an escaped string literal: {"a":1} becomes "{\"a\":1}", which the page parses back
        // into an object.
        executeScript("window.RPBridgeListener.dataReady(JSON.parse(" + toScriptStringLiteral(data == null ? "null" : data) + "));");
    }

    private static String toScriptStringLiteral(String value){
        // Room for the text plus the two surrounding quotes; escapes may grow the builder past
        // this.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes and backslashes get a backslash, so a quote inside the data cannot end the
            // literal early.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '\'' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }
}
