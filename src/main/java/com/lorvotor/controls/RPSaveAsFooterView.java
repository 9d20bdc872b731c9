/*
 * Footer for saving a dashboard under a new name, with a thumbnail on the left, a name box in the
 * middle and a save button on the right. The box starts with the document title and selects all
 * its text on focus. Each edit re-checks whether the button is enabled, and Enter saves only while
 * it is. Saving passes the current text to the success block.
 */
package com.lorvotor.controls;

public class RPSaveAsFooterView extends CPButtonAreaView implements CPTextViewKeyboardDelegate {

    EMModalNavigationItemBase _item;
    StringBlock _success;
    DynamicDashboardThumbnail _dynamicThumbnail;
    CPGridViewItemTextBoxCell _textBox;
    CPIconLabelButton _saveButton;

    public RPSaveAsFooterView(final EMModalNavigationItemBase item, DashboardDocument document, String dashboardId, String saveAsString, final StringBlock success) {
        super();
        _item = item;
        _success = success;
        // With no document passed in, it is looked up by dashboardId; the title is read from it
        // just below.
        if (document == null) {
            document = (DashboardDocument) EMRevealFileManager.manager().getDocumentOrInfo(dashboardId);
        }
        _dynamicThumbnail = new DynamicDashboardThumbnail();
        _dynamicThumbnail.setModel(null, document);
        addLeftButton(_dynamicThumbnail);

        _textBox = new CPGridViewItemTextBoxCell(CPTheme.buttonGuideStyleMedium, "saveAsInput");
        _textBox.getTextView().setKeyboardDelegate(this);
        _textBox.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
        _textBox.getTextView().setText(document.getTitle());

        _textBox.registerGotFocus(new ExecutionBlock() {
            public void invoke() {
                textboxGotFocus();
            }
        });
        _textBox.registerTextChanged(new ExecutionBlock() {
            public void invoke() {
                dashboardNameChanged();
            }
        });
        _textBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            public void invoke() {
                saveIfEnabled();
            }
        });

        CPTextViewManager.register(_textBox.getTextView(), "saveDashboard");
        // The text box takes the stretching center slot, with a width of 200 passed through
        // densify.
        addCenterStretchButton(_textBox, NativeUIUtility.utility().densify(200));

        _saveButton = addRightButton(null, saveAsString, new PointExecutionBlock() {
            public void invoke(int x, int y) {
                save();
            }
        }, CPIconButtonStyle.ACCENT);

    }

    /**
     * Centers the thumbnail vertically at the theme's button-guide size; for example, a height of
     * 60 and a guide of 40 give a top of 10.
     */
    public void sizeChanged(int width, int height) {
        int sizeGuide = ThemeManager.theme().resolveButtonGuide(getButtonSizingGuideName()).getSize();
        measureView(_dynamicThumbnail, 0, (height-sizeGuide)/2, _dynamicThumbnail.getCalculatedWidth(), sizeGuide);
        getCalculatedHeight(width);
        super.sizeChanged(width, height);
    }

    /**
     * Keyboard resizing acts on the modal navigation root rather than on this footer.
     */
    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView) {
        return _item.getModalNavigationRoot();
    }

    void textboxGotFocus() {
        _textBox.getTextView().selectAllText();
    }

    void dashboardNameChanged() {
        updateButtonState();
    }

    private void saveIfEnabled() {
        if (!_saveButton.isDisabled()) {
            save();
        }
    }

    private void save() {
        _success.invoke(_textBox.getTextView().getText());
    }

    /**
     * The button is enabled only when the item allows creating and the name is neither null nor
     * empty; the size is recalculated afterwards.
     */
    public void updateButtonState() {
        boolean enabled = _item.determineCanCreateItem();
        if (enabled) {
            if (CPStringUtility.isNullOrEmpty(_textBox.getTextView().getText())) {
                enabled = false;
            }
        }
        if (enabled) {
            _saveButton.enable();
        } else {
            _saveButton.disable();
        }

        calculateAndTriggerSizeChanged();
    }

}
