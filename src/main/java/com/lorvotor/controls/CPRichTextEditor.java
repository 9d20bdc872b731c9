/*
 * Hosts an HTML rich-text editor inside a WebView and presents it as a native text-box control.
 * The constructor nests the browser inside scroll content inside a scroll view, and places a hint
 * label and a popup placeholder next to them. Almost every editing command becomes a JavaScript
 * string run through the adapter's execute. Messages from the page come back through a JavaScript
 * interface to the adapter, which calls back into methods such as onHasTextChanged and
 * onContentHeightChanged. Scroll offsets are mirrored both ways between the native scroll view and
 * the page, using densify and dedensify. Focus changes pass from the browser's listener to the
 * keyboard focus manager and the soft keyboard.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The editor is the delegate for its own inner scroll view and the focus-change listener of its
 * browser. Most fields are declared near the end of the class and are shared by the layout, scroll
 * and focus paths.
 */
public class CPRichTextEditor extends CPTextViewBase implements CPScrollViewDelegate,
        View.OnFocusChangeListener {
    /**
     * Returns the single instance created in the constructor, which is never replaced in this
     * class; getSupportedKeyCommands reads its list-indent flags each time it builds the shortcut
     * list.
     */
    public CPRichTextSelectionState getSelectionState() {
        return _selectionState;
    }

    /**
     * Children are built in a fixed order: label, scroll view, scroll content, browser and
     * adapter, then the popup placeholder. The adapter must exist before the WebView client and
     * the JavaScript bridge are attached, because both route their events to it.
     */
    public CPRichTextEditor(CPRichTextEditorOptions options) {
        // A null options object gives the defaults: URL auto-detection off, no lists and no input
        // replacements.
        boolean autoDetectUrls = options != null ? options.getAutoDetectUrls() : false;
        CPRichTextEditorListInfo[] info = options != null ? options.getTextLists() : null;
        HashMap inputReplacements = options != null ? options.getInputReplacements() : null;

        _selectionState = new CPRichTextSelectionState();
        this.setAutoDetectUrls(autoDetectUrls);
        this.setLists(info);
        this.setInputReplacements(inputReplacements);

        this.setCursor(CPCursors.TEXT);

        _label = new CPLabel();
        this.addView(_label);

        _scrollView = new CPRichTextScrollView();
        // The inner scroll view must not take focus away from text editors, or it would pull focus
        // off the browser it contains.
        _scrollView.setShouldSteaFocusFromTextEditors(false);
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setScrollDelegate(this);
        this.addView(_scrollView);

        _scrollContent = new CPRichTextScrollContent();
        _scrollView.addView(_scrollContent);

        // The browser is created with this view's context and is added to the view tree only after
        // its settings, clients and bridge are in place.
        _browser = new RichTextWebBrowser(this.getContextImpl());
        // Generate a unique id and point every focus direction back at the browser itself.
        int id = View.generateViewId();
        // Giving every direction the browser's own id keeps directional navigation, such as arrow
        // keys or a D-pad, on the browser instead of moving to a neighbouring view.
        _browser.setId(id);
        _browser.setNextFocusDownId(id);
        _browser.setNextFocusUpId(id);
        _browser.setNextFocusLeftId(id);
        _browser.setNextFocusRightId(id);

        _adapter = new RichTextBrowserAdapter(this, _browser);
        WebSettings settings = _browser.getSettings();
        // JavaScript is required because every formatting, content and style command below is sent
        // to the page as a script string.
        settings.setJavaScriptEnabled(true);

        // These WebView settings stop scripts in pages loaded from file URLs from reading other
        // files or cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // A transparent background lets the editor's own background and padding show behind the
        // HTML content.
        _browser.setBackgroundColor(ColorUtility.getTransparentColor());
        _browser.setOnFocusChangeListener(this);
        _browser.setWebViewClient(new RichTextWebViewClient(_adapter));
        _browser.setWebChromeClient(new RichTextWebChromeClient(this));

        // The anonymous block forwards each message string posted by the page to the adapter. It
        // reads the _adapter field when invoked, so the field must already be assigned.
        StringBlock stringBlock = new StringBlock()
        {
            @Override
            public void invoke(String message)
            {
                _adapter.onMessageReceived(message);
            }
        };
        // The bridge object becomes visible to page scripts as the global richTextCallbackHost. A
        // WebView applies added interfaces only to pages loaded afterwards, so this call must come
        // before loadUrl.
        _browser.addJavascriptInterface(new RichTextEditorCallback(stringBlock),
                "richTextCallbackHost");
        // The bundled editor page loads asynchronously; the call returns before the page is ready.
        _browser.loadUrl("file:///android_asset/richtexteditor.html");
        // Notify the adapter that loading has been requested.
        _adapter.onLoadRequested();

        // The browser sits inside the scroll content so that sizeChanged and scrollViewDidScroll
        // can position it at the scroll view's current offset.
        _scrollContent.addView(_browser);

        // Without a focus manager the browser keeps its default focusability; with one, setFocus
        // makes it focusable only when focus is actually requested.
        if (CPKeyboardEventManager.getCurrentFocusManager() != null)
        {
            // The native view starts out non-focusable and is made focusable when it asks
            // for focus.
            this.setIsBrowserFocusable(false);
        }

        // Placeholder for popups drawn on top of other UI elements.
        _popupPlaceholder = new CPViewBase();
        // The placeholder is added after the label and the scroll view, so it comes last among the
        // editor's children.
        this.addView(_popupPlaceholder);
    }

    // View to which custom popups can be attached.
    public CPViewBase getPopupPlaceholder() { return _popupPlaceholder; }

    /**
     * Stores the given array by reference and returns it. The array is only read later, for
     * example by getMentionList and showMentionPopup.
     */
    private CPRichTextEditorListInfo[] setLists(CPRichTextEditorListInfo[] value)
    {
        _lists = value;
        return _lists;
    }

    public CPRichTextEditorListInfo[] getLists()
    {
        return _lists;
    }

    /**
     * Records the flag and returns it; in the code shown here the flag is only read back through
     * getAutoDetectUrls.
     */
    private boolean setAutoDetectUrls(boolean value)
    {
        _autoDetectUrls = value;
        return _autoDetectUrls;
    }

    public boolean getAutoDetectUrls()
    {
        return _autoDetectUrls;
    }

    /**
     * The map is stored by reference and returned. Nothing here pushes it into the page, so
     * callers read it through getInputReplacements.
     */
    public HashMap setInputReplacements(HashMap value)
    {
        _inputReplacements = value;
        return _inputReplacements;
    }

    public HashMap getInputReplacements()
    {
        return _inputReplacements;
    }

    /**
     * Both focusable flags are set together so that touch focus and keyboard focus agree. The
     * method returns the argument, not the browser's resulting state.
     */
    public boolean setIsBrowserFocusable(boolean value)
    {
        _browser.setFocusable(value);
        _browser.setFocusableInTouchMode(value);
        return value;
    }
    /**
     *  Gets whether or not the browser that loads HTML for this
     * editor is focusable.
     */
    public boolean getIsBrowserFocusable()
    {
        // Reflects only isFocusable; focusability in touch mode is set alongside it in
        // setIsBrowserFocusable and is not checked here.
        return _browser.isFocusable();
    }

    /**
     * On gaining focus the adapter is told first and then onGotFocus runs. On losing focus only
     * onLostFocus runs, and the adapter gets no call.
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus)
    {
        if (hasFocus)
        {
            _adapter.onBrowserFocused();
        }
        if (hasFocus)
        {
            this.onGotFocus();
        }
        else
        {
            this.onLostFocus();
        }
    }

    private Context getContextImpl() {
        return this.getContext();
    }

    // Callbacks the adapter uses to notify the editor about events.
    public void onHasTextChanged()
    {
        // The hint label is hidden whenever the adapter reports data and shown again once the
        // document is empty.
        _label.setIsHidden(_adapter.getHasData());
    }

    /**
     * A change in content height is reported as a document change, so the single registered block
     * can trigger a relayout in the host.
     */
    public void onContentHeightChanged()
    {
        this.onDocumentChanged();
    }

    public void onDocumentChanged()
    {
        // Only one block is kept, and registering another replaces it. With none registered, the
        // change goes unreported.
        if (_onDocumentChangedBlock != null)
        {
            _onDocumentChangedBlock.invoke();
        }
    }

    /**
     * Takes the page's content height, rounds it up and converts it to device pixels. For example,
     * 120.3 becomes 121 before densify, so a partly visible last line is not clipped.
     */
    @Override
    public int getCalculatedHeight()
    {
        double height = _adapter.getContentHeight();
        int calculatedHeight = (int) Math.ceil(height);
        return NativeUIUtility.utility().densify(calculatedHeight);
    }

    /**
     * Hint visibility follows the same adapter flag as onHasTextChanged, while
     * getIsEmptyOrWhitespace reads a separate adapter flag.
     */
    public boolean getHasText()
    {
        return _adapter.getHasData();
    }

    public boolean getIsEmptyOrWhitespace()
    {
        return _adapter.getIsEmpty();
    }

    public String getText()
    {
        return _adapter.getText();
    }

    /**
     * The adapter is unloaded before the base class unloads the view tree.
     */
    @Override
    public void unload()
    {
        _adapter.unload();
        super.unload();
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        // The base class handles its own layout first; the rest places the scroll view, the
        // browser and the hint label inside the new bounds.
        super.sizeChanged(newWidth, newHeight);

        // The right inset is subtracted from the width and the bottom inset from the height,
        // whatever the local names suggest.
        int scrollViewVerticalInsets = _scrollView.getRightInset();
        int scrollViewHorizontalInsets = _scrollView.getBottomInset();

        int padding = this.getTextBoxPadding();
        // Padding is taken from both sides. For example, width 300, padding 8 and right inset 10
        // give contentWidth 284 and a browser width of 274, clamped at 0 so a tiny view never gets
        // a negative size.
        int contentWidth = newWidth - (padding * 2);
        // Return the available space
        _browserContentWidth = (int)(Math.max(Math.floor(contentWidth - scrollViewVerticalInsets), 0));
        _browserContentHeight = (int)(Math.max(Math.floor(newHeight - scrollViewHorizontalInsets), 0));

        // The page's scroll size is rounded up and converted to device pixels. The scroll content
        // size is then the larger of that size and the visible area, so the scrollable region
        // always covers at least the viewport.
        int browserNewWidth = (int)Math.ceil(_adapter.getScrollWidth());
        int browserNewHeight = (int)Math.ceil(_adapter.getScrollHeight());

        // Convert the new size to device pixels.
        int appliedBrowserWidth = NativeUIUtility.utility().densify(browserNewWidth);
        int appliedBrowserHeight = NativeUIUtility.utility().densify(browserNewHeight);

        int approxBrowserContentWidth = Math.max(appliedBrowserWidth, _browserContentWidth);
        int approxBrowserContentHeight = Math.max(appliedBrowserHeight, _browserContentHeight);

        int scrollContentWidth = _scrollView.getContentWidth();
        int scrollContentHeight = _scrollView.getContentHeight();

        // The content size is set only when it actually differs, which avoids redundant updates to
        // the scroll view on every resize.
        if(approxBrowserContentWidth != scrollContentWidth || approxBrowserContentHeight != scrollContentHeight)
        {
            _scrollView.setContentSize(approxBrowserContentWidth, approxBrowserContentHeight);
        }

        // The scroll view spans the full height and is offset horizontally by the padding.
        this.measureView(_scrollView, padding, 0, contentWidth, newHeight, 1.0);

        int scrollContentOffsetX = _scrollView.getContentOffsetX();
        int scrollContentOffsetY = _scrollView.getContentOffsetY();
        // The browser is placed at the scroll view's current content offset with the viewport's
        // size. It therefore stays pinned over the visible area while the page scrolls its own
        // content.
        _scrollContent.measureView(_browser, scrollContentOffsetX, scrollContentOffsetY,
                _browserContentWidth, _browserContentHeight, 1.0);

        _adapter.verifyScrollInfo();

        // Lay out the hint label again.
        _label.calculateSizeToFit();
        // The label is sized to fit its text and placed at the top with the same horizontal
        // padding as the scroll view.
        int contentHeight = _label.getCalculatedHeight();
        this.measureView(_label, padding, 0, contentWidth, contentHeight, 1.0);
    }

    @Override
    protected boolean handlesUIInteraction()
    {
        return true;
    }

    @Override
    protected void handleClick(int touchedElementX, int touchedElementY)
    {
        super.handleClick(touchedElementX, touchedElementY);
        // A tap anywhere on the control, including the padding, moves focus into the browser and
        // asks for the soft keyboard.
        this.setFocus();
    }

    @Override
    public boolean getIsReadOnly() {
        return _adapter.getIsReadOnly();
    }

    @Override
    public void setReadOnly(boolean value) {
        // Any pending composition is committed before the read-only state changes. The same
        // commit-then-act pattern is used by every command below that changes the document or the
        // selection.
        this.commitComposition();
        _adapter.setIsReadOnly(value);
    }

    public void selectAllText() {
        this.commitComposition();
        String js = "editor.selectAll();";
        // Selection is handled entirely by the page's editor object; nothing on the native side
        // changes.
        _adapter.execute(js);
    }

    @Override
    public void selectText(int location, int length) {
        // This method is not supported in CPRichTextEditor
        throw new UnsupportedOperationException();
    }

    @Override
    public CPPoint translatePointOfCurrentCurrsorToView(CPViewBase destinationView)
    {
        return super.translatePointOfCurrentCurrsorToView(destinationView);
    }

    @Override
    public CPPoint translatePointOfCursorToView(int cursorIndex, CPViewBase destinationView)
    {
        return super.translatePointOfCursorToView(cursorIndex, destinationView);
    }

    @Override
    public void setHintText(String value)
    {
        // Hint text and hint color go to the native label over the browser, not into the HTML
        // page.
        _label.setText(value);
    }

    @Override
    public void setHintTextColor(int value)
    {
        _label.setTextColor(value);
    }

    /**
     * Gets the color of the text to be entered in the editor.
     *
     * @returns The color of the text.
     */
    public int getTextColor() { return _textColor; }

    @Override
    public void setTextColor(int value)
    {
        // The color is kept for getTextColor and also applied as the page body's default color.
        // Text styled through setSelectedTextColor is not affected. _textColor is 0 until the
        // first call.
        _textColor = value;
        String js = RichTextDocumentUtilities.nativeToWebColor(_textColor);
        js = "document.body.style.color = '" + js + "';";
        _adapter.execute(js);
    }

    @Override
    public void setFont(float size, Typeface font)
    {
        _label.setFont(size, font);

        CPTheme theme = ThemeManager.theme();
        String fontName;
        // Fonts are matched to theme fonts by reference identity, and any other Typeface falls
        // back to the regular font name.
        if (font == theme.getBoldFont())
            fontName = theme.getBoldFontName();
        else if (font == theme.getMediumFont())
            fontName = theme.getMediumFontName();
        else if (font == theme.getMonoBoldFont())
            fontName = theme.getMonoBoldFontName();
        else if (font == theme.getMonoFont())
            fontName = theme.getMonoFontName();
        else
            fontName = theme.getRegularFontName();

        // Float concatenation keeps the decimal part, so size 14 with the medium font yields
        // "14.0px " followed by the medium font name, which is then applied as the body's font
        // shorthand.
        String fontFamily = size + "px " + fontName;
        String js = "document.body.style.font = '" + fontFamily + "';";
        _adapter.execute(js);
    }

    public boolean getIsFocusWithin()
    {
        // Set and cleared only by onGotFocus and onLostFocus.
        return _isFocusWithin;
    }

    @Override
    public boolean setShouldSteaFocusFromTextEditors(boolean value)
    {
        super.setShouldSteaFocusFromTextEditors(value);
        return value;
    }

    @Override
    public boolean getShouldSteaFocusFromTextEditors()
    {
        // If we're focused, don't resign from focus.
        return super.getShouldSteaFocusFromTextEditors() && !_isFocusWithin;
    }

    private void onGotFocus()
    {
        // The flag is set before any callback runs, so listeners that query getIsFocusWithin
        // already see the new state.
        _isFocusWithin = true;

        CPTextViewManager.gotFocus(this);

        if (_gotFocusBlock != null)
        {
            _gotFocusBlock.invoke();
        }

        // Only an editable editor becomes the active element and registers as the focused textbox.
        // The returned id is kept so that onLostFocus can unregister the same registration.
        if (!this.getIsReadOnly())
        {
            CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(this, false);
            _focusTextboxRegId = CPKeyboardEventManager.getCurrentFocusManager().registerFocusedTextbox(this);
        }
    }

    private void onLostFocus()
    {
        // The flag is cleared first, then the text view manager and the registered block are
        // notified.
        _isFocusWithin = false;

        CPTextViewManager.lostFocus(this);

        if (_lostFocusBlock != null)
        {
            _lostFocusBlock.invoke();
        }

        // Unregistration uses the id saved in onGotFocus and only happens when hasUserFocus
        // reports true.
        if(this.hasUserFocus())
        {
            CPKeyboardEventManager.getCurrentFocusManager().unregisterFocusedTextbox(_focusTextboxRegId);
        }
    }

    /**
     * The focus manager drives focus through these two callbacks, which map directly to setFocus
     * and clearFocus.
     */
    @Override
    public void elementGotFocus()
    {
        this.setFocus();
    }

    @Override
    public void elementLostFocus()
    {
        this.clearFocus();
    }

    @Override
    public void clearFocus()
    {
        // The browser is made non-focusable before clearing focus, so it cannot immediately take
        // focus back.
        this.setIsBrowserFocusable(false);

        _browser.clearFocus();
        InputMethodManager imm = (InputMethodManager)getContextImpl().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = _browser.getWindowToken();
        int flags = 0;
        // Flags of 0 ask the input method to hide the keyboard regardless of how it was shown,
        // using the browser's window token.
        imm.hideSoftInputFromWindow(windowToken, flags);
    }

    @Override
    public void setFocus()
    {
        // requestFocus fails on a view that is not focusable, so focusability has to be turned on
        // first.
        this.setIsBrowserFocusable(true);
        _browser.requestFocus();

        InputMethodManager imm = (InputMethodManager)getContextImpl().getSystemService(Context.INPUT_METHOD_SERVICE);
        int flags = InputMethodManager.SHOW_IMPLICIT;
        // SHOW_IMPLICIT is only a request, and the input method may decline to show the keyboard.
        imm.showSoftInput(_browser, flags);
    }

    public static void output(String message)
    {
        String stampFormat = DateUtility.getRFC3339FormatStringWithtMilliseconds();
        String stamp = DateUtility.getStringForLocalDate(NativeDateUtility.now(), stampFormat);
        // Each line gets a millisecond timestamp and an editor tag, and is written to standard
        // output.
        message = "[" + stamp + "] RichTextEditor " + message;
        System.out.println(message);
    }

    /** Pastes content through the editor.
     * @param text The pasted content.
     * @param options Key/value pairs passed to the editor as a JSON object.
     */
    public void pasteSlice(String text, HashMap options)
    {
        this.commitComposition();
        CPJSONObject json = new CPJSONObject();
        // Null or empty options leave the JSON object empty. Every key and value in the map is
        // cast to String, so a non-string entry throws ClassCastException.
        if (options != null && options.size() > 0)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(options);
            for (int i = 0; i < keys.size(); i++)
            {
                String key = (String)keys.get(i);
                String val = (String)options.get(key);
                json.setValueForKey(key, val);
            }
        }

        String textParam = toStringParameter(text);
        String optionsParam = json.convertToString();

        // The text is passed as an escaped single-quoted literal, and the options as the
        // serialized JSON object.
        String js = "editor.pasteSlice(" + textParam + ", " + optionsParam + ");";
        _adapter.execute(js);
    }

    /**
     * Inserts text into the document at the location of the current selection or
     * caret. If some text is selected, it will be replaced with this text.
     *
     * @param text
     */
    public void insertText(String text)
    {
        this.commitComposition();
        // A null text becomes the JavaScript literal null, not an empty string.
        text = toStringParameter(text);
        String js = "editor.insertText(" + text + ");";
        _adapter.execute(js);
    }

    public static String toStringParameter(String value)
    {
        // Backslashes are escaped first so the backslashes added by later steps are not doubled.
        // For example, a'b, a newline and c become 'a\'b\nc'. Only backslash, CR, LF and the
        // single quote are escaped here.
        String js = "null";
        if (value != null)
        {
            value = NativeStringUtility.replace(value, "\\", "\\\\");
            value = NativeStringUtility.replace(value, "\r", "\\r");
            value = NativeStringUtility.replace(value, "\n", "\\n");
            value = NativeStringUtility.replace(value, "'", "\\'");
            js = "'" + value + "'";
        }
        return js;
    }

    public void toggleBold()
    {
        // Each toggle, list and indent command below commits any composition and then runs one
        // fixed editor call with no arguments; the page decides how to apply it to the current
        // selection.
        this.commitComposition();
        String js = "editor.toggleBold();";
        _adapter.execute(js);
    }

    public void toggleItalic()
    {
        this.commitComposition();
        String js = "editor.toggleItalic();";
        _adapter.execute(js);
    }

    public void toggleUnderline()
    {
        this.commitComposition();
        String js = "editor.toggleUnderline();";
        _adapter.execute(js);
    }

    public void toggleStrikeThrough()
    {
        this.commitComposition();
        String js = "editor.toggleStrikeThrough();";
        _adapter.execute(js);
    }

    public void toggleBulletList()
    {
        this.commitComposition();
        String js = "editor.toggleBulletList();";
        _adapter.execute(js);
    }

    public void toggleNumberList()
    {
        this.commitComposition();
        String js = "editor.toggleNumberList();";
        _adapter.execute(js);
    }

    public void indent()
    {
        this.commitComposition();
        String js = "editor.indent();";
        _adapter.execute(js);
    }

    public void unindent()
    {
        this.commitComposition();
        String js = "editor.unindent();";
        _adapter.execute(js);
    }

    /**
     * indentList and unindentList are the calls behind the Tab shortcuts, which appear only when
     * the selection state allows them.
     */
    public void indentList()
    {
        this.commitComposition();
        String js = "editor.indentList();";
        _adapter.execute(js);
    }

    public void unindentList()
    {
        this.commitComposition();
        String js = "editor.unindentList();";
        _adapter.execute(js);
    }

    public void insertHorizontalRule()
    {
        this.commitComposition();
        String js = "editor.insertHorizontalRule();";
        _adapter.execute(js);
    }

    public void insertLineBreak()
    {
        this.commitComposition();
        String js = "editor.insertLineBreak();";
        _adapter.execute(js);
    }

    public void clearFormatting()
    {
        this.commitComposition();
        String js = "editor.clearFormatting();";
        _adapter.execute(js);
    }

    /**
     * Undo and redo use the page's history, so any composition is committed first to make it part
     * of that history.
     */
    public void undo()
    {
        this.commitComposition();
        String js = "editor.undo();";
        _adapter.execute(js);
    }

    public void redo()
    {
        this.commitComposition();
        String js = "editor.redo();";
        _adapter.execute(js);
    }

    public void removeHyperlink()
    {
        this.commitComposition();
        String js = "editor.removeHyperlink();";
        _adapter.execute(js);
    }

    public void selectHyperlink()
    {
        this.commitComposition();
        String js = "editor.selectHyperlink();";
        _adapter.execute(js);
    }

    public void insertHyperlink(String href, String text)
    {
        this.commitComposition();
        // Both arguments are escaped, and a null turns into JavaScript null.
        href = toStringParameter(href);
        text = toStringParameter(text);
        String js = "editor.insertHyperlink(" + href + "," + text + ");";
        _adapter.execute(js);
    }

    public void insertImage(String src)
    {
        this.commitComposition();
        src = toStringParameter(src);
        String js = "editor.insertImage(" + src + ");";
        _adapter.execute(js);
    }

    public void setParagraphStyle(ParagraphStyle paragraphStyle)
    {
        this.commitComposition();
        // The style name is placed between single quotes without going through toStringParameter.
        String name = RichTextEditorDocument.getParagraphStyleString(paragraphStyle);
        String js = "editor.setParagraphStyle('" + name + "');";
        _adapter.execute(js);
    }

    @Override
    public void setTextAlignment(int value)
    {
        this.commitComposition();
        // Only exact Gravity.RIGHT and Gravity.CENTER are mapped, and every other value gives "l".
        // For example, CENTER_HORIZONTAL (1) is not equal to CENTER (17), so it left-aligns.
        String name = "l";
        if (value == Gravity.RIGHT)
        {
            name = "r";
        }
        else if (value == Gravity.CENTER)
        {
            name = "c";
        }
        String js = "editor.setHorizontalAlignment('" + name + "');";
        _adapter.execute(js);
    }

    public void setRelativeSize(RichTextRelativeFontSize relativeSize)
    {
        this.commitComposition();
        // As in setParagraphStyle, the name from RichTextEditorDocument is inserted without
        // escaping.
        String name = RichTextEditorDocument.getRelativeSizeString(relativeSize);
        String js = "editor.setRelativeSize('" + name + "');";
        _adapter.execute(js);
    }

    public void setSelectedTextColor(String color)
    {
        this.commitComposition();
        // Unlike setTextColor, this sends the caller's color string as is to the current
        // selection; it is escaped but not converted.
        String c = toStringParameter(color);
        String js = "editor.setTextColor(" + c + ");";
        _adapter.execute(js);
    }

    public void setSelectedTextHighlightColor(String color)
    {
        this.commitComposition();
        String c = toStringParameter(color);
        String js = "editor.setTextHighlightColor(" + c + ");";
        _adapter.execute(js);
    }

    public void showMentionPopup()
    {
        this.commitComposition();
        CPRichTextEditorListInfo listInfo = this.getMentionList();
        // When no mention list was configured, the method does nothing apart from committing the
        // composition.
        if (listInfo != null)
        {
            String js = "editor.showPopup('" + listInfo.getName() + "');";
            _adapter.execute(js);
        }
    }

    private CPRichTextEditorListInfo getMentionList()
    {
        // Returns the first list whose type is MENTION, or null when the lists array is null or
        // has no such entry.
        CPRichTextEditorListInfo listInfo = null;
        if (this.getLists() != null)
        {
            for (int i = 0; i < this.getLists().length; i++)
            {
                CPRichTextEditorListInfo candidate = this.getLists()[i];
                if (candidate.getType() == CPRichTextEditorListType.MENTION)
                {
                    listInfo = candidate;
                    break;
                }
            }
        }
        return listInfo;
    }

    public boolean supportsMentionPopup()
    {
        CPRichTextEditorListInfo listInfo = this.getMentionList();
        return listInfo != null;
    }

    // This method provides a way to add additional keyboard commands to this
    // RTE.
    public void registerKeyboardCommandsBlock(ListBoolBlock block)
    {
        // Only one block is kept; a later registration replaces it, and it is queried on each
        // shortcut build.
        _requestKeyboardCommands = block;
    }

    private ArrayList getAdditionalKeyboardCommands(boolean search)
    {
        ArrayList hookCmds = null;
        if (_requestKeyboardCommands != null)
        {
            // The block fills a fresh list for the given search flag. An empty result is turned
            // into null, so the caller falls back to the base class's default commands.
            hookCmds = new ArrayList();
            _requestKeyboardCommands.invoke(hookCmds, search);
            if (hookCmds.size() <= 0)
                hookCmds = null;
        }
        return hookCmds;
    }

    /**
     * Package-visible and set only through registerKeyboardCommandsBlock.
     */
    ListBoolBlock _requestKeyboardCommands;

    @Override
    public ArrayList getSupportedKeyCommands(boolean search)
    {
        // A non-null list from the adapter wins outright, and neither the hook commands nor any
        // built-in shortcut below are added.
        ArrayList ownCommands = _adapter.getSupportedKeyCommands();
        if(ownCommands != null)
        {
            return ownCommands;
        }

        ArrayList commands = null;

        // Hook commands replace the base class's defaults instead of being merged with them.
        // Built-in shortcuts are then appended to whichever list was chosen.
        ArrayList hookCmds = this.getAdditionalKeyboardCommands(search);
        if (hookCmds != null)
        {
            commands = hookCmds;
        }
        else
        {
            // Call the super method that performs the default keyboard commands for scrolling
            // etc:
            commands = super.getSupportedKeyCommands(search);
        }


        // The list is rebuilt on every call, so disabled, read-only, selection and composition
        // state are evaluated at the moment of the call.
        if (!this.isDisabled() && !this.getIsReadOnly())
        {
            // The base class may return null, so a fresh list is created before anything is
            // appended.
            if (commands == null)
                commands = new ArrayList();
            CPKeyCombo keyCombo = null;
            CPKeyCommand keyCommand = null;
            // Bold:

            keyCombo = new CPKeyCombo("Bold",
                    KeyEvent.KEYCODE_B, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.toggleBold();
                }
            });
            commands.add(keyCommand);
            // Italic:
            keyCombo = new CPKeyCombo("Italic",
                    KeyEvent.KEYCODE_I, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.toggleItalic();
                }
            });
            commands.add(keyCommand);
            // Strikethrough:
            keyCombo = new CPKeyCombo("Strikethrough",
                    KeyEvent.KEYCODE_X, true, true, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.toggleStrikeThrough();
                }
            });
            commands.add(keyCommand);
            // Underline:
            keyCombo = new CPKeyCombo("Underline",
                    KeyEvent.KEYCODE_U, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.toggleUnderline();
                }
            });
            commands.add(keyCommand);
            // Undo:
            keyCombo = CPKeyCombo.getUndo();
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.undo();
                }
            });
            commands.add(keyCommand);
            // Redo:
            keyCombo = new CPKeyCombo("Redo",
                    KeyEvent.KEYCODE_Z, true, true, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.redo();
                }
            });
            commands.add(keyCommand);
            // Redo (alternate shortcut):
            keyCombo = new CPKeyCombo("Redo",  
                    KeyEvent.KEYCODE_Y, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.redo();
                }
            });
            commands.add(keyCommand);
            // Clear formatting:
            keyCombo = new CPKeyCombo("Clear Formatting",
                    KeyEvent.KEYCODE_SPACE, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.clearFormatting();
                }
            });
            commands.add(keyCommand);
            // Align left
            keyCombo = new CPKeyCombo("Align Left",
                    KeyEvent.KEYCODE_L, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.setTextAlignment(Gravity.LEFT);
                }
            });
            commands.add(keyCommand);
            // Align center
            keyCombo = new CPKeyCombo("Align Center",
                    KeyEvent.KEYCODE_E, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.setTextAlignment(Gravity.CENTER);
                }
            });
            commands.add(keyCommand);
            // Align right
            keyCombo = new CPKeyCombo("Align Right",
                    KeyEvent.KEYCODE_R, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.setTextAlignment(Gravity.RIGHT);
                }
            });
            commands.add(keyCommand);
            // The link shortcut is only listed if a block was registered when the list was built.
            // The inner check guards against the field being cleared before the key is pressed.
            if (_showUrlBlock != null)
            {
                // Add/Edit Link
                keyCombo = new CPKeyCombo("Add/Edit Link",
                        KeyEvent.KEYCODE_K, true, false, false);
                keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
                {
                    @Override
                    public void invoke(CPKeyCombo keyCombo)
                    {
                        if (CPRichTextEditor.this._showUrlBlock != null)
                        {
                            CPRichTextEditor.this._showUrlBlock.invoke(CPRichTextEditor.this);
                        }
                    }
                });
                commands.add(keyCommand);
            }
            // Select all
            keyCombo = new CPKeyCombo("Select All",
                    KeyEvent.KEYCODE_A, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.selectAllText();
                }
            });
            commands.add(keyCommand);
            // Indent
            keyCombo = new CPKeyCombo("Increase Indent",
                    KeyEvent.KEYCODE_M, true, false, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.indent();
                }
            });
            commands.add(keyCommand);
            // Unindent
            keyCombo = new CPKeyCombo("Decrease Indent",
                    KeyEvent.KEYCODE_M, true, true, false);
            // Increase and decrease indent share the M key and differ only in the second flag.
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.unindent();
                }
            });
            commands.add(keyCommand);
            // Keyboard command for bullet list toggle
            keyCombo = new CPKeyCombo("Bulleted List",
                    KeyEvent.KEYCODE_U, true, true, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.toggleBulletList();
                }
            });
            commands.add(keyCommand);
            // Keyboard command for number list toggle
            keyCombo = new CPKeyCombo("Numbered List",
                    KeyEvent.KEYCODE_O, true, true, false);
            keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo keyCombo)
                {
                    CPRichTextEditor.this.toggleNumberList();
                }
            });
            commands.add(keyCommand);
            // Keyboard command for list indent
            CPRichTextSelectionState state = this.getSelectionState();
            // Tab shortcuts are added only when the selection state allows a list indent or
            // unindent, so otherwise Tab is left to other handling.
            if (state.getCanIndentList())
            {
                keyCombo = new CPKeyCombo("Increase List Indent",
                        KeyEvent.KEYCODE_TAB, false, false, false);
                keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
                {
                    @Override
                    public void invoke(CPKeyCombo keyCombo)
                    {
                        CPRichTextEditor.this.indentList();
                    }
                });
                commands.add(keyCommand);
            }
            // Keyboard command for list unindent
            if (state.getCanUnindentList())
            {
                keyCombo = new CPKeyCombo("Decrease List Indent",
                        KeyEvent.KEYCODE_TAB, false, true, false);
                keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
                {
                    @Override
                    public void invoke(CPKeyCombo keyCombo)
                    {
                        CPRichTextEditor.this.unindentList();
                    }
                });
                commands.add(keyCommand);
            }
            // Escape, Enter and Shift+Enter are not processed while composing
            if (!_adapter.getIsComposing())
            {
                // Escape is only handled when a block has been registered for it
                if (_escapeKeyBlock != null)
                {
                    keyCombo = new CPKeyCombo(null, KeyEvent.KEYCODE_ESCAPE, false, false, false);
                    keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
                    {
                        @Override
                        public void invoke(CPKeyCombo keyCombo)
                        {
                            if (CPRichTextEditor.this._escapeKeyBlock != null)
                            {
                                CPRichTextEditor.this._escapeKeyBlock.invoke();
                            }
                        }
                    });
                    commands.add(keyCommand);
                }
                // Enter
                keyCombo = new CPKeyCombo(null, KeyEvent.KEYCODE_ENTER, false, false, false);
                // Plain Enter and Shift+Enter both go through processEnterKeyCommand, which
                // decides between the registered block, a line break and the page's own Enter
                // handling.
                keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
                {
                    @Override
                    public void invoke(CPKeyCombo keyCombo)
                    {
                        CPRichTextEditor.this.processEnterKeyCommand(false);
                    }
                });
                commands.add(keyCommand);
                // Shift + Enter
                keyCombo = new CPKeyCombo(null, KeyEvent.KEYCODE_ENTER, false, true, false);
                keyCommand = new CPKeyCommand(keyCombo, new CPKeyboardCommandBlock()
                {
                    @Override
                    public void invoke(CPKeyCombo keyCombo)
                    {
                        CPRichTextEditor.this.processEnterKeyCommand(true);
                    }
                });
                commands.add(keyCommand);
            }
        }
        return commands;
    }

    private CPRichTextSelectionState _selectionState;
    /**
     * Read when shortcuts are built and again when the link shortcut fires.
     */
    private ObjectBlock _showUrlBlock;

    public void registerShowUrlAction(ObjectBlock block)
    {
        // Takes effect at the next shortcut build, because getSupportedKeyCommands checks the
        // block before adding the link command.
        _showUrlBlock = block;
    }

    public boolean setAllowClickLinks(boolean value)
    {
        // Stored by the adapter, and the argument is returned as given.
        _adapter.setAllowClickLinks(value);
        return value;
    }

    public boolean getAllowClickLinks()
    {
        return _adapter.getAllowClickLinks();
    }

    public boolean setShiftEnterMode(boolean value)
    {
        // Used only by processEnterKeyCommand to decide what Shift+Enter does.
        _shiftEnterMode = value;
        return _shiftEnterMode;
    }

    public boolean getShiftEnterMode()
    {
        return _shiftEnterMode;
    }

    /**
     *
     * @param document
     */
    public void loadDocument(RichTextEditorDocument document)
    {
        this.commitComposition();
        // Any composition is committed before the adapter replaces the document.
        _adapter.loadDocument(document);
    }

    private ExecutionBlock _onDocumentChangedBlock;

    /**
     * Registers an execution block that will be invoked any time the content of
     * the editor changes.
     *
     * @param block
     */
    public void registerDocumentChanged(ExecutionBlock block)
    {
        _onDocumentChangedBlock = block;
    }

    public void getDocument(ObjectBlock block)
    {
        // The document is delivered asynchronously through the block and is not returned directly.
        _adapter.getDocument(block);
    }

    public void getSelectedText(StringBlock stringBlock)
    {
        _adapter.getSelectedText(stringBlock);
    }

    public void getSelectedUrlInfo(ObjectBlock block)
    {
        _adapter.getSelectedUrlInfo(block);
    }

    private ExecutionBlock _escapeKeyBlock;

    public void registerEscapeKeyPressed(ExecutionBlock block)
    {
        _escapeKeyBlock = block;
    }

    private ExecutionBlock _enterKeyBlock;

    public void registerEnterKeyPressed(ExecutionBlock block)
    {
        _enterKeyBlock = block;
    }

    public void processEnterKeyCommand(boolean shiftDown)
    {
        // Plain Enter with a registered block runs only that block. Plain Enter without one, or
        // Shift+Enter in shift-enter mode, runs the page's processEnterKey. Shift+Enter with the
        // mode off inserts a line break.
        if (!shiftDown && _enterKeyBlock != null)
        {
            if (_enterKeyBlock != null)
                _enterKeyBlock.invoke();
        }
        else
        {
            if (shiftDown && !this.getShiftEnterMode())
                this.insertLineBreak();
            else
            {
                String js = "editor.processEnterKey();";
                _adapter.execute(js);
            }
        }
    }

    public void registerPasteEvent(ObjectBlock block)
    {
        _adapter.registerPasteEvent(block);
    }

    public void registerSelectionStateChanged(ExecutionBlock block)
    {
        _adapter.registerSelectionStateChanged(block);
    }

    public void moveCaretToTheEnd()
    {
        this.commitComposition();

        _adapter.moveCaretToTheEnd();
    }

    public RichTextEditorDocument getCachedDocument()
    {
        // Returns the adapter's cached copy, which may lag behind edits still being made in the
        // page.
        return _adapter.getCachedDocument();
    }

    public ArrayList getMentionIds()
    {
        // Mention ids come from the cached document, so they are as current as getCachedDocument.
        return MentionIdVisitor.getMentionIds(_adapter.getCachedDocument());
    }

    public void registerImageClick(StringBlock block)
    {
        _adapter.registerImageClick(block);
    }

    public void registerMentionClick(ObjectBlock block)
    {
        _adapter.registerMentionClick(block);
    }

    public void registerImagesChanged(DoubleObjectBlock block)
    {
        _adapter.registerImagesChanged(block);
    }

    public void registerLinksChanged(DoubleObjectBlock block)
    {
        _adapter.registerLinksChanged(block);
    }

    public void onScrollChanged()
    {
        // Returns early when the adapter has not been set yet.
        if(_adapter == null)
        {
            return;
        }

        // The scroll view follows the page only when the user is not dragging it. While dragging,
        // offsets flow the other way through scrollViewDidScroll.
        if(!_scrollView.getIsDragging())
        {
            int offsetX = (int)_adapter.getScrollLeft();
            int offsetY = (int)_adapter.getScrollTop();

            // Page offsets are converted to device pixels before scrolling the native view.
            offsetX = NativeUIUtility.utility().densify(offsetX);
            offsetY = NativeUIUtility.utility().densify(offsetY);

            _scrollView.scrollTo(offsetX, offsetY);

            // Marking the size dirty and triggering a size change reruns sizeChanged, which
            // repositions the browser at the new offset.
            this.markSizeDirty();
            this.triggerSizeChanged();
        }
    }

    public void processAutoDetectUrls()
    {
        this.commitComposition();

        String js = "editor.processAutoDetectUrls();";
        _adapter.execute(js);
    }

    public boolean getIsComposing()
    {
        return _adapter.getIsComposing();
    }

    public void commitComposition()
    {
    }

    /**
     * The native selection hooks are bypassed because selection lives in the page.
     */
    @Override
    protected void selectionChanged()
    {
        // This text box doesn't care. Its selection is handled internally in the
        // HTML document.
    }

    private CPLabel _label;
    private CPRichTextScrollContent _scrollContent;
    private CPRichTextScrollView _scrollView;
    private RichTextWebBrowser _browser;
    private RichTextBrowserAdapter _adapter;

    /**
     * The visible browser area in device pixels, computed in sizeChanged and reused by
     * scrollViewDidScroll to place the browser.
     */
    private int _browserContentWidth, _browserContentHeight;
    private HashMap _inputReplacements;
    private boolean _autoDetectUrls;
    private CPRichTextEditorListInfo[] _lists;

    private boolean _isFocusWithin;
    /**
     * Registration id returned by the focus manager in onGotFocus and passed back when
     * unregistering in onLostFocus.
     */
    String _focusTextboxRegId;
    private boolean _shiftEnterMode;

    private int _textColor;

    private CPViewBase _popupPlaceholder;

    /**
     * Among these delegate methods, only scrollViewDidScroll does any work; the others are
     * required by the interface.
     */
    @Override
    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView)
    {

    }

    @Override
    public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean decelerate)
    {

    }

    @Override
    public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view, float scale)
    {

    }

    /**
     * Returning null means no view is zoomed, which matches pinch gestures being disabled in the
     * constructor.
     */
    @Override
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView)
    {
        return null;
    }

    @Override
    public void scrollViewDidZoom(CPScrollViewBase scrollView)
    {

    }

    @Override
    public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView)
    {

    }

    @Override
    public void scrollViewDidScroll(CPScrollViewBase scrollView)
    {
        // The native offset is converted back to page units and sent to the page, so the page
        // scrolls its content while the browser view is moved to stay in the viewport.
        int offsetX = scrollView.getContentOffsetX();
        int offsetY = scrollView.getContentOffsetY();
        offsetX = NativeUIUtility.utility().dedensify(offsetX);
        offsetY = NativeUIUtility.utility().dedensify(offsetY);
        _adapter.scrollTo(offsetX, offsetY);

        int offsetX1 = _scrollView.getContentOffsetX();
        int offsetY1 = _scrollView.getContentOffsetY();
        _scrollContent.measureView(_browser, offsetX1, offsetY1, _browserContentWidth, _browserContentHeight, 1.0);
    }

    @Override
    public void enable()
    {
        super.enable();
        // The browser's enabled state mirrors the control's, so a disabled editor also stops the
        // WebView itself from taking input.
        _browser.setEnabled(true);
    }

    @Override
    public void disable()
    {
        // Any composition is committed before input is blocked.
        this.commitComposition();
        super.disable();
        _browser.setEnabled(false);
    }

    public void setInsets(int top, int left, int bottom, int right)
    {
        // The insets take effect at the next sizeChanged, which subtracts the right and bottom
        // insets from the browser's area.
        _scrollView.setInsets(top, left, bottom, right);
    }

    /**
     * Returning true claims every pointer down, so a parent view cannot take the gesture over.
     */
    @Override
    protected boolean handlePointerDown(int touchedElementX, int touchedElementY, boolean isMoving)
    {
        // Indicating that the textbox handled this, so that it can't be escalated:
        return true;
    }
}
