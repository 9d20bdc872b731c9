/*
 * A grid cell for editing a description: a multi-line rich-text editor with a description icon to
 * its left. The cell takes keyboard and tab focus itself and passes it, and any click, into the
 * editor. The editor's text, focus and paste callbacks go to private handlers. These dim the cell
 * while it is empty and unfocused, then forward the event to blocks the owner registers. The row
 * height places the icon and the editor and forms part of the height the cell reports, so it
 * should be set before layout. unload undoes the editor's registration with the text view manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoDescriptionEditor extends CPGridViewItemCellBase implements DynamicFocusableContainer
{
    /**
     * Base row height. It centres the icon vertically, sets the editor's top offset, and is added
     * to the editor's fitted height in getCalculatedHeight. It stays 0 until setRowHeight is
     * called.
     */
    private int _rowHeight;
    CPMessageTextView _editor;
    ExecutionBlock _textChanged;
    /**
     * Set by the editor's focus handlers and read by ensureRestOpacity, so an empty editor that is
     * being edited is not dimmed.
     */
    boolean _currentlyHasFocus;
    /**
     * Receives the editor's paste events. While it is null, pastes are ignored here.
     */
    ObjectBlock _imagePasted;
    PathIconView _iconView;

    @SuppressWarnings("OverlyComplexBooleanExpression")
    public SPEvoDescriptionEditor(String reuseIdentifier)
    {
        super(reuseIdentifier, "x");

        // The cell is focusable and captures tab focus, so keyboard navigation stops on the cell,
        // and the container focus methods below hand focus to the editor.
        this.setIsFocusable(true);

        this.setCapturesTabFocus(true);
        this.setIgnoreDisabledOpacity(true);

        _editor = new CPMessageTextView();
        // The editor cannot be focused on its own. Focus reaches it only through the cell calling
        // setFocus.
        _editor.setIsFocusable(false);
        _editor.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                textChanged();
            }
        });

        _editor.registerGotFocus(new ExecutionBlock()
        {
            public void invoke()
            {
                editorGotFocus();
            }
        });

        _editor.registerLostFocus(new ExecutionBlock()
        {
            public void invoke()
            {
                editorLostFocus();
            }
        });

        // Paste events arrive as Object and are cast to CPPasteEvent. onPaste drops null events.
        _editor.registerPasteEvent(new ObjectBlock()
        {
            public void invoke(Object param)
            {
                onPaste((CPPasteEvent) param);
            }
        });

        _editor.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);

        // This registration is paired with unregisterTextView in unload, so each constructed cell
        // needs unload to release its editor.
        CPTextViewManager.register(_editor, "task");

        _editor.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDescription));
        _editor.setHintTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _editor.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _editor.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_editor);

        _iconView = new PathIconView();
        _iconView.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        _iconView.setIcon(EMIcons.icons().getDescriptionIcon());
        this.getContentContainer().addView(_iconView);

        this.setCursor(CPCursors.DEFAULT);
    }

    public CPTextView getEditor()
    {
        return _editor;
    }

    public boolean getHasLeftContent()
    {
        return true;
    }

    public int getNumberOfItemsInLeftContentArea()
    {
        return 1;
    }

    public boolean containerHasFocusableElements()
    {
        return true;
    }

    /**
     * While editing, interaction opacity is switched off and the rest opacity is recomputed.
     * triggerSizeChanged lets the grid measure the cell again.
     */
    private void editorGotFocus()
    {
        _currentlyHasFocus = true;
        this.setSupportsInteractionOpacity(false);
        this.ensureRestOpacity();

        this.triggerSizeChanged();
    }

    /**
     * Restores interaction opacity. If the text is empty, ensureRestOpacity now dims the cell
     * again because focus is gone.
     */
    private void editorLostFocus()
    {
        _currentlyHasFocus = false;
        this.setSupportsInteractionOpacity(true);
        this.ensureRestOpacity();

        this.triggerSizeChanged();
    }

    private void onPaste(CPPasteEvent pasteEvent)
    {
        if (pasteEvent == null)
            return;

        if (_imagePasted != null)
            _imagePasted.invoke(pasteEvent);
    }

    public void registerTextChanged(ExecutionBlock block)
    {
        _textChanged = block;
    }

    public void registerEscapeKeyPressed(ExecutionBlock block)
    {
        _editor.registerEscapeKeyPressed(block);
    }

    public void registerImagePasted(ObjectBlock block)
    {
        _imagePasted = block;
    }

    /**
     * Opacity is updated before the owner's block runs, so typing the first character into an
     * empty, unfocused cell switches it from disabled to rest opacity first.
     */
    private void textChanged()
    {
        ensureRestOpacity();
        if (_textChanged != null)
            _textChanged.invoke();
    }

    /**
     * Uses the theme's disabled opacity only when the text is null or empty and the editor lacks
     * focus. Every other case uses rest opacity; for example, empty text with focus gives rest
     * opacity.
     */
    private void ensureRestOpacity()
    {
        String text = _editor.getText();
        boolean hasText = (text != null && text.length() > 0);
        if (hasText == false && !_currentlyHasFocus)
            this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
        else
            this.setRestOpacity(ThemeManager.theme().getRestOpacity());
    }

    /**
     * Null text becomes an empty string and a null list becomes an empty list, so the editor never
     * receives null for either.
     */
    public void setText(String text, ArrayList richTextFormattingBlocks)
    {
        if (text == null)
            text = "";
        _editor.setText(text);

        if (richTextFormattingBlocks == null)
            richTextFormattingBlocks = new ArrayList();
        _editor.setRichTextFormattingBlocks(richTextFormattingBlocks);
    }

    public String getText()
    {
        return _editor.getText();
    }

    public ArrayList getRichTextFormattingBlocks()
    {
        return _editor.getRichTextFormattingBlocks();
    }

    /**
     * Stores the height and returns the same value.
     */
    public int setRowHeight(int rowHeight)
    {
        _rowHeight = rowHeight;
        return rowHeight;
    }

    public int getRowHeight()
    {
        return _rowHeight;
    }

    protected boolean getSupportsHighlightBackgroundView()
    {
        // do not use the highlight background view, this has an editor
        return false;
    }

    protected int getLeftEdgePadding()
    {
        // no left edge padding for the description cells
        return 0;
    }

    /**
     * The icon is a square of the guide's icon size. It is centred horizontally in a square of the
     * item height starting at leftX, and vertically in the first row. With leftX 0, height 48,
     * icon 24 and row height 48, it lands at x 12, y 12.
     */
    protected void layoutLeftContentArea(int contentIndex, int leftX, CPItemLayoutGuide itemGuide)
    {
        super.layoutLeftContentArea(contentIndex, leftX, itemGuide);

        int buttonSize = itemGuide.getButtonGuide().getIconSize();

        int height = itemGuide.getHeight();
        this.getContentContainer().measureView(_iconView, leftX + (height / 2) - (buttonSize / 2),
                (getRowHeight() / 2) - (buttonSize / 2),
                buttonSize,
                buttonSize,
                resolveOpacity(getRestOpacity(), true));
    }

    protected void layoutCenterContentArea(int leftX, int width, int height, CPItemLayoutGuide itemGuide)
    {
        super.layoutCenterContentArea(leftX, width, height, itemGuide);

        int buttonSize = itemGuide.getButtonGuide().getIconSize();

        // The editor's top lines up with the icon's top. With row height 48 and icon size 24,
        // editorY is 12 and the editor gets height minus 12.
        int editorY = (getRowHeight() / 2) - (buttonSize / 2);

        this.getContentContainer().measureView(_editor,
                leftX,
                editorY,
                width,
                height - editorY,
                resolveOpacity(getRestOpacity(), true));
    }

    public boolean getHasCenterContentArea()
    {
        return true;
    }

    /**
     * Forward focus, backward focus, manual focus on an element and clicks all end in setFocus on
     * the editor.
     */
    public void containerGotForwardFocus()
    {
        _editor.setFocus();
    }

    public void containerGotBackwardFocus()
    {
        _editor.setFocus();
    }

    public void elementInContainerGotManualFocus(CPViewBase element)
    {
        _editor.setFocus();
    }

    protected void handleClick(int buttonIndex, int clicks)
    {
        super.handleClick(buttonIndex, clicks);

        _editor.setFocus();
    }

    public int getCalculatedHeight(int width)
    {
        // Lays out without the final flag set and uses the returned width to fit the editor's
        // text.
        int leftContentAreaWidth = this.layoutContent(width, getRowHeight(), false);

        _editor.calculateSizeToFit(leftContentAreaWidth);


        // Fitted text height plus one row height. For example, text 60 high with row height 48
        // reports 108.
        return _editor.getCalculatedHeight() + getRowHeight();
    }

    public void unload()
    {
        super.unload();

        CPTextViewManager.unregisterTextView(_editor);
    }
}
