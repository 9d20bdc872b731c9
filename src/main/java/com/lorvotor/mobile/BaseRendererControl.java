/*
 * Hosts a WebView that loads a local HTML page and drives it by sending JSON messages to the
 * page's window.sendMessage function. Property and child changes mark the control dirty, which
 * queues a "description" message whose serialized state is filled in only when the queue is
 * flushed. Flushing runs on the main thread and waits until onReady is called, so anything queued
 * earlier stays in the queue. invokeMethodHelper makes blocking calls into the page: it sends an
 * invokeMethod message with a unique id and waits on a semaphore until onInvokeReturn stores the
 * result for that id. Returned JSON strings are turned into Java values by convertReturnValue and
 * the returnTo* helpers, and incoming events reach handlers stored under "name/event" keys.
 */
package com.lorvotor.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorvotor.mobile.controls.CSSColorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRendererControl extends FrameLayout implements JsonSerializable, RefSink {
    /**
     * Counter shared by every instance. invokeMethodHelper reads and increments it under the class
     * lock, so invoke ids are distinct across all controls in the process.
     */
    static long _invokeId;
    /**
     * Set for the whole process and read only in init, so it affects only controls constructed
     * after it is set.
     */
    private static IOnCreatingWebView _onCreatingWebView;

    /**
     * Bound to the main looper. queueUpdate posts flushes here so that the WebView is only touched
     * on the UI thread.
     */
    private Handler _handler;

    /**
     * Per-property dirty flags, set by markDirty and onRefChanged and read by isDirty. No method
     * of this class ever resets them to false.
     */
    private HashMap<String, Boolean> _isDirty = new HashMap<String, Boolean>();
    /**
     * Records which properties have received a ref value. It is written only by onRefChanged.
     */
    private HashMap<String, Boolean> _isDirtyRef = new HashMap<String, Boolean>();

    private boolean _hasDirty = false;
    /**
     * Starts true so that the first call to serialize builds the cache. serialize resets it once
     * the cache is rebuilt.
     */
    private boolean _serializeDirty = true;

    private DataSourceManager _dataSourceManager = new DataSourceManager(this);

    /**
     * Pending outgoing messages. Only update drains the queue, and update returns early while
     * _ready is false, so messages pile up until onReady.
     */
    private Queue<RendererMessage> _messageQueue = new LinkedList<RendererMessage>();
    private WebView _webView = null;
    private boolean _ready = false;
    private HashMap<String, IEventHandler<HashMap<String, String>>> _handlers = new HashMap<String, IEventHandler<HashMap<String, String>>>();


    /**
     * Keeps at most one flush posted to the handler at a time. update clears it as its first step.
     */
    private boolean _updateQueued = false;
    /**
     * -1 means no background has been set. It is also the int value of opaque white (0xFFFFFFFF),
     * so onReady treats a white background as none.
     */
    private int _currentBackground = -1;
    /**
     * True while a description message is queued but not yet sent. markContentDirty uses it to
     * avoid queuing a second one, and processMessage clears it.
     */
    private boolean _isContentDirty = false;

    /**
     * Last JSON produced by serialize. It is returned unchanged while _serializeDirty is false.
     */
    protected String _cachedSerializedContent = "";
    /**
     * Maps an invoke id to the semaphore its caller is blocked on. Both maps are read and written
     * only while holding _semLock.
     */
    private HashMap<Long, Semaphore> _methodSemaphores = new HashMap<Long, Semaphore>();
    /**
     * Maps an invoke id to its converted return value until the waiting caller collects it.
     */
    private HashMap<Long, Object> _methodReturns = new HashMap<Long, Object>();
    private Object _semLock = new Object();

    public boolean getIsReady() {
        return _ready;
    }

    /**
     * Always applies the color to the FrameLayout and remembers it. If the page is already ready,
     * the color is also pushed to the page body; otherwise onReady applies the remembered value
     * later. The script is posted because evaluateJavascript has to run on the UI thread.
     */
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
        _currentBackground = backgroundColor;
        if (getIsReady()) {
            // The serialized brush is placed into the script exactly as returned, as the
            // right-hand side of a JavaScript assignment.
            final String backgroundColorStr = brushToString(new SolidColorBrush(backgroundColor));
            final WebView webView = _webView;
            post(new Runnable() {
                public void run() {
                    webView.evaluateJavascript("window.document.body.style.backgroundColor = " + backgroundColorStr + ";", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Marks the page ready, re-applies any remembered background, and then posts a flush. That
     * flush sends the messages queued before readiness, including the first description queued by
     * init.
     */
    public void onReady() {
        _ready = true;
        if (_currentBackground != -1) {
            final String backgroundColorStr = brushToString(new SolidColorBrush(_currentBackground));
            final WebView webView = _webView;
            post(new Runnable() {
                public void run() {
                    webView.evaluateJavascript("window.document.body.style.backgroundColor = " + backgroundColorStr + ";", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }

        //queue update in case something was queued before onReady
        queueUpdate();
    }


    /**
     * Registers a hook that can adjust each newly created WebView.
     */
    public static void setOnCreatingWebView(IOnCreatingWebView onCreatingWebView ){
        _onCreatingWebView = onCreatingWebView;
    }

    public BaseRendererControl(Context context) {
        super(context);
        init(null, 0);
    }

    public BaseRendererControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BaseRendererControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Order matters here: _handler is created first because markContentDirty at the end ends up
     * calling queueUpdate, which posts to it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        _handler = new Handler(getContext().getMainLooper());

        //setup local webview
		File parentPath = new File(getContext().getFilesDir(), "data");
        _webView = new WebView(getContext());
        WebSettings settings = _webView.getSettings();
        //required to run js in webview
        settings.setJavaScriptEnabled(true);
        //required to access local files
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // The hook receives the WebView after the settings are applied, so it can override them.
        // It runs before the bridge is added and before the page is loaded.
        if ( _onCreatingWebView != null ) {
            _onCreatingWebView.creatingWebView(_webView);
        }

        // Exposes a WebViewCallback to the page's scripts under the name webViewCallback. It is
        // added before loadUrl so the page can see it on its first load.
        _webView.addJavascriptInterface(new WebViewCallback(this), "webViewCallback");

        _webView.loadUrl("file:///android_asset/index.html");

        // Remote content debugging is turned on only on KitKat or newer and only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        addView(_webView);


        // Queues the first description message. It stays in the queue until onReady allows a
        // flush.
        markContentDirty();
    }

    /**
     * Sets the property's flag, invalidates the serialize cache and asks for a description
     * message. Several calls before a flush produce only one message, because markContentDirty
     * skips the request while one is pending.
     */
    protected void markDirty(String propertyName) {
        _isDirty.put(propertyName, true);
        _hasDirty = true;
        _serializeDirty = true;

        markContentDirty();
    }

    /**
     * Example: two markDirty calls in a row queue one description, because the second call finds
     * _isContentDirty already true. After processMessage sends it and clears the flag, the next
     * change queues a new one.
     */
    private void markContentDirty() {
        if (!_isContentDirty) {
            _isContentDirty = true;
            sendDescriptionMessage();
        }
    }

    private void sendDescriptionMessage() {
        RendererMessage msg = new RendererMessage();
        msg.setType("description");
        _messageQueue.add(msg);
        queueUpdate();
    }

    /**
     * Returns false for properties that were never marked.
     */
    protected boolean isDirty(String propName) {
        if (_isDirty.containsKey(propName))
            return _isDirty.get(propName);
        return false;
    }

    /**
     * Invalidates the cache and requests a description whatever the child is. No per-property flag
     * is set.
     */
    void childDirty(Object child) {
        _serializeDirty = true;
        markContentDirty();
    }

    /**
     * Subclasses add their own properties here. The base adds only the name "mainControl", which
     * matches getName and findByName.
     */
    protected void serializeCore(RendererSerializer s) {
        s.addStringProp("name", "mainControl");
    }

    /**
     * Rebuilds the JSON only when it is dirty. The type is the runtime class's simple name, so
     * each subclass reports its own class.
     */
    public String serialize() {
        if (_serializeDirty) {
            RendererSerializer s = new RendererSerializer();
            s.setType(getClass().getSimpleName().replace("View", "View"));

            serializeCore(s);

            _cachedSerializedContent = s.toJson();
            _serializeDirty = false;
        }
        return _cachedSerializedContent;
    }

    /**
     * Calls a method on the main control itself by passing no target.
     */
    Object invokeMethod(String methodName, Object[] parameters, String[] types) {
        return invokeMethodHelper(null, methodName, parameters, types);
    }

    /**
     * Blocks the calling thread until onInvokeReturn releases this call's semaphore. It throws if
     * called before onReady. The types array must be at least as long as parameters.
     */
    Object invokeMethodHelper(String targetName, String methodName, Object[] parameters, String[] types) {
        if (!_ready) {
            throw new UnsupportedOperationException("cannot invoke method until main component is ready.");
        }

        RendererMessage msg = new RendererMessage();
        msg.setType("invokeMethod");

        String[] args = new String[parameters.length];

        String[] types2 = new String[parameters.length];

        // The id is taken under the class lock because the counter is static and shared by all
        // controls.
        long invokeId;
        synchronized (BaseRendererControl.class) {
            invokeId = _invokeId;
            _invokeId++;
        }

        for (int i = 0; i < parameters.length; i++) {
            // Each argument's toString text is placed into the JSON array as-is, so callers must
            // pass values already in JSON form, such as the output of objectToParam.
            // TextUtils.join writes a null element as null. Example: parameters {"\"abc\"", 5}
            // with types {"string", "number"} give arguments ["abc", 5] and types ["string",
            // "number"].
            args[i] = getStringArg(parameters[i], types[i]);
            types2[i] = "\"" + types[i] + "\"";
        }
        msg.setData("methodName", "\"" + methodName + "\"");
        if ( targetName != null ) {
            msg.setData("target", "\"" + targetName + "\"");
        }
        msg.setData("invokeId", Long.valueOf(invokeId).toString());

        msg.setData("arguments", "[" + TextUtils.join(", ", args) + "]");
        msg.setData("types", "[" + TextUtils.join(", ", types2) + "]");

        // The semaphore is registered before the message is sent, so a return that arrives quickly
        // still finds it and releases it.
        final Semaphore s = new Semaphore(0);
        synchronized (_semLock) {
            _methodSemaphores.put(invokeId, s);
        }

        // On the main thread the message is flushed right away, because a posted flush could not
        // run while this thread blocks below. From other threads the send is posted to the UI
        // thread. Either way the whole queue is flushed in order, so earlier messages go out
        // first.
        if ( Looper.getMainLooper().getThread() == Thread.currentThread() ) {
            sendMessageImmediate(msg);
        }
        else {
            final RendererMessage msg2 = msg;
            post(new Runnable() {
                public void run() {
                    sendMessageImmediate(msg2);
                }
            });
        }

        try {
            // Waits with no timeout.
            s.acquire();

            // Removes both entries so the maps do not grow with each call. If no return was
            // stored, the result is null.
            synchronized (_semLock) {
                //check for return
                Object ret = null;
                if (_methodReturns.containsKey(invokeId)) {
                    ret = _methodReturns.get(invokeId);
                    _methodReturns.remove(invokeId);
                }

                if (_methodSemaphores.containsKey(invokeId)) {
                    Semaphore sem0 = _methodSemaphores.get(invokeId);

                    _methodSemaphores.remove(invokeId);
                }
                return ret;
            }
        } catch (InterruptedException e) {
            // When the wait is interrupted, both entries for this id are removed and the call
            // returns null.
            synchronized (_semLock) {
                if (_methodReturns.containsKey(invokeId)) {
                    _methodReturns.remove(invokeId);
                }
                if (_methodSemaphores.containsKey(invokeId)) {
                    Semaphore sem0 = _methodSemaphores.get(invokeId);
                    _methodSemaphores.remove(invokeId);
                }
            }
            //wasn't able to acquire before the thread was interrupted
            return null;
        }
    }

    /**
     * The type argument is not consulted; the result is the object's toString, or null.
     */
    private String getStringArg(Object obj, String type) {
        if (obj == null)
            return null;

        return obj.toString();
    }

    /**
     * Marks the property dirty in the same way as markDirty, but does not queue a description,
     * because the change reaches the page as a ref message. Values that are not scripts go through
     * DataSourceManager, which may return a different property name. That returned name is then
     * passed to refChanged.
     */
    protected void onRefChanged(String propertyName, Object obj, Object newValue, boolean isScript, IOnRefChanged refChanged) {
        _isDirtyRef.put(propertyName, true);
        _isDirty.put(propertyName, true);
        _hasDirty = true;
        _serializeDirty = true;

        if (isScript == false) {
            propertyName = _dataSourceManager.onRefChanged(propertyName, newValue);
        } else {
            if (newValue == null) {
                onRefChanged(propertyName, null);
            } else {
                // Scripts are sent as a JSON string holding "script:" plus the Base64 of the text.
                // Example: return 1; becomes "script:cmV0dXJuIDE7".
                onRefChanged(propertyName,  "\"script" + ":" +  Base64.encodeToString(newValue.toString().getBytes(), Base64.NO_WRAP) + "\"" );
            }
        }
        refChanged.refChanged(propertyName, obj, newValue);
    }

    /**
     * Each notify* method does nothing unless DataSourceManager already has a ref id for src.
     * Otherwise it forwards the change under that id.
     */
    public void notifyInsertItem(Object src, int index, Object item) {
        if (!_dataSourceManager.hasRefId(src))
            return;
        String refId = _dataSourceManager.getRefId(src);
        if (refId == null)
            return;
        _dataSourceManager.notifyInsertItem(refId, index, item);
    }

    public void notifyRemoveItem(Object src, int index, Object item) {
        if (!_dataSourceManager.hasRefId(src))
            return;

        String refId = _dataSourceManager.getRefId(src);
        if (refId == null)
            return;
        _dataSourceManager.notifyRemoveItem(refId, index, item);
    }

    /**
     * dataSrc is not forwarded; only the ref id reaches DataSourceManager.
     */
    public void notifyClearItems(Object src, Object dataSrc) {
        if (!_dataSourceManager.hasRefId(src))
            return;

        String refId = _dataSourceManager.getRefId(src);
        if (refId == null)
            return;
        _dataSourceManager.notifyClearItems(refId);
    }

    public void notifySetItem(Object src, int index, Object oldItem, Object newItem) {
        if (!_dataSourceManager.hasRefId(src))
            return;
        String refId = _dataSourceManager.getRefId(src);
        if (refId == null)
            return;
        _dataSourceManager.notifySetItem(refId, index, oldItem, newItem);

    }

    public void notifyUpdateItem(Object src, int index, Object newItem) {
        if (!_dataSourceManager.hasRefId(src))
            return;
        String refId = _dataSourceManager.getRefId(src);
        if (refId == null)
            return;
        _dataSourceManager.notifyUpdateItem(refId, index, newItem);

    }

    /**
     * Builds a refChanged message. A JsonDataSource is sent as its toJson output; any other value
     * is sent as its raw toString text, so strings must already be quoted JSON, as the script
     * branch above produces. A null value is sent as null.
     */
    public void onRefChanged(String refName, Object refValue) {
        RendererMessage msg = new RendererMessage();
        msg.setType("refChanged");
        msg.setData("refName", "\"" + refName + "\"");
        String refValueStr = "null";
        if (refValue instanceof JsonDataSource) {
            if (refValue != null) {
                refValueStr = ((JsonDataSource)refValue).toJson();
            }
            msg.setData("refValue", refValueStr);
        } else {
            if (refValue != null) {
                refValueStr = refValue.toString();
            }
            msg.setData("refValue", refValueStr);
        }
        sendMessage(msg);
    }

    /**
     * A non-null item must be a JsonDataSourceItem, otherwise the cast throws ClassCastException.
     */
    public void onRefNotifyInsertItem(String refName, int index, Object newItem) {
        RendererMessage msg = new RendererMessage();
        msg.setType("refNotifyInsertItem");
        msg.setData("refName", "\"" + refName + "\"");
        msg.setData("index", Integer.toString(index));

        String newItemStr = "null";
        if (newItem != null) {
            newItemStr = ((JsonDataSourceItem)newItem).toJson();
        }
        msg.setData("newItem", newItemStr);

        sendMessage(msg);
    }

    public void onRefNotifyRemoveItem(String refName, int index, Object oldItem) {
        RendererMessage msg = new RendererMessage();
        msg.setType("refNotifyRemoveItem");
        msg.setData("refName", "\"" + refName + "\"");
        msg.setData("index", Integer.toString(index));
        String oldItemStr = "null";
        if (oldItem != null) {
            oldItemStr = ((JsonDataSourceItem)oldItem).toJson();
        }
        msg.setData("oldItem", oldItemStr);

        sendMessage(msg);
    }

    public void onRefNotifyClearItems(String refName, Object refValue) {
        RendererMessage msg = new RendererMessage();
        msg.setType("refClearItems");
        msg.setData("refName", "\"" + refName + "\"");
        String refValueStr = "null";
        if (refValue != null) {
            refValueStr = ((JsonDataSource)refValue).toJson();
        }
        msg.setData("refValue", refValueStr);
        sendMessage(msg);
    }

    /**
     * Non-null old and new items must be JsonDataSource instances for their casts to succeed.
     */
    public void onRefNotifySetItem(String refName, int index, Object oldItem, Object newItem) {
        RendererMessage msg = new RendererMessage();
        msg.setType("refNotifySetItem");
        msg.setData("refName", "\"" + refName + "\"");
        msg.setData("index", Integer.toString(index));
        String oldItemStr = "null";
        if (oldItem != null) {
            oldItemStr = ((JsonDataSource)oldItem).toJson();
        }
        msg.setData("oldItem", oldItemStr);

        String newItemStr = "null";
        if (newItem != null) {
            newItemStr = ((JsonDataSource)newItem).toJson();
        }
        msg.setData("newItem", newItemStr);

        sendMessage(msg);
    }

    public void onRefNotifyUpdateItem(String refName, int index, Object newItem) {
        RendererMessage msg = new RendererMessage();
        msg.setType("refNotifyUpdateItem");
        msg.setData("refName", "\"" + refName + "\"");
        msg.setData("index", Integer.toString(index));
        String newItemStr = "null";
        if (newItem != null) {
            newItemStr = ((JsonDataSource)newItem).toJson();
        }
        // The page receives the new item under the key "item".
        msg.setData("item", newItemStr);

        sendMessage(msg);
    }

    /**
     * Defers sending to a posted flush, so messages queued in one main-thread pass go out
     * together.
     */
    private void sendMessage(RendererMessage msg) {
        _messageQueue.add(msg);
        queueUpdate();
    }

    /**
     * Flushes at once on the calling thread, which must be the UI thread because the WebView is
     * touched.
     */
    private void sendMessageImmediate(RendererMessage msg) {
        _messageQueue.add(msg);
        update();
    }

    /**
     * Example: three sendMessage calls in a row post only one runnable, and that runnable sends
     * all three messages.
     */
    private void queueUpdate() {
        if (!_updateQueued) {
            _updateQueued = true;
            final BaseRendererControl self = this;
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    self.update();
                }
            });
        }
    }

    /**
     * The flag is cleared first so that any message added while processing schedules a fresh
     * flush. When the page is not ready, the queue is left intact.
     */
    private void update() {
        _updateQueued = false;

        if ( !_ready)
            return;

        //flush queue
        while (_messageQueue.size() > 0) {
            RendererMessage msg = _messageQueue.remove();
            processMessage(msg);
        }
    }

    /**
     * A description gets the current serialized state at send time, not at queue time, so several
     * changes before a flush are sent as a single latest snapshot.
     */
    private void processMessage(RendererMessage msg) {
        if (msg.getType() == "description") {
            msg.setData("description", serialize());
            _isContentDirty = false;
        }

        sendJson(msg.toJson());
    }

    /**
     * When true, each outgoing message is written to the log at info level under the tag
     * BaseRendererControl.
     */
    private boolean _logJson = false;
    public void setLogJson( boolean value ) {
        _logJson = value;
    }

    public boolean getLogJson() {
        return _logJson;
    }

    /**
     * The message JSON is quoted as a JavaScript string literal and passed to window.sendMessage
     * in the page. The script's result is ignored.
     */
    private void sendJson(String contents) {
        if ( _logJson ) {
            Log.i("BaseRendererControl", contents);
        }
        _webView.evaluateJavascript("window.sendMessage(" + JSONObject.quote(contents) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Returns non-strings, and strings that are not JSON objects, unchanged. A JSON object with
     * refType becomes the referenced Java object: a uuid looks up a data-source item, and anything
     * else goes to findByName. A JSON object with retType is unwrapped into a Java value. Any
     * other JSON object comes back as the original string. Example:
     * {"retType":"number","value":"2.5"} gives Double 2.5, while a null value gives NaN.
     */
    protected Object convertReturnValue(Object refVal) {
        try {
            if ( refVal instanceof String) {
                JSONObject jsonObj = new JSONObject((String)refVal);
                if ( jsonObj.has("refType")) {
                    String refType = jsonObj.getString("refType");
                    if ("uuid".equals(refType)) {
                        UUID uuid = UUID.fromString(jsonObj.getString("id"));
                        refVal = _dataSourceManager.findItem(uuid);
                    } else {
                        refVal = findByName(jsonObj.getString("id"));
                    }
                }
                else if ( jsonObj.has("retType") ) {
                    // primitive return
                    String primitiveType = jsonObj.getString("retType");
                    if ( "number".equals(primitiveType)) {
                        if ( jsonObj.isNull("value"))
                            refVal = Double.NaN;
                        else
                            refVal = (Object) Double.parseDouble(jsonObj.getString("value"));
                    }
                    else if ( "string".equals(primitiveType)) {
                        if ( jsonObj.isNull("value"))
                            refVal = null;
                        else
                            refVal = (Object) jsonObj.getString("value");
                    }
                    else if ( "boolean".equals(primitiveType)) {
                        // A missing or non-boolean value throws a JSONException, which is caught
                        // below, so the original string is returned.
                        refVal = (Object) jsonObj.getBoolean("value");
                    }
                    else if ( "undefined".equals(primitiveType)) {
                        refVal = null;
                    }
                    else if ( "object".equals(primitiveType)) {
                        if ( jsonObj.isNull("value")) {
                            refVal = null;
                        } else {
                            // Object values are returned as JSON text for helpers such as
                            // jsonToPoint and returnToObjectArray to parse.
                            refVal = jsonObj.get("value").toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            //nothing to do, not a json object
        }
        return refVal;
    }


    //make sure invoke returns finish before process
    public void onInvokeReturn(Long invokeId, Object returnValue) {
        // Storing the result and releasing the semaphore under _semLock keeps them atomic relative
        // to the cleanup in invokeMethodHelper. The result is stored even when no caller is
        // waiting for it.
        synchronized (_semLock) {

            if (returnValue instanceof String) {
                //try to figure it out
                returnValue = convertReturnValue((String)returnValue);
            }
            _methodReturns.put(invokeId, returnValue);

            if (_methodSemaphores.containsKey(invokeId)) {
                Semaphore sem0 = _methodSemaphores.get(invokeId);
                sem0.release();
            }
        }
    }


    <T> T returnToObject(Object obj, Class<T> clazz) {
        // clazz only fixes T; the cast is unchecked, so a mismatch surfaces where the caller uses
        // the result.
        if (obj == null)
            return null;

        return (T) convertReturnValue(obj);
    }

    /**
     * The base class resolves only its own name. Subclasses override this to resolve their
     * children.
     */
    protected Object findByName(String name) {
        if ( "mainControl".equals(name) ) {
            return this;
        } else {
            // not our object
            return null;
        }
    }


    /**
     * A null input or a null converted value gives 0. A number return is truncated, so 2.9 gives 2
     * and NaN gives 0. A string that is not numeric throws NumberFormatException.
     */
    int returnToInt(Object obj) {
        if (obj == null)
            return 0;

        obj = convertReturnValue(obj);

        if (obj == null)
            return 0;

        if (obj instanceof String) {
            return Integer.parseInt( (String)obj );
        } else if (obj instanceof Number) {
            return ((Number)obj).intValue();
        } else {
            return Integer.parseInt(obj.toString());
        }
    }

    /**
     * A raw null gives 0. A value that converts to null, such as an undefined or null-valued
     * return, gives NaN instead.
     */
    double returnToDouble(Object obj) {
        if (obj == null)
            return 0;

        obj = convertReturnValue(obj);

        if (obj == null)
            return Double.NaN;

        if (obj instanceof String) {
            return Double.parseDouble((String)obj);
        } else if (obj instanceof Number) {
            return ((Number)obj).doubleValue();
        } else {
            return Double.parseDouble(obj.toString());
        }
    }

    /**
     * Non-Boolean values are parsed from their text, so only a case-insensitive "true" yields
     * true.
     */
    boolean returnToBoolean(Object obj) {
        if (obj == null)
            return false;

        obj = convertReturnValue(obj);

        if (obj == null)
            return false;

        if (obj instanceof Boolean)
            return (boolean)obj;
        else
            return Boolean.parseBoolean(obj.toString());
    }

    /**
     * Example: a point at (1, 2.5) gives { "x": 1.0, "y": 2.5 }.
     */
    String pointToJson(Point _point) {
        return "{ \"x\": " + Double.valueOf(_point.getX()).toString() + ", \"y\": " + Double.valueOf(_point.getY()).toString() + " }";
    }

    String brushToString(Brush brush) {
        if (brush == null)
            return null;
        else
            return brush.serialize();
    }

    /**
     * CSSColorUtil returns bytes in the order r, g, b, a. Each byte is masked with 0xff so a
     * signed byte such as -1 becomes 255 before it is passed to Color.argb.
     */
    Brush stringToBrush(Object obj) {
        if (obj == null)
            return null;
        else
        {
            byte[] rgba = CSSColorUtil.stringToRGBA((String)obj);
            return new SolidColorBrush(Color.argb(rgba[3] & 0xff, rgba[0] & 0xff, rgba[1] & 0xff, rgba[2] & 0xff));
        }
    }

    /**
     * Returns a point at (NaN, NaN) when the value is null or does not parse into an object with x
     * and y.
     */
    Point jsonToPoint(Object obj) {

        try {
            obj = convertReturnValue(obj);
            if (obj == null)
                return new Point(Double.NaN, Double.NaN);
            JSONObject jsonObj = new JSONObject(obj.toString());
            return new Point(jsonObj.getDouble("x"), jsonObj.getDouble("y") );

        } catch (JSONException e) {
            return new Point(Double.NaN, Double.NaN);
        }
    }

    /**
     * Uses the same number formatting as pointToJson, with the keys left, top, width and height.
     */
    String rectToJson(Rect _rect) {
        return "{ \"left\": " + Double.valueOf(_rect.getLeft()).toString() + ", \"top\": " + Double.valueOf(_rect.getTop()).toString() +
                ", \"width\": " + Double.valueOf(_rect.getWidth()).toString() + ", \"height\": " + Double.valueOf(_rect.getHeight()).toString() + " }";
    }

    /**
     * Falls back to Rect.getEmpty() on a null value or on JSON that does not parse.
     */
    Rect jsonToRect(Object obj) {
        try {

            obj = convertReturnValue(obj);
            if (obj == null)
                return Rect.getEmpty();
            JSONObject jsonObj = new JSONObject(obj.toString());
            return new Rect(jsonObj.getDouble("left"), jsonObj.getDouble("top"),
                    jsonObj.getDouble("width"), jsonObj.getDouble("height") );

        } catch (JSONException e) {
            return Rect.getEmpty();
        }
    }

    /**
     * Produces "true" or "false" as JSON literals.
     */
    String booleanToString(boolean bool) {
        return Boolean.valueOf(bool).toString().toLowerCase();
    }

    /**
     * Produces JSON text for invokeMethod arguments. Known data-source items are checked first and
     * sent as id references. Renderer elements and controls are sent as name references. Strings
     * are quoted, numbers and other objects use toString, and null gives null.
     */
    String objectToParam(Object obj) {
        JsonDataSourceItem item = _dataSourceManager.findJsonItem(obj);

        if (item != null) {
            return item.toIdJson();
        }

        if (obj instanceof BaseRendererElement) {
            return "{ \"refType\": \"name\", \"id\": \"" + ((BaseRendererElement)obj).getName() + "\" }";
        }
        else if (obj instanceof BaseRendererControl) {
            return "{ \"refType\": \"name\", \"id\": \"" + ((BaseRendererControl)obj).getName() + "\" }";
        }
        else if (obj != null) {
            if ( obj instanceof String ) {
                return stringToString((String)obj);
            } else {
                if ( obj instanceof Number ) {
                    return obj.toString();
                } else if ( obj instanceof Boolean ) {
                    return booleanToString((Boolean)obj);
                } else {
                    return obj.toString();
                }
            }
        }
        else {
            return "null";
        }
    }


    String returnToString(Object obj) {
        if (obj == null)
            return null;

        obj = convertReturnValue(obj);
        return obj == null ? null : obj.toString();
    }

    /**
     * Each element is converted with getString, which turns non-string elements into text. Input
     * that is not an array gives null.
     */
    String[] returnToStringArray(Object obj) {
        if (obj == null)
            return null;

        obj = convertReturnValue(obj);

        JSONArray array;
        try {
            array = new JSONArray(obj.toString());
            String[] array2 = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                array2[i] = array.getString(i).toString();
            }
            return array2;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null if JSONArray rejects any element, for example a non-finite number.
     */
    String objectArrayToParam(Object[] obj) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < obj.length; i++) {
                array.put(i, obj[i]);
            }
            return array.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Elements keep their org.json types, so nested objects stay JSONObject or JSONArray and JSON
     * null becomes JSONObject.NULL.
     */
    Object[] returnToObjectArray(Object obj) {
        if (obj == null)
            return null;

        obj = convertReturnValue(obj);

        JSONArray array;
        try {
            array = new JSONArray(obj.toString());
            Object[] array2 = new Object[array.length()];
            for (int i = 0; i < array.length(); i++) {
                array2[i] = array.get(i);
            }
            return array2;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null input becomes the quoted text "null", because String.valueOf runs before quoting.
     */
    String stringToString(String str) {
        return JSONObject.quote(String.valueOf(str));
    }


    /**
     * On each event a fresh elementClass is built through its no-arg constructor; it must be a
     * BaseRendererElement. The new element reads the args, is passed to the handler, and then
     * writes back into the same args map before it is detached. The key matches the lookup in
     * onRaiseEvent, and registering the same key again replaces the earlier handler. Instantiation
     * failures are swallowed, so the event is dropped.
     */
    protected <T> void setHandler(final Class<T> elementClass, String name, String methodName, final IEventHandler<T> handler) {
        final BaseRendererControl self = this;

        IEventHandler<HashMap<String, String>> eh = new IEventHandler<HashMap<String, String>>() {
            @Override
            public void onInvoked(Object sender, HashMap<String, String> args) {
                try {
                    T ret = elementClass.newInstance();
                    ((BaseRendererElement)ret).setParent(self);
                    ((BaseRendererElement)ret)._fromEventJson(self, args);

                    handler.onInvoked(sender, ret);

                    ((BaseRendererElement)ret)._toEventJson(self, args);
                    ((BaseRendererElement)ret).setParent(null);
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                }
            }
        };

        _handlers.put(name + "/" + methodName, eh);
    }

    /**
     * Optional receiver for custom messages. It is read by onCustomMessage.
     */
    private IEventHandler<String> _onCustomMessage = null;
    public void setOnCustomMessage(IEventHandler<String> value) {
        _onCustomMessage = value;
    }

    public IEventHandler<String> getOnCustomMessage() {
        return _onCustomMessage;
    }

    /**
     * Does nothing when no handler is set.
     */
    void onCustomMessage(String data) {
        if (_onCustomMessage != null) {
            _onCustomMessage.onInvoked(this, data);
        }
    }


    /**
     * Expects jsonData shaped like {"sender": {...}, "args": {...}}. The sender is resolved
     * through convertReturnValue, and each argument becomes its text, with a JSON null arriving as
     * "null". If sender or args is missing, a JSONException is thrown and the event is dropped.
     */
    void onRaiseEvent(String name, String eventName, String jsonData) {
        if (_handlers.containsKey(name + "/" + eventName)) {
            // examine the data, find the control or element to call the event on
            try {
                JSONObject jo = new JSONObject(jsonData);

                Object sender = convertReturnValue(jo.getJSONObject("sender").toString());

                // build args for event handler
                JSONObject jsonArgs = jo.getJSONObject("args");

                HashMap<String, String> args = new HashMap<String, String>();
                Iterator<String> sIt = jsonArgs.keys();
                while (sIt.hasNext()) {
                    String key = sIt.next();
                    Object value = jsonArgs.get(key);
                    if ( value == null ) {
                        args.put(key, "null");
                    } else {
                        args.put(key, value.toString());
                    }
                }

                _handlers.get(name + "/" + eventName).onInvoked(sender, args);

            } catch (JSONException e) {
                //failed to get json object elements
            }
        }
    }



    /**
     * Matches the name written by serializeCore and resolved by findByName, so objectToParam(this)
     * refers back to this control.
     */
    String getName()

    {
        return "mainControl";
    }

    /**
     * AsyncTask.execute uses the serial executor, so tasks submitted here run one at a time in
     * submission order, off the main thread.
     */
    public void runInBackground( final Runnable runnable ) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    private Object getObjectById( long instanceId ) {
        return null;
    }
}
