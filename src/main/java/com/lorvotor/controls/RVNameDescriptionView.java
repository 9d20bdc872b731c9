/*
 * Edits a name and a description in a popup. The constructor builds a header label, two text cells
 * and a button area, then loadValues fills the cells and hooks their change events. Each edit
 * re-runs hasChangesAndIsValid, so the Done button is enabled only while the name is non-blank and
 * at least one of the two texts differs from its starting value. Done, or Enter in the name field,
 * hands both current texts to the update block and closes the popup; Cancel closes without calling
 * the block. The delegate methods set focus after the popup shows and clear it after it closes,
 * and close needs the id stored by setPopupId.
 */
package com.lorvotor.controls;

public class RVNameDescriptionView extends CPViewBase implements CPPopupViewDelegate {
    private String _popupId;
    /**
     * Receives (name, description) when the user confirms; it is never called on the cancel path.
     */
    private DoubleStringBlock _updateBlock;
    /**
     * Starting values that the current texts are compared against to decide whether anything
     * changed.
     */
    private String _originalTitle;
    private String _originalDescription;

    private CPLabel _titleLabel;
    private CPGridViewItemTextBoxCell _nameTextBox;
    private CPGridViewItemTextBoxCell _descriptionTextBox;
    private CPButtonAreaView _buttonArea;
    private CPIconLabelButton _cancelButton;
    private CPIconLabelButton _doneButton;

    public RVNameDescriptionView(String title, String description, DoubleStringBlock updateBlock, String headerText)
    {
        this._updateBlock = updateBlock;
        this._originalTitle = title;
        this._originalDescription = description;

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        this._titleLabel = new CPLabel();
        this._titleLabel.setText(headerText);
        // A blank header hides the label, and both the layout and the popup height shrink to
        // match.
        this._titleLabel.setIsHidden(CPStringUtility.isBlank(headerText));
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.addView(this._titleLabel);

        _nameTextBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleLarge, "dashboardName");
        _nameTextBox.getTextView().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
        this.addView(_nameTextBox);

