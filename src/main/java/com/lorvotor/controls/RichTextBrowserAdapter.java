/*
 * Bridges a native rich-text editor control to a JavaScript editor running in a web browser view:
 * it sends scripts to the page and parses the text messages the page sends back. The constructor
 * builds one `window.createEditor(...)` call from theme, font and list settings. Scripts issued
 * before `onLoadComplete` are queued and replayed in order. `executeWithReturn` pairs each script
 * with a numbered callback that a later "return:" message resolves. Page messages update cached
 * state (scroll, height, emptiness, composition, the last fetched document) and drive the mention
 * or autocomplete list popup through `_currentList` and `_listPopupId`.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class RichTextBrowserAdapter
{
    /**
     * Target of every script; `evaluateJavascript` is only called on it after load, and its
     * `isComposing` flag is kept in step with the page.
     */
    private RichTextWebBrowser _browser;
    
    /**
     * Owning control; it supplies configuration (lists, replacements, URL detection), receives
     * change notifications, and its unloaded flag stops script execution and message handling.
     */
    private CPRichTextEditor _editor;
    /**
     * Builds the `createEditor` argument list in a fixed positional order that the page function
     * must match. Because `_hasLoaded` is still false here, the final `execute` only queues the
     * call, so it becomes the first pending script and runs on `onLoadComplete` before anything
     * else.
     */
    public RichTextBrowserAdapter(CPRichTextEditor editor, RichTextWebBrowser browser)
    {
        _editor = editor;
        _browser = browser;

        setIsEmpty(true);
        CPTheme theme = ThemeManager.theme();
        String mentionColorString = ColorUtility.convertNativeToRGBHexString(RichTextEditorDocument.getDefaultMentionColor().getNative());
        String linkColorString = ColorUtility.convertNativeToRGBHexString(RichTextEditorDocument.getLinkColor().getNative());
        StringBuilder builder = NativeStringUtility.createStringBuilder();
        builder.append("window.createEditor(");
        // The indent width is sent as a quoted CSS length, for example "24px".
        builder.append("\"" + Integer.toString(RichTextBuilder.getIndentWidthNoDensify()) + "px\",");
        // One font object per paragraph style, in this order: paragraph, monospaced, heading 1, 2
        // and 3.
        addFontSizes(builder, ParagraphStyle.PARAGRAPH);
        addFontSizes(builder, ParagraphStyle.MONOSPACED);
        addFontSizes(builder, ParagraphStyle.HEADING1);
        addFontSizes(builder, ParagraphStyle.HEADING2);
        addFontSizes(builder, ParagraphStyle.HEADING3);
        builder.append("'" + mentionColorString + "',");

        // Lists become an object keyed by list name that holds trigger arrays, or `null` when
        // there are none. For example, a list "people" with trigger "@" yields `{'people':
        // ['@',],},`; trailing commas are legal in JavaScript literals.
        CPRichTextEditorListInfo[] lists = _editor.getLists();
        if (lists != null && lists.length > 0) {
            builder.append("{");
            for (int i = 0; i < lists.length; i++) {
                CPRichTextEditorListInfo info = lists[i];
                builder.append("'" + info.getName() + "': [");
                for (int t = 0; t < info.getTriggers().length; t++) {
                    builder.append("'" + info.getTriggers()[t] + "',");
                }
                builder.append("],");
            }
            builder.append("},");
        } else {
            builder.append("null, ");
        }

        // Input replacements are sent as a flat `'key': 'value'` object; a null map still produces
        // `{}`.
        HashMap replacements = _editor.getInputReplacements();
        builder.append("{");
        if (replacements != null)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(replacements);
            for (int i = 0; i < keys.size(); i++)
            {
                String key = (String)keys.get(i);
                String value = (String)replacements.get(key);
                addAttribValue(builder, key, value);
            }
        }
        builder.append("},");

        builder.append((editor.getAutoDetectUrls() ? "true" : "false") + ",");

        // For each theme font colour index i, two entries are emitted: the colour under the font
        // prefix plus i, and the same colour with highlight alpha under the highlight prefix plus
        // i.
        int[] richTextFontColors = theme.getRichTextFontColors();
        builder.append("{");
        // The highlight opacity fraction is scaled to a 0..255 alpha and truncated, so 0.25 gives
        // 63.
        int opacity = (int)(theme.getRichTextHighlightOpacity() * 255);
        for (int i = 0; i < richTextFontColors.length; i++)
        {
            int fontColor = richTextFontColors[i];
            int highlightColor = ColorUtility.applyAlphaToColor(opacity, fontColor);
            String prefix = RichTextDocumentUtilities.fontColorPrefix + Integer.toString(i);
            addAttribValue(builder, prefix, RichTextDocumentUtilities.colorIntToWebColor(fontColor));
            prefix = RichTextDocumentUtilities.highlightColorPrefix + Integer.toString(i);
            addAttribValue(builder, prefix, RichTextDocumentUtilities.colorIntToWebColor(highlightColor));
        }

        builder.append("},");
        builder.append("'" + linkColorString + "',");

        builder.append("\"" + Integer.toString(RichTextEditorDocument.getMaxImageExtent()) + "px\",");
        builder.append(Integer.toString(100) + ",");

        builder.append("'" + Integer.toString(RichTextEditorDocument.getImageMarginTop()) + "px 0px 0px 0px',");
        builder.append("true");
        builder.append(",");
        String config = builder.append(");").toString();
        execute(config);
    }

    /**
     * JSON numbers from the page arrive as `Integer` when whole and `Double` otherwise; any other
     * type fails the `Double` cast.
     */
    private static double toDouble(Object obj) {
        if (obj instanceof Integer) {
            return (double)((Integer)obj).intValue();
        } else {
            return ((Double)obj).doubleValue();
        }
    }

    /**
     * Appends one single-quoted object property with a trailing comma.
     */
    private void addAttribValue(StringBuilder builder, String name, String value)
    {
        builder.append("'" + name + "': '" + value + "',");
    }

    /**
     * Appends `{s, m, l, ff, fw, bfw}`: resolved small, medium and large pixel sizes for the
     * style, its font family name, and the `getFontWeight` results for false and true.
     */
    private void addFontSizes(StringBuilder builder, ParagraphStyle style)
    {
        builder.append("{s:\"" + Integer.toString(RichTextBuilder.getResolvedFontSize(style, RichTextRelativeFontSize.SMALL)) + "px" + "\", ");
        builder.append("m:\"" + Integer.toString(RichTextBuilder.getResolvedFontSize(style, RichTextRelativeFontSize.MEDIUM)) + "px" + "\", ");
        builder.append("l:\"" + Integer.toString(RichTextBuilder.getResolvedFontSize(style, RichTextRelativeFontSize.LARGE)) + "px" + "\", ");
        builder.append("ff:\"" + RichTextBuilder.getFontFamilyName(style) + "\", ");
        builder.append("fw:\"" + Integer.toString(RichTextBuilder.getFontWeight(style, false)) + "\", ");
        builder.append("bfw:\"" + Integer.toString(RichTextBuilder.getFontWeight(style, true)) + "\"}, ");
    }

    /**
     * Dispatches a page message of the form "type:payload". Messages arriving after the editor is
     * unloaded are dropped, and unknown types are ignored.
     */
    public void onMessageReceived(String msg) 
    {
        if (_editor.getIsUnloaded()) {
            return;
        }

        // The third `substring` argument is the count of characters after the colon. For
        // "selChanged:true", index is 10, so the payload starts at 11 with length 4, giving
        // "true".
        int index = NativeStringUtility.indexOf(msg, ":");
        String type = NativeStringUtility.substring(msg, 0, index);
        String remainder = NativeStringUtility.substring(msg, index + 1, msg.length() - (index + 1));
        switch (type)
        {
            case "docChanged":
                onDocumentChanged();
                break;
            case "openPopup":
                HashMap map = NativeJSONUtility.deserialize(remainder);
                String name = (String)map.get("name");
                String text = (String)map.get("text");

                // Popup anchor rectangle edges are read as longs from keys l, t, r and b.
                long left = CPJSONObject.resolveLongFromObject(map.get("l"), true);
                long top = CPJSONObject.resolveLongFromObject(map.get("t"), true);
                long right = CPJSONObject.resolveLongFromObject(map.get("r"), true);
                long bottom = CPJSONObject.resolveLongFromObject(map.get("b"), true);
                onOpenPopup(name, text, left, top, right, bottom);
                break;
            case "selChanged":
                onSelectionStateChanged(remainder.equals("true"));
                break;
            case "closePopup":
                onEditorClosePopup(remainder);
                break;
            case "clickLink":
                onLinkClick(remainder);
                break;
            case "hasDataChanged":
                // The payload is "hasData;isEmpty", for example "true;false".
                index = NativeStringUtility.indexOf(remainder, ";");
                boolean hasData = NativeStringUtility.substring(remainder, 0, index).equals("true");
                boolean isEmpty = NativeStringUtility.substring(remainder, index + 1, remainder.length() - (index + 1)).equals("true");
                onHasDataChanged(hasData, isEmpty);
                break;
            case "isComposingChanged":
                onIsComposingChanged(remainder.equals("true"));
                break;
            case "heightChanged":
                onEditorContentHeightChanged(NativeStringUtility.parseNumber(remainder));
                break;
            // The payload is "id;json". The id selects the callback registered by
            // `executeWithReturn`, and the callback receives only the `value` member of the JSON.
            case "return":
                int i = NativeStringUtility.indexOf(remainder, ";");
                String id = NativeStringUtility.substring(remainder, 0, i);
                String json = NativeStringUtility.substring(remainder, i + 1, remainder.length() - (i + 1));
                ObjectBlock callback = (ObjectBlock)_scriptReturnCallbacks.get(id);
                HashMap retMap = NativeJSONUtility.deserialize(json);
                callback.invoke(retMap.get("value"));
                break;
            // A script that threw on the page reports only its id; its callback is discarded
            // without being invoked.
            case "returnError":
                NativeDictionaryUtility.removeValue(_scriptReturnCallbacks, remainder);
                break;
            case "scrollInfoChanged":
                map = NativeJSONUtility.deserialize(remainder);
                double x = toDouble(map.get("x"));
                double y = toDouble(map.get("y"));
                double w = toDouble(map.get("w"));
                double h = toDouble(map.get("h"));
                onScrollInfoChanged(x, y, w, h);
                break;
            // Image, image-set and link-set messages are forwarded only when a listener is
            // registered; the "a" and "r" keys carry the two lists passed to the listener.
            case "onImageClick":
                if (_onImageClickBlock != null) {
                    _onImageClickBlock.invoke(remainder);
                }
                break;
            case "onImagesChanged":
                if (_onImagesChangedBlock != null) {
                    map = NativeJSONUtility.deserialize(remainder);
                    ArrayList list0 = (ArrayList)map.get("a");
                    ArrayList list1 = (ArrayList)map.get("r");
                    _onImagesChangedBlock.invoke(list0, list1);
                }
                break;
            case "onMentionClick":
                map = NativeJSONUtility.deserialize(remainder);
                Object idObj = map.get("i");
                Object xObj = map.get("x");
                Object yObj = map.get("y");
                double xd = toDouble(xObj);
                double yd = toDouble(yObj);
                onMentionClick(idObj.toString(), (float)xd, (float)yd);
                break;
            case "onLinksChanged":
                if (_onLinksChangedBlock != null) {
                    map = NativeJSONUtility.deserialize(remainder);
                    ArrayList list0 = (ArrayList)map.get("a");
                    ArrayList list1 = (ArrayList)map.get("r");
                    _onLinksChangedBlock.invoke(list0, list1);
                }
                break;
            // Every paste key is dereferenced with `toString` except fileUrls, which is cast to a
            // list.
            case "onPaste":
                map = NativeJSONUtility.deserialize(remainder);
                Object slice = map.get("slice");
                Object plainText = map.get("plainText");
                Object imageData = map.get("imageData");
                Object fileUrls = map.get("fileUrls");
                onPaste(slice.toString(), plainText.toString(), imageData.toString(), (ArrayList)fileUrls);
                break;
            // Composition end is handed to the editor to commit.
            case "endComposition":
                _editor.commitComposition();
                break;
        }
    }

    /**
     * Opens or refreshes the list popup for trigger list `name` with the typed `text`. A different
     * list that is already open is force-closed first. The list is then looked up by name; an
     * unknown name does nothing. The placeholder view is positioned over the reported rectangle,
     * and items are requested asynchronously.
     */
    private void onOpenPopup(final String name, String text, long left, long top, long right, long bottom) 
    {
        if (_currentList != null && !name.equals(_currentList.getName())) {
            // invoke close immediately, before we re-open!
            onClosePopup(_currentList.getName(), true);
        }

        if (_currentList == null) {
            for (int i = 0; i < _editor.getLists().length; i++) {
                CPRichTextEditorListInfo list = _editor.getLists()[i];
                if (list.getName().equals(name)) {
                    _currentList = list;
                    break;
                }
            }
        }

        if (_currentList == null) {
            return;
        }

        // The rectangle is converted to x, y, width and height. For example, l=10, t=20, r=110,
        // b=40 becomes (10, 20, 100, 20).
        _editor.measureView(_editor.getPopupPlaceholder(), (int)left, (int)top, (int)(right - left), (int)(bottom - top), 0.0);

        // Items may arrive later; `onPopupListUpdated` discards them if the popup changed
        // meanwhile.
        _currentList.getGetList().invoke(text, new ListBlock() {
            @Override
            public void invoke(ArrayList list)
            {
                onPopupListUpdated(name, list);
            }
        });
    }

    /**
     * Id of the native popup currently shown, or null when none is visible even though a list
     * session may still be active.
     */
    private String _listPopupId;
    /**
     * True when the latest item set was empty. This lets a non-forced close keep the list session
     * alive so that later typing can show the popup again.
     */
    private boolean _isEmptyListPopup;
    /**
     * The list whose popup session is active; it is cleared on forced close or when a non-empty
     * popup closes.
     */
    private CPRichTextEditorListInfo _currentList;
    /**
     * Selection triggered from the keyboard. It reads the focused row of the shown popup and
     * selects its tag only when the row is a `CPPopupListItemBase` with a non-null tag.
     */
    private void onFocusedPopupItemSelected() {
        if (!CPStringUtility.isNullOrEmpty(_listPopupId)) {
            CPPopupManagerBase manager = CPPopupManager.getPopupManagerById(_listPopupId);
            CPPopupListManager list = (CPPopupListManager)manager;
            Object data = list.getListView().getCurrentFocusCellData();
            if (data instanceof CPPopupListItemBase) {
                CPPopupListItemBase base = (CPPopupListItemBase)data;
                Object tag = base.tag;
                if (tag != null) {
                    onPopupItemSelected(tag);
                }
            }
        }
    }

    /**
     * Inserts the chosen item into the page. The item's text and optional id come from the current
     * list's functions. Mention lists insert a mention from id and text; other lists insert plain
     * text. Both first close the page popup with `true`.
     */
    private void onPopupItemSelected(Object tag) 
    {
        if (_currentList != null) {

            CPRichTextEditorListType type = _currentList.getType();
            String displayText = _currentList.getGetItemText().invoke(tag);
            String identifier = _currentList.getGetItemId() != null ? _currentList.getGetItemId().invoke(tag) : null;

            if (type == CPRichTextEditorListType.MENTION) {
                String identifierParam = CPRichTextEditor.toStringParameter(identifier);
                String displayTextParam = CPRichTextEditor.toStringParameter(displayText);
                String call = "editor.closePopup('" + _currentList.getName() + "', true);editor.insertMention(" + identifierParam + ", " + displayTextParam + ");";
                execute(call);
            } else {
                String displayTextParam = CPRichTextEditor.toStringParameter(displayText);
                String call = "editor.closePopup('" + _currentList.getName() + "', true);editor.insertText(" + displayTextParam + ");";
                execute(call);
            }
        }
    }

    /**
     * Applies an item set for list `name`. Each item's action selects it, and the first item gets
     * focus. With no popup showing, one is created only for a non-empty set and subscribed so that
     * closing it calls `onClosePopup(name, false)`. With a popup showing, the items are replaced,
     * and an empty set closes it.
     */
    private void onPopupListUpdated(final String name, final ArrayList list) 
    {
        // Guards against stale asynchronous results from a list that was closed or replaced.
        if (_currentList == null || !_currentList.getName().equals(name)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            CPPopupListItemBase base = (CPPopupListItemBase)list.get(i);
            base.action = new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object tag)
                {
                    onPopupItemSelected(tag);
                    return true;
                }
            };
            if (i == 0) {
                base.hasFocus = true;
            }
        }

        if (_listPopupId == null) {
            _isEmptyListPopup = list.size() == 0 ? true : false; 
            if (!_isEmptyListPopup) {
                // The popup is 300 density-scaled units in size, and its width is capped at the
                // editor's current width.
                _listPopupId = CPPopupManager.showList(_editor.getPopupPlaceholder(), null, list, CPPopupPosition.AUTO, null, NativeUIUtility.utility().densify(300), Math.min(_editor.getCurrentWidth(), NativeUIUtility.utility().densify(300)), null);
                if (_listPopupId != null) {
                    CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_listPopupId, new ExecutionBlock() {
                        @Override
                        public void invoke()
                        {
                            onClosePopup(name, false);
                        }
                    });
                }        
            }
        } else {
            CPPopupManagerBase manager = CPPopupManager.getPopupManagerById(_listPopupId);
            CPPopupListManager listManager = (CPPopupListManager)manager;
            listManager.updateItems(list);
            // Closing on an empty set with `_isEmptyListPopup` already true makes the resulting
            // non-forced close keep `_currentList`, so the session survives.
            if (list.size() == 0) {
                _isEmptyListPopup = true;
                CPPopupManager.closePopup(_listPopupId, true);
            } else {
                _isEmptyListPopup = false;
            }
        }
    }

    /**
     * Ends or pauses a popup session. It does nothing unless `name` matches the current list. A
     * forced close, or closing a non-empty popup, clears `_currentList` and tells the page to
     * close its popup. A non-forced close of an empty popup only hides the native popup.
     */
    private void onClosePopup(String name, boolean forceClose) 
    {
        if (_currentList == null || !_currentList.getName().equals(name)) {
            return;
        }

        if (forceClose || !_isEmptyListPopup) {
            _currentList = null;
        }

        // The id is cleared before `closePopup` runs, so a close notification that re-enters this
        // method finds no id to close a second time.
        if (_listPopupId != null) {
            String id = _listPopupId;
            _listPopupId = null;
            CPPopupManager.closePopup(id, true);    
        }

        if (forceClose || !_isEmptyListPopup) {
            RichTextBrowserAdapter.this.execute("editor.closePopup('" + name + "', false);");
        }
    }

    private ExecutionBlock _onSelectionChangedBlock;
    /**
     * `hasFocus` is not used; the full state is fetched only when a listener exists.
     */
    private void onSelectionStateChanged(final boolean hasFocus) 
    {
        if (_onSelectionChangedBlock != null) {
            getSelectionState();
        }
    }

    /**
     * Fetches the page's selection state asynchronously and routes it through
     * `onSelectionStateReturned`.
     */
    public void getSelectionState() {
        executeWithReturn("editor.getSelectionState()", new ObjectBlock() {
            @Override
            public void invoke(Object o)
            {
                HashMap map = getNativeJsonFromResponse(o);
                onSelectionStateReturned(map);
            }
        });
    }

    /**
     * Stores the returned map, which may be null, into the editor's selection state before
     * notifying the listener, so the listener sees fresh values.
     */
    private void onSelectionStateReturned(HashMap json) 
    {
        _editor.getSelectionState().setJSON(json);
        if (_onSelectionChangedBlock != null) {
            _onSelectionChangedBlock.invoke();
        }
    }

    private void onEditorContentHeightChanged(double height) 
    {
        setContentHeight(height);
        _editor.onContentHeightChanged();
    }

    /**
     * Debounce timer for document fetches; it is created lazily and restarted on each change.
     */
    private CPTimer _changeTimer;
    /**
     * Each change notifies the editor immediately and restarts a 0.5 timer. Only when no change
     * arrives before it fires are the selection state and full document fetched, after which the
     * editor is notified again. Three quick edits therefore produce three immediate notifications
     * but only one fetch.
     */
    private void onDocumentChanged() 
    {
        if (_changeTimer == null) {
            _changeTimer = new CPTimer();
        } else {
            _changeTimer.stop();
        }

        _changeTimer.startAndFireOnce(0.5, new ExecutionBlock() {
            @Override
            public void invoke()
            {
                getSelectionState();
                getDocument(new ObjectBlock() {
                    @Override
                    public void invoke(Object o)
                    {
                        _editor.onDocumentChanged();
                    }
                });
            }
        });

        _isDocumentDirty = true;
        _editor.onDocumentChanged();
    }
    /**
     * The scroll values are only written from page reports, not from `scrollTo`.
     */
    private double setScrollLeft(double v) { _scrollLeft = v; return v; } private double _scrollLeft;
    public double getScrollLeft() { return _scrollLeft; }
    /**
     * Caches the reported scroll offset and extent, then lets the editor react.
     */
    private void onScrollInfoChanged(double x, double y, double w, double h) 
    {
        setScrollLeft(x);
        setScrollTop(y);
        setScrollWidth(w);
        setScrollHeight(h);

        _editor.onScrollChanged();
    }
    
    private double setScrollTop(double v) { _scrollTop = v; return v; }
    private double _scrollTop;
    public double getScrollTop() { return _scrollTop; }
    private double setScrollWidth(double v) { _scrollWidth = v; return v; }
    private double _scrollWidth;
    public double getScrollWidth() { return _scrollWidth; }
    private double setScrollHeight(double v) { _scrollHeight = v; return v; }
    private double _scrollHeight;
    public double getScrollHeight() { return _scrollHeight; }

    /**
     * Stops a pending debounced fetch; a timer that was never created needs nothing.
     */
    private void cancelDocumentTimer() 
    {
        if (_changeTimer != null) {
            _changeTimer.stop();
        }
    }

    private void onLinkClick(String data) 
    {
        UIUtility.openUrl(data);
    }

    /**
     * Both flags are cached before the editor is notified, so its handler can read them.
     */
    private void onHasDataChanged(boolean hasData, boolean isEmpty)
    {
        setHasData(hasData);
        setIsEmpty(isEmpty);
        _editor.onHasTextChanged();
    }

    private void onIsComposingChanged(boolean isComposing)
    {
        setIsComposing(isComposing);
        _browser.isComposing = isComposing;
    }

    private void onEditorClosePopup(String name)
    {
        onClosePopup(name, true);
    }

    private boolean setHasData(boolean v) { _hasData = v; return v; } private boolean _hasData;
    public boolean getHasData() { return _hasData; }
    private boolean setIsComposing(boolean v) { _isComposing = v; return v; } private boolean _isComposing;
    public boolean getIsComposing() { return _isComposing; }
    private boolean setIsEmpty(boolean v) { _isEmpty = v; return v; } private boolean _isEmpty;
    public boolean getIsEmpty() { return _isEmpty; }

    private StringBlock _onImageClickBlock;
    /**
     * Stores the listener and installs a page function that reports clicks as "onImageClick:"
     * messages, or installs `null` to remove it. The registration is queued like any script when
     * issued before load.
     */
    public void registerImageClick(StringBlock block) 
    {
        _onImageClickBlock = block;
        String fn;
        if (block == null) {
            fn = "null";
        } else {
            fn = "function(s) { richTextCallback('onImageClick:' + s); }";
        }
        execute("editor.registerOnClickImage(" + fn + ")");
    }

    private ObjectBlock _onMentionClickBlock;
    /**
     * Mention coordinates are narrowed to float and wrapped with the id; with no listener the
     * click is ignored.
     */
    private void onMentionClick(String id, float x, float y) {
        if (_onMentionClickBlock != null) {
            RichTextMentionClickInfo info = new RichTextMentionClickInfo(id, new CPPoint(x, y));
            _onMentionClickBlock.invoke(info);
        }
    }

    /**
     * The page callback sends `{i, x, y}` using shorthand properties, which matches the keys read
     * in `onMessageReceived`.
     */
    public void registerMentionClick(ObjectBlock block) 
    {
        _onMentionClickBlock = block;
        String fn;
        if (block == null) {
            fn = "null";
        } else {
            fn = "function(i,x,y) { richTextCallback('onMentionClick:' + JSON.stringify({i, x, y})); }";
        }
        execute("editor.registerOnClickMention(" + fn + ")");
    }

    private DoubleObjectBlock _onImagesChangedBlock;
    /**
     * Image changes are reported as `{a, r}`. `registerLinksChanged` below uses the same shape for
     * links.
     */
    public void registerImagesChanged(DoubleObjectBlock block) 
    {
        _onImagesChangedBlock = block;
        String fn;
        if (block == null) {
            fn = "null";
        } else {
            fn = "function(a,r) { richTextCallback('onImagesChanged:' + JSON.stringify({a, r})); }";
        }
        execute("editor.registerOnImagesChanged(" + fn + ")");
    }

    private DoubleObjectBlock _onLinksChangedBlock;
    public void registerLinksChanged(DoubleObjectBlock block) 
    {
        _onLinksChangedBlock = block;
        String fn;
        if (block == null) {
            fn = "null";
        } else {
            fn = "function(a,r) { richTextCallback('onLinksChanged:' + JSON.stringify({a, r})); }";
        }
        execute("editor.registerOnLinksChanged(" + fn + ")");
    }

    /**
     * The page callback sends slice, plain text, image data and file URLs as one JSON object
     * handled by `onPaste`.
     */
    private ObjectBlock _onPasteBlock;
    public void registerPasteEvent(ObjectBlock block) {
        _onPasteBlock = block;
        String fn;
        if (block == null) {
            fn = "null";
        } else {
            fn = "function(s, t, i, f) { richTextCallback('onPaste:' + JSON.stringify({ slice: s, plainText: t, imageData: i, fileUrls: f })); }";
        }
        execute("editor.registerOnPaste(" + fn + ")");
    }

    /**
     * Pastes raw image bytes. The paste listener may claim them first; otherwise they are inserted
     * as a data URI. Returns true for any non-null data and false only for null.
     */
    public boolean onPasteImage(byte[] imageData) {
        if (imageData != null) {
            if (_onPasteBlock != null) {
                CPPasteEvent ev = new CPPasteEvent();
                ev.setEventType(CPPasteEvent.imageEventType);
                ev.setData(imageData);
                _onPasteBlock.invoke(ev);
                if (ev.getHandled()) {
                    return true;
                }
            }
            CPImage img = CPImage.createWithRawData(imageData);
            String dataUri = img.getDataUri();
            _editor.insertImage(dataUri);
            return true;
        }
        return false;
    }

    /**
     * Resolves a page paste in priority order. The listener first gets the plain text, then a
     * decodable image. If neither is claimed, local file URLs are converted to data URIs and the
     * slice is pasted natively. With no listener registered, only that final step runs.
     */
    private void onPaste(String slice, String plainText, String imageData, ArrayList fileUrls) {
        boolean handled = false;
        if (_onPasteBlock != null) {
            if (!CPStringUtility.isNullOrEmpty(plainText)) {
                CPPasteEvent ev = new CPPasteEvent();
                ev.setEventType(CPPasteEvent.textEventType);
                ev.setText(plainText);
                _onPasteBlock.invoke(ev);
                if (ev.getHandled()) {
                    handled = true;
                }
            }
            if (!handled) {
                if (!CPStringUtility.isNullOrEmpty(imageData)) {
                    CPImage img = CPImage.createWithBase64String(imageData);
                    // An image whose type is not recognized but still decodes to a bitmap is
                    // re-encoded, and its data URI replaces the original string.
                    if (img.getImageType() == null) {
                        Bitmap bmp = img.getImage();
                        if (bmp != null) {
                            img = CPImage.createWithImage(bmp);
                            imageData = img.getDataUri();
                        }
                    }

                    if (img.getImageType() != null) {
                        CPPasteEvent ev = new CPPasteEvent();
                        ev.setEventType(CPPasteEvent.imageEventType);
                        ev.setData(img.getRawData());        
                        _onPasteBlock.invoke(ev);
                        if (!ev.getHandled()) {
                            _editor.insertImage(imageData);                            
                        }

                        // Once a typed image is offered, the paste counts as handled whether the
                        // listener took it or it was inserted, so the slice is not pasted as well.
                        handled = true;
                    }
                }
            }
        }

        if (!handled) {
            HashMap imageMap = null;
            if (fileUrls != null && fileUrls.size() > 0) {
                imageMap = new HashMap();
                for (int i = 0; i < fileUrls.size(); i++) {
                    String fileUrl = (String)fileUrls.get(i);
                    if (NativeStringUtility.startsWith(fileUrl, "file:///")) {
                        String path = NativeStringUtility.substring(fileUrl, 7, fileUrl.length() - 7);
                        // A file that cannot be read or converted is left out of the map, and the
                        // paste continues.
                        try {
                            byte[] data = NativeFileUtility.readFile(path);
                            CPImage image = CPImage.createWithRawData(data);
                            String dataUri = image.getDataUri();
                            if (!CPStringUtility.isNullOrEmpty(dataUri)) {
                                imageMap.put(fileUrl, dataUri);
                            }
                        } catch(Exception ex) {
                        }
                    }
                }
            }
            // The map is keyed by the original URL and is null when no file URLs were supplied.
            _editor.pasteSlice(slice, imageMap);
        }
    }

    /**
     * Sends the flag to the page only when it changes and returns the requested value.
     */
    public boolean setIsReadOnly(boolean v) 
    {
        if (_isReadOnly != v) {
            _isReadOnly = v;
            execute("editor.isReadOnly = " + (v ? "true" : "false") + ";");
        }
        return v; 
    } 
    private boolean _isReadOnly;
    public boolean getIsReadOnly() { return _isReadOnly; }

    public void moveCaretToTheEnd() { execute("editor.moveCaretToTheEnd()"); }

    private double setContentHeight(double v) { _contentHeight = v; return v; } private double _contentHeight;
    public double getContentHeight() { return _contentHeight; }

    /**
     * Set once by `onLoadComplete`; until then `execute` and `executeWithReturn` queue instead of
     * running.
     */
    private boolean _hasLoaded = false;
    public boolean getIsLoaded() { return _hasLoaded; }
    /**
     * Marks the page loaded and replays the queue in its original order: merged strings through
     * `execute`, and keyed entries through `executeWithReturn`, which now wraps them with a
     * callback id. The queue is detached first so it cannot be replayed twice.
     */
    public void onLoadComplete() 
    {
        _hasLoaded = true;
        if (_pendingScripts != null) {
            ArrayList pendingScripts = _pendingScripts;
            _pendingScripts = null;
            for (int i = 0; i < pendingScripts.size(); i++) {
                Object obj = pendingScripts.get(i);
                if (obj instanceof String) {
                    execute((String)obj);
                } else {
                    CPKeyedObject keyedObj = (CPKeyedObject)pendingScripts.get(i);
                    executeWithReturn(keyedObj.getKey(), (ObjectBlock)keyedObj.getValue());
                }
            }
        }
    }

    /**
     * Installs the global `richTextCallback` that all page messages and return values go through,
     * then requests the initial height, scroll info and selection state. This function must exist
     * before any `executeWithReturn` wrapper runs.
     */
    public void onLoadRequested() 
    {
        execute("richTextCallback = function(s) { richTextCallbackHost.onEvent(s); };");
        updateContentHeight();
        
        executeWithReturn("editor.scrollInfo", new ObjectBlock() {
            @Override
            public void invoke(Object o)
            {
                CPJSONObject json = (CPJSONObject)getJSONFromResponse(o);
                double x = json.resolveDoubleForKey("x");
                double y = json.resolveDoubleForKey("y");
                double w = json.resolveDoubleForKey("w");
                double h = json.resolveDoubleForKey("h");
                onScrollInfoChanged(x, y, w, h);
            }
        });
        getSelectionState();
    }
    /**
     * The page's `contentHeight` is expected to arrive as an `Integer`.
     */
    private void updateContentHeight() {
        executeWithReturn("editor.contentHeight", new ObjectBlock() {
            @Override
            public void invoke(Object o)
            {
                int height = (Integer)o;
                onEditorContentHeightChanged(height);
            }
        });
    }

    /**
     * Ordered backlog of scripts issued before load: plain strings, or `CPKeyedObject` pairs of a
     * script and its callback.
     */
    private ArrayList _pendingScripts;
    /**
     * Before load the script is queued even if the editor is unloaded. After load it runs only
     * while the editor is not unloaded, with no result callback.
     */
    public void execute(String script) 
    {
        if (_hasLoaded) {
            if (_editor.getIsUnloaded()) {
                return;
            }
            _browser.evaluateJavascript(script, null);
        } else {
            addPendingScript(script, null);
        }
    }

    /**
     * Consecutive scripts without callbacks are merged into one newline-joined string, while
     * scripts with callbacks stay separate entries so their order is preserved. For example,
     * `execute` A, `execute` B, then `executeWithReturn` C gives ["A\nB", (C, cb)].
     */
    private void addPendingScript(String script, ObjectBlock callback) {
        if (_pendingScripts == null) {
            _pendingScripts = new ArrayList();
        }

        int lastScriptIndex = _pendingScripts.size() - 1;

        if (callback == null && lastScriptIndex >= 0 && _pendingScripts.get(lastScriptIndex) instanceof String) {
            String existingScript = (String)_pendingScripts.get(lastScriptIndex);
            _pendingScripts.remove(lastScriptIndex);
            _pendingScripts.add(existingScript + NativeStringUtility.platformNewLine() + script);
        } else {
            if (callback == null) {
                _pendingScripts.add(script);
            } else {
                _pendingScripts.add(new CPKeyedObject(script, callback));
            }
        }
    }

    /**
     * Return callbacks keyed by the decimal id embedded in the wrapped script.
     */
    private HashMap _scriptReturnCallbacks = new HashMap();
    /**
     * Incremented for each wrapped script, so ids are distinct within this adapter.
     */
    private int _nextScriptReturnId = 0;
    /**
     * Runs `script` as an expression and delivers its result asynchronously. After load it
     * registers the callback under a new id and wraps the script. Before load it queues the raw
     * script with its callback. When the editor is unloaded, nothing happens.
     */
    private void executeWithReturn(String script, ObjectBlock callback) 
    {
        if (_editor.getIsUnloaded()) {
            return;
        }

        if (_hasLoaded) {
            // With id 0, success sends "return:0;{"value":...}" and a thrown error sends
            // "returnError:0".
            String id = Integer.toString(_nextScriptReturnId++);
            _scriptReturnCallbacks.put(id, callback);

            StringBuilder builder = NativeStringUtility.createStringBuilder();
            builder.append("(function() {\n");
            builder.append("  try {\n");
            builder.append("    var result = " + script + ";\n");
            builder.append("    var s = JSON.stringify({ value: result });\n");
            builder.append("    richTextCallback('return:" + id + ";' + s);\n");
            builder.append(" } catch { \n");
            builder.append("   richTextCallback('returnError:" + id + "');\n");
            builder.append(" }\n");
            builder.append("})();");
            execute(builder.toString());
        } else {
            addPendingScript(script, callback);
        }
    }

    public void onBrowserFocused() {
        execute("editor.focus();");
    }

    private boolean _canClickLinks = false;
    private ArrayList _listPopupCommands;
    /**
     * Offers Tab (61) and Enter (66) as item-selection keys only while a list popup is showing;
     * otherwise it returns null. The list is built once and reused.
     */
    public ArrayList getSupportedKeyCommands() 
    {
        if (_currentList == null || CPStringUtility.isNullOrEmpty(_listPopupId)) {
            return null;
        }

        if (_listPopupCommands == null) {
            ArrayList commands = new ArrayList();
            commands.add(new CPKeyCommand(new CPKeyCombo(61 /* AndroidKeyCode.Tab */), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo combo)
                {
                    onFocusedPopupItemSelected();
                }
            }));
            commands.add(new CPKeyCommand(new CPKeyCombo(66 /* AndroidKeyCode.Enter */), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo combo)
                {
                    onFocusedPopupItemSelected();
                }
            }));
            _listPopupCommands = commands;
        }
        return _listPopupCommands;
    }

    /**
     * Sends the link-click flag to the page only on change and returns the requested value.
     */
    public boolean setAllowClickLinks(boolean v) 
    {
        if (_canClickLinks != v) {
            _canClickLinks = v;
            execute("editor.canClickLinks = " + (v ? "true" : "false") + ";");
        }
        return v; 
    }
    public boolean getAllowClickLinks() { return _canClickLinks; }

    /**
     * Normalizes a return value: null or JSON null gives null, a map is wrapped in `CPJSONObject`,
     * and a string is parsed with `CPJSONObject.createFromString`.
     */
    private Object getJSONFromResponse(Object o) {
        Object ret = getJSONFromResponseImpl(o);
        if (ret instanceof HashMap) {
            CPJSONObject json = new CPJSONObject((HashMap)ret);
            return json;
        }
        return ret;
    }

    /**
     * Like `getJSONFromResponse` but yields a plain `HashMap`, deserializing when the value
     * arrives as a string.
     */
    private HashMap getNativeJsonFromResponse(Object o) {
        if (o == null || NativeJSONUtility.isJSONNullValue(o)) {
            return null;
        }
        HashMap map = o instanceof HashMap ? (HashMap)o : NativeJSONUtility.deserialize((String)o);
        return map;        
    }

    private Object getJSONFromResponseImpl(Object o) {
        if (o == null || NativeJSONUtility.isJSONNullValue(o)) {
            return null;
        }
        if (o instanceof HashMap) {
            return (HashMap)o;
        }
        return CPJSONObject.createFromString((String)o);
    }

    /**
     * The returned value is cast straight to `String` and passed on.
     */
    public void getSelectedText(final StringBlock callback) {
        executeWithReturn("editor.selectedText", new ObjectBlock() {
            @Override
            public void invoke(Object o)
            {
                String v = (String)o;
                callback.invoke(v);
            }
        });
    }

    /**
     * Asks the page for URL state at the selection and reports it through `onUrlInfoReturned`.
     */
    public void getSelectedUrlInfo(final ObjectBlock callback) {
        executeWithReturn("editor.getUrlState(true)", new ObjectBlock() {
            @Override
            public void invoke(Object o)
            {
                CPJSONObject result = (CPJSONObject)getJSONFromResponse(o);
                onUrlInfoReturned(result, callback);
            }
        });
    }

    /**
     * When the "ce" flag is false, the callback receives null. Otherwise it receives a `CPUrlInfo`
     * built from the "u" and "t" strings and the negation of "ic".
     */
    private void onUrlInfoReturned(CPJSONObject json, ObjectBlock callback) 
    {
        boolean contentsAreSelectable = json.resolveBoolForKey("ce");
        boolean isEmpty = json.resolveBoolForKey("ic");

        String text = json.resolveStringForKey("t");
        String url = json.resolveStringForKey("u");

        Object value = null;
        if (contentsAreSelectable) {
            value = new CPUrlInfo(url, text, !isEmpty);
        }
        callback.invoke(value);
    }

    /**
     * Cancels any pending debounced fetch, since this explicit fetch supersedes it, then caches
     * the returned document.
     */
    public void getDocument(final ObjectBlock callback) {
        cancelDocumentTimer();    
        executeWithReturn("editor.getDocument()", new ObjectBlock() {
            @Override
            public void invoke(Object o)
            {
                CPJSONObject result = (CPJSONObject)getJSONFromResponse(o);
                onDocumentReturned(result, callback);
            }
        });
    }
    private RichTextEditorDocument _lastDocument;
    private boolean _isDocumentDirty;
    /**
     * Replaces the cached document and clears the dirty flag before invoking the optional callback
     * with the new document.
     */
    private void onDocumentReturned(CPJSONObject json, ObjectBlock callback) 
    {
        _lastDocument = new RichTextEditorDocument(json);
        _isDocumentDirty = false;
        if (callback != null) {
            callback.invoke(_lastDocument);
        }
    }
    /**
     * Returns the last document loaded or fetched; it can lag behind page edits until the
     * debounced fetch completes.
     */
    public RichTextEditorDocument getCachedDocument() {
        return _lastDocument;
    }

    /**
     * A null value loads an empty document. An empty document resets the emptiness, data and
     * height state at once, then re-queries the height and notifies the editor after the load
     * script is issued.
     */
    public void loadDocument(RichTextEditorDocument value) 
    {
        if (value == null) {
            value = RichTextEditorDocument.fromTextAndBlocks("", null);
        }
        _lastDocument = value;
        boolean isEmpty = (CPStringUtility.isNullOrEmpty(value.getPlainText()) && value.getBlocks().size() == 0);

        if (isEmpty) {
            setIsEmpty(true);
            setHasData(false);
            setContentHeight(0);
        }
        String str = value.convertToString();
        execute("editor.loadDocument(" + str + ")");

        if (isEmpty) {
            updateContentHeight();
            _editor.onHasTextChanged();
        }
    }

    public void verifyScrollInfo() {
        execute("editor.verifyScrollInfo()");    
    }

    /**
     * Skips the script when the target equals the last reported scroll position.
     */
    public void scrollTo(double x, double y) {
        if (x != getScrollLeft() || y != getScrollTop()) {
            String script = "editor.scrollTo(" + x + "," + y + ")";
            execute(script);
        }
    }

    /**
     * Only this listener triggers selection fetches on "selChanged" messages.
     */
    public void registerSelectionStateChanged(ExecutionBlock block) {
        _onSelectionChangedBlock = block;
    }

    /**
     * Returns the cached document's plain text, or an empty string before any document exists.
     */
    public String getText() 
    {
        if (_lastDocument == null) {
            return "";
        } 

        return _lastDocument.getPlainText();
    }

    /**
     * Stops the debounce timer; later scripts and messages are suppressed through the editor's
     * unloaded flag.
     */
    public void unload() {
        cancelDocumentTimer();
    }
}
