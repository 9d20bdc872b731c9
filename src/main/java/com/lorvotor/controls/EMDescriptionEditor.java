/*
 * Shows an editable rich-text description as a grid cell, with a formatting toolbar, a leading
 * icon, a lowercase "more" expand button and an optional loading spinner. While collapsed, the
 * cell's height is capped at three row heights and the expand button covers its bottom strip; the
 * first focus or click on "more" expands it, and nothing shown here collapses it again. While the
 * editor has focus inside a parent scroll view, the owner passes the visible viewport to
 * setScrollViewViewport, updateToolbarTopPosition turns its bottom edge into item coordinates, and
 * layoutCenterContentArea clamps the toolbar above that edge. Text edits reach the registered
 * callbacks except while setText is loading content.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDescriptionEditor extends CPGridViewItemCellBase implements DynamicFocusableContainer
{
    public EMDescriptionEditor(String contextId, String itemStyle, String name)
    {
        super(contextId, itemStyle, "x");

        _name = name;
        // The cell is the focusable element; focus that enters it is handed to the inner text view
        // by the container focus callbacks further down.
        setIsFocusable(true);
        setCapturesTabFocus(true);
        setClipToBounds(true);

        setIgnoreDisabledOpacity(true);
        setBorderColor(getCurrentTheme().getDividerColor().getNative());
        setBorderWidth(getCurrentTheme().getBorderWidth1());

        // Every callback below routes into a private handler of this class, so each editor event
        // is handled in one place.
        _editor = CPRichTextViewAdapterFactory.createTaskEditorAdapter(getContextId());
        _editor.getTextEditor().setIsFocusable(false);
        // Edits arrive through textChanged, which drops them while setText is filling the editor.
        _editor.registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                textChanged();
            }
        });

        // The focus callbacks show or hide the toolbar, switch the border colour and start the
        // one-way expand.
        _editor.getTextEditor().registerGotFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                editorGotFocus();
            }
        });

        _editor.getTextEditor().registerLostFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                editorLostFocus();
            }
        });

        // The event is forwarded only once a handler has been registered through
        // registerImagePasted.
        _editor.registerPasteEvent(new ObjectBlock()
        {

            @Override
            public void invoke(Object sender)
            {
                onPaste((CPPasteEvent)sender);

            }
        });


        // The compact toolbar is placed on the side away from the caret, so each selection move
        // can change its position and the item asks for a new layout; the full-width toolbar does
        // not depend on the caret, so it is skipped then.
        _editor.getTextEditor().registerSelectionChanged(new RangeBlock()
        {
            @Override
            public void invoke(CPRange selection)
            {
                if (_isShowingCompactToolbar)
                {
                    triggerSizeChanged();
                }
            }
        });

        _editor.getTextEditor().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);

        // Paired with unregisterTextView in unload.
        CPTextViewManager.register(_editor.getTextEditor(), "task");

        // The hint is the localized template with the name inserted as its parameter.
        _editor.getTextEditor().setHintText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addCustomName), _name));
        _editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
        _editor.getTextEditor().setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _editor.getTextEditor().setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());

        // Kept in step with later background changes by the setBackgroundColor override.
        _editor.setAntiAliasBackground(getBackgroundColor());
        
        getContentContainer().addView(_editor.getTextEditor());

        // The toolbar starts hidden and is shown only between editorGotFocus and editorLostFocus.
        _toolbar = _editor.createToolbar();
        _toolbar.setIsHidden(true);
        if (_toolbar instanceof CPRichTextEditorToolbar)
        {
            CPRichTextEditorToolbar editorToolbar = (CPRichTextEditorToolbar)_toolbar;
            editorToolbar.setEmojiIsHidden(false);
            editorToolbar.setAlignmentIsHidden(false);
        }
        getContentContainer().addView(_toolbar);

        _iconView = new PathIconView(getContextId());
        _iconView.setIconColor(getCurrentTheme().getForegroundColor().getNative());
        _iconView.setIcon(EMIcons.icons().getDescriptionIcon());
        getContentContainer().addView(_iconView);

        // Strip behind the expand button; layoutContent shows it together with the button when the
        // text overflows the collapsed height.
        _expandButtonBackground = new CPView(getContextId());
        _expandButtonBackground.setIsHidden(true);

        // 20% accent over the item background
        final int transparentAccent = ColorUtility.calcluateColorOverColorWithAlpha(getCurrentTheme().getAccentColor().getColor(), getCurrentTheme().getItemBackgroundColor().getColor(), 0.2d);
        _expandButtonBackground.setBackgroundColor(ColorUtility.convertToNative(transparentAccent));

        addView(_expandButtonBackground);

        _expandButton = new CPIconLabelButton(getContextId(),
                         getSizingGuide().getButtonStyleName(),
                         CPIconButtonStyle.LINK);
        _expandButton.setSupportsInteractionOpacity(false);

        _expandButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.more).toLowerCase());
        _expandButton.setAccentColor(new CPThemeColorSet(getCurrentTheme().getAccentColorTextOnly().getColor()));
        _expandButton.setIsHidden(true);

        // A click expands the cell permanently; onExpand ignores repeat calls.
        _expandButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                onExpand();
            }
        });

        getContentContainer().addView(_expandButton);

        setCursor(CPCursors.DEFAULT);
    }

    // visible viewport of the parent scroll view
    private CPRect _scrollViewViewport = new CPRect(0,0,0,0);

    // scrolltoToolbarTimer used to ensure that the toolbar is always visible
    CPTimer _scrollToToolbarTimer;

    // bottom edge of the visible viewport in this item's coordinates; the toolbar is kept above it
    private double _currentToolbarTopPosition = Double.NaN;

    @Override
    public void setBackgroundColor(int value)
    {
        // The null check covers any call made before the constructor has assigned _editor.
        super.setBackgroundColor(value);

        if (_editor != null)
            _editor.setAntiAliasBackground(value);
    }
    
    /**
     * Returns the inner text view; getEditorAdapter returns the adapter that wraps it.
     */
    public CPTextViewBase getEditor()
    {
        return _editor.getTextEditor();
    }

    /**
     * Applies a new viewport of the enclosing scroll view. A change in height, for example from
     * 800 to 500 when the on-screen keyboard appears, is passed on to the text view through
     * onKeyboardShown; a scroll that keeps the height only moves the toolbar.
     */
    public void setScrollViewViewport(CPRect viewport)
    {
        // Must be read before the field is replaced, because the old height is the one being
        // compared.
        final boolean mustUpdateForKeyboard = _scrollViewViewport.height != viewport.height;

        _scrollViewViewport = viewport;
        updateToolbarTopPosition();

        if (mustUpdateForKeyboard)
        {
            _editor.getTextEditor().onKeyboardShown();
        }

        verifyToolbarInView();
    }
    
    /**
     * Toolbar tracking needs all three: editor focus, a loaded item and an enclosing scroll view.
     * Without the scroll view there is no viewport to translate.
     */
    private boolean getShouldPositionToolbarInView()
    {
        return _currentlyHasFocus && !getIsUnloaded() && getEditor().getEditorParentScrollView() != null;
    }

    /**
     * While tracking, schedules one more position update after 0.05 seconds so the toolbar catches
     * up after layout settles. Otherwise it cancels any pending update and resets the stored
     * position to NaN.
     */
    private void verifyToolbarInView()
    {
        if (getShouldPositionToolbarInView())
        {
            if (_scrollToToolbarTimer == null)
            {
                _scrollToToolbarTimer = new CPTimer(getContextId());
            }
            // A pending shot is left to run rather than restarted, so a burst of viewport changes
            // yields one deferred update at a time.
            if (!_scrollToToolbarTimer.getIsActive())
            {
                _scrollToToolbarTimer.startAndFireOnce(0.05d, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        updateToolbarTopPosition();
                    }
                });
            }
        }
        else
        {
            stopToolbarTimer();
            updateToolbarTopPosition();
        }
    }

    private void stopToolbarTimer()
    {
        if (_scrollToToolbarTimer != null && _scrollToToolbarTimer.getIsActive())
        {
            _scrollToToolbarTimer.stop();
        }
    }

    /**
     * Finds where the bottom of the visible viewport falls inside this item. If that point maps to
     * y=150, layout keeps the toolbar's bottom at or above 150. Only a changed value marks the
     * item dirty and asks the container to resize, which keeps repeated calls from causing endless
     * relayouts.
     */
    private void updateToolbarTopPosition()
    {
        if (getShouldPositionToolbarInView())
        {
            // get the bottom edge of the visible viewport in our coordinates
            CPPoint top = ((CPViewBase)getEditor().getEditorParentScrollView().getParent()).translatePoint(new CPPoint(0, _scrollViewViewport.height), this);

            // compare with current top
            if (top.y != _currentToolbarTopPosition)
            {
                // save new top
                _currentToolbarTopPosition = top.y;

                // re-layout item
                markSizeDirty();

                // notify container that this item should be resized
                triggerSizeChanged();
            }
        }
        else
        {
            // NaN marks "not tracking". Since NaN never equals any value, the first update after
            // focus always counts as a change and triggers a resize.
            _currentToolbarTopPosition = Double.NaN;
        }
    }

    String _name;

    /**
     * Once true it lifts the three-row height cap for good and keeps the expand button hidden.
     */
    boolean _hasExpanded;

    CPRichTextEditorAdapterBase _editor;
    CPRichTextToolbarBase _toolbar;
    PathIconView _iconView;
    CPView _expandButtonBackground;
    CPIconLabelButton _expandButton;
    /**
     * Created lazily by showProgress and reused afterwards.
     */
    ProgressDisplayView _progressView;

    /**
     * One-way expand. The self-reference callback is invoked with this cell inside the animation
     * block, so the owner can re-measure along with the resize; the completion block does nothing.
     */
    private void onExpand()
    {
        if (_hasExpanded)
            return;

        animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                _hasExpanded = true;
                _expandButton.setIsHidden(true);
                _expandButtonBackground.setIsHidden(true);
                markSizeDirty();

                if (_selfRefTextChanged != null)
                    _selfRefTextChanged.invoke(EMDescriptionEditor.this);

                triggerSizeChanged();
            }
        }, new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean success)
            {
            }
        });
    }

    /**
     * Set only by the editor focus callbacks; it drives toolbar tracking and the rest opacity.
     */
    boolean _currentlyHasFocus;

    private void editorGotFocus()
    {
        // The flag must be set first so that updateToolbarTopPosition and ensureRestOpacity see
        // the focused state.
        _currentlyHasFocus = true;

        _toolbar.setIsHidden(false);
        setSupportsInteractionOpacity(false);
        setBorderColor(getCurrentTheme().getAccentColorTextOnly().getNative());
        ensureRestOpacity();

        updateToolbarTopPosition();

        // On the first focus onExpand triggers the resize itself; otherwise the shown toolbar
        // still needs one.
        if (!_hasExpanded)
            onExpand();
        else
        {
            // toolbar has moved into view
            triggerSizeChanged();
        }

        verifyToolbarInView();
    }

    private void editorLostFocus()
    {
        // Cleared first so that updateToolbarTopPosition falls into its reset branch and stores
        // NaN.
        _currentlyHasFocus = false;

        _toolbar.setIsHidden(true);
        setSupportsInteractionOpacity(true);
        setBorderColor(getCurrentTheme().getDividerColor().getNative());
        stopToolbarTimer();
        updateToolbarTopPosition();
        ensureRestOpacity();

        // toolbar has moved out of view
        triggerSizeChanged();
    }

    /**
     * Receives every non-null paste event; no check on the pasted content is made here.
     */
    ObjectBlock _imagePasted;

    private void onPaste(CPPasteEvent pasteEvent)
    {
        if ((pasteEvent != null) && (_imagePasted != null))
        {
            _imagePasted.invoke(pasteEvent);
        }
    }

    /**
     * Single-slot callbacks: registering again replaces the previous action.
     */
    ExecutionBlock _textChanged;
    public void registerTextChanged(ExecutionBlock action)
    {
        _textChanged = action;
    }

    /**
     * Unlike _textChanged, this one is also fired when the cell expands, and it receives this cell
     * as its argument.
     */
    ObjectBlock _selfRefTextChanged;
    public void registerSelfTextChanged(ObjectBlock action)
    {
        _selfRefTextChanged = action;
    }

    public void registerEscapeKeyPressed(ExecutionBlock action) {
      _editor.registerEscapeKeyPressed(action);
    }

    public void registerImagePasted(ObjectBlock action)
    {
        _imagePasted = action;
    }


    /**
     * True only for the duration of setText.
     */
    boolean _ignoreTextChanged;

    private void textChanged()
    {
        if (!_ignoreTextChanged)
        {
            ensureRestOpacity();

            if (_textChanged != null)
                _textChanged.invoke();

            if (_selfRefTextChanged != null)
                _selfRefTextChanged.invoke(this);
        }
    }

    /**
     * An empty, unfocused editor is drawn at the theme's disabled opacity as a placeholder look;
     * focus or any text restores the normal rest opacity.
     */
    private void ensureRestOpacity()
    {
        if (!_editor.hasText() && !_currentlyHasFocus)
        {
            setRestOpacity(getCurrentTheme().getDisabledOpacity()); // placeholder opacity for no text
        }
        else
        {
            setRestOpacity(getCurrentTheme().getRestOpacity());
        }
    }

    /**
     * Loads stored content without reporting it as an edit: text-change callbacks are suppressed
     * around setContent, and the third argument passed to setContent is always null here.
     */
    public void setText(String text, ArrayList richTextFormattingBlocks, ArrayList richTextBlocks, ArrayList richTextExtraData)
    {
        _ignoreTextChanged = true;

        _editor.setContent(text, richTextFormattingBlocks, null, richTextBlocks, richTextExtraData);

        // Hint and spinner handling happens only when the app reports rich-text editing support
        // for task cards; otherwise content is just set.
        if (EMApplicationInfo.appInfo(getContextId()).getSupportsRichTextEditorInTaskCard())
        {
            // Null or empty text has nothing to load, so the hint is restored at once and any
            // spinner is hidden.
            if (CPStringUtility.isNullOrEmpty(text))
            {
                _editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
                hideProgress();
            }
            else
            {
                // hide the hint while the document is loading
                _editor.getTextEditor().setHintTextColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
                // The spinner stays until the document callback arrives. The cast requires the
                // text view to be a CPRichTextEditor in this mode. The suppression flag is reset
                // when this method returns, possibly before that callback runs.
                showProgress();
                ((CPRichTextEditor)_editor.getTextEditor()).getDocument(new ObjectBlock()
                {
                    @Override
                    public void invoke(Object sender)
                    {
                        _editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
                        hideProgress();
                    }
                });
            }
        }

        _ignoreTextChanged = false;
    }

    @Override
    protected void clearFocusStyling() {
        super.clearFocusStyling();
        // Restores the unfocused divider border that editorLostFocus also sets.
        setBorderColor(getCurrentTheme().getDividerColor().getNative());
    }

    public String getText()
    {
        return _editor.getText(true);
    }

    public ArrayList getRichTextFormattingBlocks()
    {
        return _editor.getRichTextFormattingBlocks();
    }

    public ArrayList getRichTextBlocks(ArrayList richTextBlocks)
    {
        return _editor.getRichTextBlocks(richTextBlocks, true);
    }

    public CPRichTextEditorAdapterBase getEditorAdapter()
    {
        return _editor;
    }

    /**
     * Row height sets the icon position, the content inset and the collapsed cap of three rows.
     */
    public int setRowHeight(int value)
    {
        return _rowHeight = value;
    }

    public int getRowHeight()
    {
        return _rowHeight;
    }

    private int _rowHeight;
    private boolean _isShowingCompactToolbar;

    @Override
    protected int layoutContent(int availableWidth, int availableHeight, boolean measureDontDraw)
    {
        int calculatedHeight = availableHeight;

        // Expand-button visibility is decided only in measure passes. getPreferredCalculatedHeight
        // calls layoutContent with measureDontDraw false, so it never re-enters this branch.
        // Example: with a row height of 48 the cap is 144, so a preferred height of 200 shows the
        // button.
        if (measureDontDraw)
        {
            boolean showExpandButton = false;

            if (!_hasExpanded)
            {
                int preferredHeight = getPreferredCalculatedHeight(availableWidth);

                if (preferredHeight > getShowExpandButtonMaxHeight())
                    showExpandButton = true;
            }

            _expandButton.setIsHidden(!showExpandButton);
            _expandButtonBackground.setIsHidden(!showExpandButton);
        }

        int height = super.layoutContent(availableWidth, calculatedHeight, measureDontDraw);

        return height;
    }

    @Override
    protected void layoutLeftContentArea(int insetLeft, int rightEdge, CPItemLayoutGuide itemLayoutGuide)
    {
        super.layoutLeftContentArea(insetLeft, rightEdge, itemLayoutGuide);

        int iconSize = itemLayoutGuide.getButtonGuide().getIconSize();

        // The icon is vertically centred on the first row: with a row height of 48 and an icon
        // size of 24, its top is at 12.
        getContentContainer().measureView(_iconView, rightEdge + (itemLayoutGuide.getHeight() / 2) - (iconSize / 2), (getRowHeight() / 2) - (iconSize / 2), iconSize, iconSize, resolveOpacity(getRestOpacity(), true));
    }

    @Override
    protected void layoutCenterContentArea(int insetLeft, int availableWidth, int availableHeight, CPItemLayoutGuide itemLayoutGuide)
    {
        super.layoutCenterContentArea(insetLeft, availableWidth, availableHeight, itemLayoutGuide);

        int iconSize = itemLayoutGuide.getButtonGuide().getIconSize();
        // The editor starts at the same top offset as the icon, 12 for a row height of 48 and an
        // icon size of 24.
        int contentInset = (getRowHeight() / 2) - (iconSize / 2);

        double opacity = resolveOpacity(getRestOpacity(), true);

        // layout progress display
        if (_progressView != null)
        {
            int size = this.getCurrentTheme().getMediumHitSize();
            // The spinner is centred in the content area at the theme's medium hit size.
            measureView(_progressView, availableWidth / 2 - size / 2, availableHeight / 2 - size / 2, size, size, 1);
        }

        int rightEdge = insetLeft + availableWidth;
        // Without right-hand content, the usable width grows by the theme's edge padding.
        rightEdge += getHasRightContent() ? 0 : getNoRightContentEdgePadding();

        int preferredToolbarHeight = _toolbar.calculateHeight(rightEdge);
        // Space for the toolbar is reserved below the caret even while the toolbar is hidden.
        _editor.getTextEditor().setRequiredSpaceBelowCaret(preferredToolbarHeight); // the text view always keeps space for the toolbar

        // The editor fills the remaining height, or takes its own content height when that is
        // taller.
        int editorHeight = Math.max(availableHeight - contentInset, _editor.getTextEditor().getCalculatedHeight());
        _editor.measure(getContentContainer(), insetLeft, contentInset, availableWidth, editorHeight, 0, 0, opacity); // note: never specify a max height here, that explicitly sets fixed height on the textview

        // keep the toolbar above the bottom edge of the visible viewport
        int toolbarTop = availableHeight - preferredToolbarHeight;
        int toolbarLeft;
        int toolbarWidth;
        if (getShouldPositionToolbarInView())
        {
            // Bottom-aligned unless the viewport edge is higher, but never above the inset.
            // Example: available 600, toolbar 40 gives 560; a viewport edge at 300 gives 260; an
            // edge at 30 would give -10, which is clamped to the inset.
            toolbarTop = Math.max(contentInset, Math.min(toolbarTop, (int)_currentToolbarTopPosition - preferredToolbarHeight));

            CPRect caretRect = _editor.getTextEditor().getCaretRect();
            // When the viewport cannot fit the caret line plus a full-width toolbar, the toolbar
            // shrinks to its minimum width and moves to the side opposite the caret. Example:
            // right edge 400, caret middle at 100 lies in the left half, so the toolbar's left
            // becomes 400 minus its width.
            final boolean isShowingKeyboard = caretRect.height + preferredToolbarHeight > _scrollViewViewport.height;
            if (isShowingKeyboard)
            {
                toolbarWidth = _toolbar.calculateMinimumWidth();

                CPPoint pos = _editor.getTextEditor().translatePoint(new CPPoint((int)caretRect.x, 0), this);
                double middle = pos.x + caretRect.width / 2;
                if (middle < rightEdge / 2)
                {
                    toolbarLeft = rightEdge - toolbarWidth;
                }
                else
                {
                    toolbarLeft = 0;
                }
            }
            else
            {
                toolbarWidth = rightEdge;
                toolbarLeft = 0;
            }

        }
        else
        {
            toolbarWidth = rightEdge;
            toolbarLeft = 0;
        }

        // Read by the selection-changed callback to decide whether caret moves need a relayout.
        _isShowingCompactToolbar = toolbarWidth != rightEdge;

        getContentContainer().measureView(_toolbar, toolbarLeft, toolbarTop, toolbarWidth, preferredToolbarHeight, 1);

        // Button and background span the full width of the bottom strip, covering the text that
        // lies below the collapsed height.
        if (_expandButton.getIsHidden() == false) {
            _expandButton.calculateSizeToFit();
            final int expandButtonHeight = _expandButton.getCalculatedHeight();
            final int expandButtonTop = availableHeight - expandButtonHeight;

            getContentContainer().measureView(_expandButtonBackground, 0, expandButtonTop, rightEdge, expandButtonHeight, 1);
            getContentContainer().measureView(_expandButton, 0, expandButtonTop, rightEdge, expandButtonHeight, 1);
        }
    }

    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }

    @Override
    public boolean getHasLeftContent() {
        return true;
    }

    @Override
    protected int getLeftEdgePadding() {
        return 0;
    }

    @Override
    public int getNumberOfItemsInLeftContentArea() {
        return 1;
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView() {
        return false;
    }

    @Override
    public void containerGotForwardFocus()
    {
        getEditor().setFocus();
    }

    @Override
    public void containerGotBackwardFocus()
    {
        getEditor().setFocus();
    }

    @Override
    public void elementInContainerGotManualFocus(CPViewBase element)
    {
        getEditor().setFocus();
    }

    /**
     * A click anywhere in the cell puts the caret into the editor, not only a click on the text
     * itself.
     */
    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        _editor.getTextEditor().setFocus();
    }

    @Override
    public boolean containerHasFocusableElements() {
        return true;
    }

    /**
     * Preferred height, capped at three rows until the cell has expanded. Example: a row height of
     * 48 and a preferred height of 300 give 144 while collapsed.
     */
    public int getCalculatedHeight(int availableWidth)
    {
        int maxPreferredHeight = getPreferredCalculatedHeight(availableWidth);

        if (!_hasExpanded)
        {
            maxPreferredHeight = Math.min(maxPreferredHeight, getShowExpandButtonMaxHeight());
        }

        return maxPreferredHeight;
    }

    private int getShowExpandButtonMaxHeight()
    {
        return getRowHeight() * 3;
    }

    /**
     * Runs a draw-mode layout at one row height to learn the inner width, sizes the editor to fit
     * that width, then adds the toolbar's last calculated height and the top inset.
     */
    private int getPreferredCalculatedHeight(int availableWidth)
    {
        int innerContentWidth = layoutContent(availableWidth, getRowHeight(), false);
        _editor.calculateSizeToFit(innerContentWidth);
        int maxHeight = _editor.getTextEditor().getCalculatedHeight() + _toolbar.getCalculatedHeight();

        int iconSize = getSizingGuide().getButtonGuide().getIconSize();
        maxHeight +=  (getRowHeight() / 2) - (iconSize / 2);

        return maxHeight;
    }
    

    @Override
    public void unload()
    {
        // Tears down what the constructor and showProgress set up: the pending timer, the text
        // view manager registration, the adapter and the spinner.
        super.unload();

        if (_scrollToToolbarTimer != null)
            _scrollToToolbarTimer.stop();

        CPTextViewManager.unregisterTextView(_editor.getTextEditor());
        _editor.unload();

        hideProgress();
    }

    /**
     * The view is created once and reused; every call restarts it and asks for a resize.
     */
    public void showProgress()
    {
        if (_progressView == null)
        {
            _progressView = new ProgressDisplayView(getContextId(), true, null, null);
            getContentContainer().addView(_progressView);
        }

        _progressView.setIsHidden(false);
        _progressView.start();

        triggerSizeChanged();
    }

    public void hideProgress()
    {
        // Does nothing if no spinner has ever been shown.
        if (_progressView != null)
        {
            _progressView.stop();
            _progressView.setIsHidden(true);

            triggerSizeChanged();
        }
    }
}
