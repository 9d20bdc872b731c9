/*
 * Hosts the platform side of request handling. Completion callbacks go either to the main thread
 * or to a single background executor created on first use. Login and logout pages are shown either
 * in an external activity or in a WebView added to a ViewGroup the caller passes in.
 * Network-availability and cache-path queries go through the shared application context.
 * loadURLInBrowser stores the callback in a field that checkUrl later reads from inside the
 * WebView client, so checkUrl depends on loadURLInBrowser having run first.
 */
package com.lorvotor.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeRequestUtilityBase {

    /**
     * Reused by ensureWebView while it is still a child of the same container; checkUrl drops it
     * once an access code is recognised, so the next page load builds a fresh view.
     */
    WebView _currentWebView = null;
    /**
     * Created lazily in invokeCallback under a lock on this instance; being single-threaded, it
     * runs background callbacks one at a time in the order they were submitted.
     */
    protected ExecutorService executor;

    public static void setApplicationContext(Context context) {
        UIApplication.setContext(context);
    }

    public static Context getApplicationContext() {
        return UIApplication.getAppContext();
    }

    protected void invokeCallback(SessionTask task, final Runnable completionBlock) {
        // in case of ui thread need to execute callback code via a handler:
        Looper looper = null;
        // Only requests flagged for the main thread use the main looper; if getting it throws, the
        // callback still runs, on the background executor instead.
        if (task.request.executeCallbacksOnMainThread) {
            try {
                looper = Looper.getMainLooper();
            } catch (Exception e) {
                looper = null;
            }
        }
        if (looper != null) {
            Handler handler = new Handler(looper);
            handler.post(completionBlock);
        } else {
            // The lock stops two threads that arrive here together from each creating an executor.
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
            executor.submit(completionBlock);
        }
    }

    public void logoutInBrowser(String logoutUrl, Object container, final OAuthLoginWebRequestDelegate callback) {
        // In native-browser mode no page is loaded here, so logout is reported as finished at
        // once.
        if (callback.shouldUseNativeBrowser()) {
            callback.logoutFinished();
        } else {
            ViewGroup containerView = (ViewGroup) container;
            ensureWebView(containerView);
            _currentWebView.getSettings().setJavaScriptEnabled(true);

            WebViewClient webClient = new WebViewClient() {
                // Completion is signalled when the logout page finishes loading, not when loadUrl
                // returns.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    callback.logoutFinished();
                }
            };
            _currentWebView.setWebViewClient(webClient);
            _currentWebView.loadUrl(logoutUrl);
        }
    }

    private void ensureWebView(ViewGroup container) {
        // A new view is built when none exists yet or when the previous one sits in a different
        // container.
        if (_currentWebView == null || _currentWebView.getParent() != container) {
            _currentWebView = new WebView(container.getContext());
            container.addView(_currentWebView);
            if (container instanceof ICPViewCore) {
                ((ICPViewCore)container).forceFullLayoutOfChildren();
            }
        }

        Activity activity = ContextHelper.getActivityContext(container);
        if (activity != null) {
			// resize the window for the soft keyboard each time a web view is shown
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private String _onLoadCompleteJavascript;
    private OAuthLoginWebRequestDelegate _browserCallback;
    private boolean _keepBrowserHidden;
    /**
     * The callback and script go into fields before branching, because the WebView client reads
     * them later from its own callbacks rather than from these parameters.
     */
    public void loadURLInBrowser(String url, Object container, final OAuthLoginWebRequestDelegate callback, final String onLoadCompleteJavascript) {
        ViewGroup containerView = (ViewGroup) container;

        _keepBrowserHidden = false;
        _browserCallback = callback;
        _onLoadCompleteJavascript = onLoadCompleteJavascript;

        // The URL goes to IGOAuthActivity as the "url" extra; if the container yields no activity,
        // nothing is started and the callback hears nothing from this method.
        if (callback.shouldUseNativeBrowser()) {
            Activity activity = ContextHelper.getActivityContext(containerView);
            if (activity != null) {
                Intent intent = new Intent(activity, IGOAuthActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        } else {
            ensureWebView(containerView);
            _currentWebView.getSettings().setJavaScriptEnabled(true);

            WebViewClient webClient = new WebViewClient() {
                // Returning true, when checkUrl finds an access code, keeps the WebView from
                // loading that URL; false lets it load normally.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return checkUrl(url);
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (_onLoadCompleteJavascript != null) {
                        // API 19 and later run the script with evaluateJavascript; older versions
                        // fall back to loading it as a javascript: URL.
                        if (Build.VERSION.SDK_INT >= 19) {
                            view.evaluateJavascript(_onLoadCompleteJavascript, null);
                        } else {
                            view.loadUrl("javascript:" + _onLoadCompleteJavascript);
                        }
                    }
                }
            };
            _currentWebView.setWebViewClient(webClient);
            // A load failure is only logged, so the callback gets no notice of it.
            try {
                _currentWebView.loadUrl(url);
            } catch (Exception ex) {
                Log.i("Error Loading", ex.getMessage());
            }
        }
    }

    /**
     * Asks the stored callback whether the URL carries an access code; on a match it drops the
     * WebView reference and sets the hidden flag.
     */
    protected boolean checkUrl(String url) {
        boolean it = _browserCallback.checkURLForAccessCode(url, null);
        if (it)
        {
            if (_currentWebView != null)
            {
                _currentWebView = null;
            }
            _keepBrowserHidden = true;
        }
        return it;
    }

    /**
     * Reports true while a connection is still being made as well as when connected, and false
     * when there is no active network.
     */
    public boolean getIsNetworkConnectionAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    public String getCachePath() {
        return getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * Posts the block to the main looper's queue, so it runs later even when called from the main
     * thread.
     */
    public void executeOnMainThread(final ExecutionBlock block) {
        // in case of ui thread need to execute callback code via a handler:
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        });
    }
}
