/*
 * Renders an editable text field in a popup list and keeps its text input item in step with the
 * user's edits. The constructor builds a bordered text view and routes its text, focus and enter
 * events to private handlers, each of which looks up the current item and does nothing when none
 * is set. setItem copies the item's text and hint into the view.
 */
package com.lorvotor.controls;

/**
 * A cell which renders a text input
 */
public class CPPopupListTextInputCell extends CPPopupListViewCellBase
{
    public CPPopupListTextInputCell(String contextId, String identifier)
    {
        super(contextId, identifier);
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        // The border is a separate view behind the text view; layout insets the text view by the
        // border width so the outline stays visible.
        _border = new CPView(getContextId());
        _border.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        _border.setBorderColor(getCurrentTheme().getDividerColor().getNative());
        _border.setBorderWidth(getCurrentTheme().getBorderWidth1());
        getContentContainer().addView(_border);

        _textView = new CPTextView(getContextId());
        _textView.setTextBoxPadding(getCurrentTheme().getPadding5());
        _textView.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _textView.setHintTextColor(getCurrentTheme().getHintTextColor().getNative());
        _textView.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        // The handlers fetch the item on each call, so they act on whichever item is set when the
        // event fires.
        _textView.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                onTextChanged();
            }
        });
        _textView.registerGotFocus(new ExecutionBlock() {
            @Override
            public void invoke() {
                onTextGotFocus();
            }
        });
        _textView.registerLostFocus(new ExecutionBlock() {
            @Override
            public void invoke() {
                onTextLostFocus();
            }
        });
        _textView.registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                onEnterKeyPressed();
            }
        });
        getContentContainer().addView(_textView);
    }

    /**
     * Triggered after the enter key is pressed
     */
    private void onEnterKeyPressed() {
        CPPopupListTextInputItem textInputItem = (CPPopupListTextInputItem)getPopupItem();
        if (textInputItem != null) {
            textInputItem.processEnterKey();
        }
    }

    /**
     * Triggered after the text view got focus
     */
    private void onTextGotFocus() {
        CPPopupListTextInputItem textInputItem = (CPPopupListTextInputItem)getPopupItem();
        if (textInputItem != null) {
            // Keeping focus on the item lets its processEnterKey and setIsSelected decide whether
            // to clear native focus.
            textInputItem.hasFocus = true;
            if (textInputItem.gotFocusAction != null) {
                textInputItem.gotFocusAction.invoke(this);
            }
        }
    }

    /**
     * Triggered after the text view lost focus
     */
    private void onTextLostFocus() {
        CPPopupListTextInputItem textInputItem = (CPPopupListTextInputItem)getPopupItem();
        if (textInputItem != null) {
            textInputItem.hasFocus = false;
        }
    }

    /**
     * Triggered after text has changed on the text view
     */
    private void onTextChanged() {
        CPPopupListTextInputItem textInputItem = (CPPopupListTextInputItem)getPopupItem();
        if (textInputItem != null) {
            String newText = getTextView().getText();
            // The comparison skips the update and action when the view already holds the item's
            // text, as when setItem copies that text in and a change event follows.
            if (!CPStringUtility.areStringsEqual(newText, textInputItem.text)) {
                // Update the item
                textInputItem.text = newText;

                // Fire the action
                if (textInputItem.textChangeAction != null) {
                    textInputItem.textChangeAction.invoke(getTextView().getText(), this);
                }

            }
        }
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        // Focus the text view and select its text if it doesn't have focus yet
        if (!getTextView().hasUserFocus())
        {
            getTextView().setFocus();
            getTextView().selectAllText();
        }
    }

    /**
     * Gets the text view associated with the text input
     * @return The text view
     */
    public CPTextView getTextView() {
        return _textView;
    }

    public void setItem(CPPopupListItemBase item)
    {
        super.setItem(item);

        CPPopupListTextInputItem textInputItem = (CPPopupListTextInputItem)item;
        _textView.setText(textInputItem.text);
        _textView.setHintText(textInputItem.hintText);
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);

        int yPadding = getCurrentTheme().getPadding5();

        // Clamped at zero so a row shorter than twice the padding gets an empty border instead of
        // a negative size; e.g. height 30 with padding 5 gives 20.
        int borderHeight = Math.max(0, height - yPadding * 2);

        int borderWidth = getCurrentTheme().getBorderWidth1();

        // The instanceof check is also false for a null item, so layout before setItem uses the
        // full width.
        if (getPopupItem() instanceof CPPopupListTextInputItem)
        {
            CPPopupListTextInputItem textInput = (CPPopupListTextInputItem)getPopupItem();
            // A maxWidth of zero or less means no cap; e.g. width 300 with maxWidth 200 narrows
            // both views to 200, still anchored at x.
            if (textInput.maxWidth > 0 && width > textInput.maxWidth) {
                width = textInput.maxWidth;
            }
        }

        getContentContainer().measureView(_border, x, yPadding, width, borderHeight);
        // The text view sits inside the border by the stroke width on each side; e.g. a 200 by 20
        // border with width 1 gives 198 by 18 at (x + 1, 6).
        getContentContainer().measureView(_textView, x + borderWidth, yPadding + borderWidth, Math.max(0, width - borderWidth * 2), Math.max(0, borderHeight - borderWidth * 2));
    }

    private CPTextView _textView;
    private CPView _border;

    @Override
    public boolean getHasTextArea()
    {
        return true;
    }
}