        _descriptionTextBox = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleLarge, "dashboardDescription");
        _descriptionTextBox.setIcon(EMIcons.icons().getDescriptionIcon());
        _descriptionTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataDescriptionHint));
        _descriptionTextBox.topAligned = true;
        this.addView(_descriptionTextBox);

        _buttonArea = new CPButtonAreaView();
        _buttonArea.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _buttonArea.setButtonSizingGuideName(CPTheme.buttonGuideStyleSmall);
        this.addView(_buttonArea);

        _cancelButton = this._buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                close(true);
            }
        }, CPIconButtonStyle.BORDERED);

        _doneButton = this._buttonArea.addRightButton(EMIcons.icons().getDoneColorlessIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                doneButtonPressed();
            }
        }, CPIconButtonStyle.ACCENT);

        // Starts disabled because the texts still equal the originals; only text-change events can
        // enable it.
        _doneButton.disable();

        loadValues();
    }

    private void close(boolean removeFromParent) {
        CPPopupManager.closePopup(this.getPopupId(), removeFromParent);
    }

    private void doneButtonPressed() {
        // The texts are passed exactly as read, with no trimming.
        this._updateBlock.invoke(_nameTextBox.getText(), _descriptionTextBox.getText());
        this.close(true);
    }

    private boolean hasChangesAndIsValid()
    {
        String resultTitle = _nameTextBox.getText();
        String resultDescription = _descriptionTextBox.getText();

        // A blank name is never valid, even if the description changed.
        if(CPStringUtility.isBlank(resultTitle))
        {
            return false;
        }

        // Example: with originals "Sales" and "", leaving the name and typing "Q1" as the
        // description gives true; putting the description back to "" gives false again.
        return !CPStringUtility.areStringsEqual(resultTitle, _originalTitle) || !CPStringUtility.areStringsEqual(resultDescription, _originalDescription);
    }

    private void updateDoneButton()
    {
        if(hasChangesAndIsValid())
        {
            this.enableDone();
        }
        else
        {
            this.disableDone();
        }        
    }

    /**
     * The texts are set before the listeners are registered, so filling in the originals cannot
     * run updateDoneButton and Done stays disabled.
     */
    private void loadValues() {
        this._nameTextBox.setText(_originalTitle);
        this._descriptionTextBox.setText(_originalDescription);

        this._nameTextBox.getTextView().registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                updateDoneButton();
            }
        });
        this._nameTextBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                handleEnterKeyOnName();
            }
        });
        // The description cell registers on the cell itself, while the name registers on its inner
        // text view; both lead to the same check.
        this._descriptionTextBox.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                updateDoneButton();
            }
        });
    }

    /**
     * Enter submits only under the same condition that enables Done, so it never sends an
     * unchanged or blank name.
     */
    private void handleEnterKeyOnName()
    {
        if (hasChangesAndIsValid()) {
            this.doneButtonPressed();
        }
    }

    /**
     * Returns the value it stores; close reads it back to tell the popup manager which popup to
     * dismiss.
     */
    public String setPopupId(String value)
    {
        this._popupId = value;
        return value;
    }
    public String getPopupId()
    {
        return this._popupId;
    }
    public void popupClosing() {        
    }
    /**
     * Focuses the name and selects all of its text, so typing replaces the current name.
     */
    public void popupFinishedShowing() {
        this.setFocus();
    }

    public void cleanupAfterPopupCloses() {
        this.clearFocus();
    }

    public void setFocus() {
        this._nameTextBox.getTextView().setFocus();
        this._nameTextBox.getTextView().selectAllText();
    }

    public void clearFocus() {
        this._nameTextBox.getTextView().clearFocus();
    }

    public int getCalculatedWidth() {
        return ThemeManager.theme().getMessageBoxWidth(); //popup width
    }
    public int getCalculatedHeight() {
        int height = NativeUIUtility.utility().densify(230);
        // With the header hidden, the name field starts at padding5 instead of smallHitSize, so
        // the popup sheds exactly that difference; e.g. with smallHitSize 40 and padding5 5, 35
        // comes off the densified 230.
        return _titleLabel.getIsHidden() ? height - (ThemeManager.theme().getSmallHitSize() - ThemeManager.theme().getPadding5()) : height;
    }

    /**
     * Toggling Done also asks for a new layout pass.
     */
    protected void enableDone() {
        this._doneButton.enable();
        this.triggerSizeChanged();
    }

    protected void disableDone() {
        this._doneButton.disable();
        this.triggerSizeChanged();
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int smallHitSize = ThemeManager.theme().getSmallHitSize();

        // title label
        int titleTop = _titleLabel.getIsHidden() ? ThemeManager.theme().getPadding5() : smallHitSize;
        // titleTop is the height of the top band: the label is centered vertically inside it, at
        // titleTop/2 minus half its own height, and the name cell starts right below it.
        if(!_titleLabel.getIsHidden())
        {
            _titleLabel.calculateSizeToFit();
            measureView(_titleLabel, ThemeManager.theme().getPadding15(), (titleTop / 2) - (_titleLabel.getCalculatedHeight() / 2), width - ThemeManager.theme().getPadding15(), _titleLabel.getCalculatedHeight());
        }
        

        // name/title field
        int padding = ThemeManager.theme().getPadding10();
        int cellTop = titleTop;
        // The name cell is inset by padding10 on each side and is one small hit size tall.
        measureView(_nameTextBox, padding, cellTop, width - (2 * padding), smallHitSize);

        // description text box
        int descriptionTop = cellTop + smallHitSize + ThemeManager.theme().getPadding5();
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        // The description takes the height left between the name cell and the button area, less a
        // padding10 gap; e.g. with height 230, descriptionTop 85 and a button area of 50, it gets
        // 85.
        int descriptionHeight = height - descriptionTop - ThemeManager.theme().getPadding10() - buttonAreaHeight;

        measureView(_descriptionTextBox, padding, descriptionTop, width - (2 * padding), descriptionHeight);

        int padding2 = ThemeManager.theme().getPadding10();
        // The button area spans the full width and is pinned to the bottom edge.
        measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);
    }
}
