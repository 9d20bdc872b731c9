package com.lorvotor.controls;

/**
 * Abstract popup with a text editor on top and apply and cancel buttons at the bottom right.
 * Subclasses must call setupPopupView before the view is sized or measured, because sizeChanged
 * and getCalculatedWidth use the buttons and text view it creates.
 */
public abstract class CPTextPopupViewBase extends CPViewBase implements CPPopupViewDelegate {

    /**
     * Used to create a text popup base (this view is not meant to be used by itself).
     *
     * @param contextId       the context ID that this view was created for.
     * @param hint            the hint string to display in the text view.
     * @param applyText       The text to display on the apply button
     * @param cancelText      The text to display on the cancel button (pass null or empty string to hide the cancel button)
     * @param applyIcon       The icon to place next to the apply text
     * @param width           The requested width of the view (-1 means default)
     * @param cancelCallback  The block to trigger when the cancel button is clicked.
     */
    public CPTextPopupViewBase(String contextId, String hint, String applyText, String cancelText, PathIcon applyIcon, int width, ExecutionBlock cancelCallback) {
        super(contextId);

        _hintText = hint;
        _applyText = applyText;
        _cancelText = cancelText;
        _applyIcon = applyIcon;

        // Spacing and the text box height are read from the theme once, here. Later theme changes
        // are not picked up by this instance.
        _sidePadding = getCurrentTheme().getPadding10();
        _verticalPadding = getCurrentTheme().getPadding10();
        _buttonSpacing = getCurrentTheme().getPadding10();
        _textBoxHeight = getCurrentTheme().getMediumHitSize();
        _preferredWidth = width;
        _cancelAction = cancelCallback;

        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative()); // setup the background of this view
    }

    /**
     * Implement this method to create (and return) the view that the user will edit the text in (say textbox, or dropdown).
     */
    protected abstract CPViewBase createTextView();

    /**
     * Implement this method to return the text view itself.
     */
    protected abstract CPTextView getTextView();

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // protected fields
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    CPIconLabelButton _applyButton, _cancelButton;
    /** The text view used in the popup (an editable dropdown, or just a textbox.). **/
    CPViewBase _textboxView;
    int _sidePadding;
    int _verticalPadding;
    int _buttonSpacing;
    int _textBoxHeight;
    int _preferredWidth;
    /** The hint text to display in the text view. */
    protected String _hintText;
    /** The text to display on the apply button. */
    String _applyText;
    /** The text to display on the cancel button (null or empty hides the cancel button). **/
    String _cancelText;
    /** The icon to display on the apply button (optional). **/
    PathIcon _applyIcon;
    /** The block to execute when the cancel button is clicked. */
    ExecutionBlock _cancelAction;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Creates the container (calling the appropriate call back) and also sets up the layout for this view. */
    protected void setupPopupView() {
        // create and leave the text editor to be created by child class
        _textboxView = createTextView();

        // This registration is undone in unload. Both calls go through getTextView, so it must
        // return the same view for the life of the popup.
        CPTextViewManager.register(getTextView(), null);
        getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);

        addView(_textboxView);

        // make the apply button guide
        _applyButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _applyButton.setText(_applyText);
        _applyButton.setIcon(_applyIcon);
        _applyButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                applyClicked(); // derived type will decide what to do here
            }
        });
        addView(_applyButton);

        // make the cancel button guide
        _cancelButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _cancelButton.setText(_cancelText);
        // The cancel button is always created and added, and only hidden. sizeChanged and
        // getCalculatedWidth can then measure it without null checks.
        _cancelButton.setIsHidden(CPStringUtility.isNullOrEmpty(_cancelText));
        _cancelButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                cancelClicked(); // this always cancels
            }
        });
        addView(_cancelButton);

        // call the textchanged callback to see if the apply button was enabled
        textChanged();
    }

    private String _popupId;

    /**
     * Called by the popup manager, that allows us to hold a reference.
     */
    public String setPopupId(String id) {
        _popupId = id;
        return _popupId;
    }

    public String getPopupId() {
        return _popupId;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // protected properties
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Returns whether the apply button is enabled or disabled. */
    protected boolean getIsApplyEnabled() {
        return !_applyButton.isDisabled();
    }

    /**
     * Enables or disables the apply button.
     *
     * @param toggleEnable When true, enables apply button, otherwise disables it.
     */
    protected void toggleApplyState(boolean toggleEnable) {
        if (toggleEnable) {
            _applyButton.enable();
        } else {
            _applyButton.disable();
        }
    }

    /** Closes the popup if possible. */
    protected void close() {
        // Until the popup manager has assigned an id, close does nothing.
        if (getPopupId() != null) {
            CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
        }
    }

    /** Called when the apply button is clicked. */
    protected abstract void applyClicked();

    /** Called when the cancel button is clicked. */
    protected void cancelClicked() {
        // The cancel callback runs before the popup is closed.
        if (_cancelAction != null)
            _cancelAction.invoke();
        close();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void sizeChanged(int w, int h) {

        super.sizeChanged(w, h);

        // the apply button needs a size-to-fit so that we can measure the preferred size for it
        _applyButton.calculateSizeToFit();
        _cancelButton.calculateSizeToFit();
        _textboxView.calculateSizeToFit();

        int applyHeight = _applyButton.getCalculatedHeight();
        int applyWidth = _applyButton.getCalculatedWidth();
        int cancelButtonWidth = _cancelButton.getCalculatedWidth();

        // now let's layout our subviews, the textbox, then apply and cancel buttons
        measureView(_textboxView, _sidePadding, _verticalPadding, w - _sidePadding * 2, _textBoxHeight);
        // The apply button is anchored to the bottom-right corner. The cancel button sits directly
        // to its left with no gap and takes the apply button's height. With w=400, padding 10,
        // apply width 80 and cancel width 70, apply starts at x=310 and cancel at x=240.
        measureView(_applyButton, w - applyWidth - _sidePadding, h - applyHeight - _verticalPadding, applyWidth, applyHeight, 1.0);
        measureView(_cancelButton, w - applyWidth - _sidePadding - cancelButtonWidth, h - applyHeight - _verticalPadding, cancelButtonWidth, applyHeight, 1.0);
    }

    /**
     * Sets the focus on the inner textbox.
     */
    public void setFocus() {
        getTextView().setFocus();
        getTextView().selectAllText();
    }

    public void clearFocus() {
        getTextView().clearFocus();
    }

    public int getCalculatedWidth() {
        // Only -1 means "compute". Any other value, including 0, is returned unchanged.
        if (_preferredWidth != -1)
            return _preferredWidth;

        _applyButton.calculateSizeToFit();
        _cancelButton.calculateSizeToFit();
        // The result is at least the default popup width, widened when both buttons plus spacing
        // and side padding need more room.
        return Math.max(getPopupWidth(), _applyButton.getCalculatedWidth() + _cancelButton.getCalculatedWidth() + _buttonSpacing + (_sidePadding * 2));
    }

    protected int getPopupWidth() {
        return NativeUIUtility.utility().densify(345);
    }

    public int getCalculatedHeight() {
        // Height is top padding + text box + middle padding + button guide size + bottom padding.
        // For example, padding 10, text box 44 and guide 32 give 30+44+32=106.
        return (_verticalPadding * 2) + (_applyButton.getSizingGuide().getSize() + _verticalPadding + _textBoxHeight);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // abstract methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Used internally to notify that the text in the textbox has changed. */
    protected abstract void textChanged();


    public void unload() {
        super.unload();
        // This matches the register call in setupPopupView.
        CPTextViewManager.unregisterTextView(getTextView());
    }

    public void popupFinishedShowing() {
        // Focus is given only once the popup has finished showing. setFocus also selects all text,
        // so typing replaces it.
        setFocus();
    }

    public void popupClosing() {

    }

    /**
     * Cleanup after the popup has closed.
     */
    public void cleanupAfterPopupCloses() {
        clearFocus();
    }
}
