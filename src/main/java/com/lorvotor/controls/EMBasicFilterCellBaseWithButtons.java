/*
 * Filter cell with plus, choose, clear and editor buttons, showing a subset that depends on
 * whether filter items exist and on sidebar mode. ensureStates picks the visible buttons and the
 * background on every size change and whenever the background flag is set. textLabelAreaChanged
 * places the visible choose or editor button and returns the width left for the label. The clear
 * button empties the items and notifies listeners. Subclasses supply the editor button through
 * createEditorButton.
 */
package com.lorvotor.controls;

public abstract class EMBasicFilterCellBaseWithButtons extends EMBasicFilterCellBase
{
    CPIconButton _plusButton;
    CPIconLabelButton _chooseButton;
    CPIconButton _clearButton;
    CPIconButton _editorButton;

    /**
     * Read through getAdjustBackgroundColorBasedOnButtonState; it stays false until the
     * constructor's last step sets it to true.
     */
    boolean _adjustBackgroundColorBasedOnButtonState;
    boolean _sideBarMode;

    public EMBasicFilterCellBaseWithButtons(ExecutionBlock updatedBlock)
    {
        super(updatedBlock);

        this._plusButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        // The button is disabled, yet setIgnoreDisabledOpacity and the clickable cursor keep it
        // looking active; choose and editor buttons are set up the same way.
        this._plusButton.disable();
        this._plusButton.setIgnoreDisabledOpacity(true);
        this._plusButton.setCursor(CPCursors.CLICKABLE);
        this._plusButton.setIcon(EMIcons.icons().getPlusIcon());
        this.getContentContainer().addView(this._plusButton);

        this.setIconRestOpacity(ThemeManager.theme().getRestOpacity());

        this._chooseButton = new CPIconLabelButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        this._chooseButton.disable();
        this._chooseButton.setIgnoreDisabledOpacity(true);
        this._chooseButton.setCursor(CPCursors.CLICKABLE);
        this._chooseButton.showDropDownButton();
        this._chooseButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseNoEllipsis));
        this.getContentContainer().addView(this._chooseButton);

        this._clearButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        this._clearButton.setIcon(EMIcons.icons().getCloseCircleIcon());
        this._clearButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                // Base clear relayouts without notifying, so notifyUpdated is called explicitly
                // afterwards.
                EMBasicFilterCellBaseWithButtons.this.clear();
                EMBasicFilterCellBaseWithButtons.this.notifyUpdated();
            }
        });
        this.getContentContainer().addView(this._clearButton);

        this.setIconRestOpacity(ThemeManager.theme().getRestOpacity());

        this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this.setBorderWidth(ThemeManager.theme().getBorderWidth1());

        // This runs inside the constructor, so a subclass override sees its own fields before
        // their initializers have run.
        this._editorButton = this.createEditorButton();
        this._editorButton.disable();
        this._editorButton.setIgnoreDisabledOpacity(true);
        this._editorButton.setCursor(CPCursors.CLICKABLE);

        this.getContentContainer().addView(this._editorButton);

        // This also runs ensureStates; with no items set yet the cell starts empty, with only plus
        // visible (choose in sidebar mode) on the main background.
        this.setAdjustBackgroundColorBasedOnButtonState(true);
    }

    public EMBasicFilterCellBaseWithButtons(String contextId, ExecutionBlock updatedBlock)
    {
        this(updatedBlock);
        _contextId = contextId;
    }

    protected void switchToSideBarMode()
    {
        // Hides the label and the plus button; when the cell is empty, ensureStates then shows
        // choose in place of plus.
        this._sideBarMode = true;

        this.getTextLabel().setIsHidden(true);

        this._plusButton.setIsHidden(true);
    }

    protected abstract CPIconButton createEditorButton();

    /**
     * Sizes the editor button for the cell's height; subclasses with buttons that wrap override.
     */
    protected void askEditorButtonToCalculateSize(int heightConstraint)
    {
        this._editorButton.calculateSizeToFit();
    }

    protected CPIconButton getEditorButton()
    {
        return this._editorButton;
    }

    protected CPViewBase resolveButton()
    {
        // The editor button is chosen whenever it is visible, which ensureStates allows only while
        // items exist; otherwise plus in normal mode and choose in sidebar mode.
        if (this._editorButton.getIsHidden() == true)
        {
            return this._sideBarMode == false ? this._plusButton : this._chooseButton;
        }
        else
        {
            return this._editorButton;
        }
    }

    protected int textLabelAreaChanged(int x, int y, int width, int height)
    {
        int result = width;

        // The choose button is used when the editor is hidden; in normal mode it is hidden too, so
        // nothing is placed and the full width is returned.
        CPIconButton btn = this._editorButton.getIsHidden() ? this._chooseButton : this._editorButton;

        if (btn.getIsHidden() == false)
        {
            if (btn == this._editorButton)
            {
                this.askEditorButtonToCalculateSize(height);
            }
            else
            {
                btn.calculateSizeToFit();
            }
            int btnWidth = btn.getCalculatedWidth();
            int btnHeight = btn.getCalculatedHeight();

            // Right-aligned normally, left-aligned in sidebar mode, and centred vertically; x 10,
            // width 200, button width 40 gives x 170, and height 48 with button height 32 gives y
            // 8.
            int btnX = this._sideBarMode == false ? x + width - btnWidth : x;

            this.getContentContainer().measureView(btn, btnX, height / 2 - btnHeight / 2, btnWidth, btnHeight, 1.0);

            // The label loses the button width plus one padding; 200 minus 40 minus the padding.
            result = result - btnWidth - ThemeManager.theme().getPadding10();
        }

        return result;
    }

    protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(x, y, layoutGuide);

        this.layoutButton(this._plusButton, 0, false, false, x, y, layoutGuide);
        // Plus and clear share slot 0; ensureStates hides plus whenever clear is shown, so they
        // never overlap.
        this.layoutButton(this._clearButton, 0, false, false, x, y, layoutGuide);
    }

    public int getNumberOfItemsInRightContentArea()
    {
        return 1;
    }

    public boolean getHasRightContent()
    {
        return true;
    }

    protected void updateInteractionStates(boolean isCellSelected, boolean isChoiceSelected)
    {
        super.updateInteractionStates(isCellSelected, isChoiceSelected);

        // While clear is hovered or pressed, the other buttons are forced to rest so the cell
        // highlight does not appear on them.
        if (this._clearButton.getIsInHoverState() == true || this._clearButton.getIsInMouseDownState() == true)
        {
            this._plusButton.forceInteractionState(false, false);
            this._editorButton.forceInteractionState(false, false);
            this._chooseButton.forceInteractionState(false, false);
        }
        else
        {
            this._plusButton.forceInteractionState(isCellSelected, isChoiceSelected);
            this._editorButton.forceInteractionState(isCellSelected, isChoiceSelected);
            this._chooseButton.forceInteractionState(isCellSelected, isChoiceSelected);
        }
    }

    public void sizeChanged(int width, int height)
    {
        // States are set before layout so hidden buttons are not placed and the label width is
        // right.
        this.ensureStates(this.isDirty());
        super.sizeChanged(width, height);
    }

    protected void ensureStates(boolean isDirty)
    {
        // With the flag off the item background is always used; with it on, dirty cells get the
        // item background and empty ones the main background.
        if (this.getAdjustBackgroundColorBasedOnButtonState() == false)
            this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        if (isDirty == true)
        {
            this._clearButton.setIsHidden(false);
            this._plusButton.setIsHidden(true);
            this._chooseButton.setIsHidden(true);

            if (this.getAdjustBackgroundColorBasedOnButtonState())
                this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }
        else
        {
            this._clearButton.setIsHidden(true);
            this._plusButton.setIsHidden(this._sideBarMode == true);
            this._chooseButton.setIsHidden(this._sideBarMode == false);

            if (this.getAdjustBackgroundColorBasedOnButtonState())
                this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        }

        // The editor button shows only while filter items exist.
        this._editorButton.setIsHidden(isDirty == false);
    }

    public int getCalculatedHeight()
    {
        return getSizingGuide().getHeight();
    }

    public void showBorder(boolean value)
    {
        if (value == true)
        {
            this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
            this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        }
        else
        {
            this.setBorderWidth(0);
        }

    }

    public boolean setAdjustBackgroundColorBasedOnButtonState(boolean newValue)
    {
        this._adjustBackgroundColorBasedOnButtonState = newValue;
        // Setting the flag reapplies visibility and background at once instead of waiting for the
        // next size change.
        ensureStates(this.isDirty());

        return newValue;
    }

    public boolean getAdjustBackgroundColorBasedOnButtonState()
    {
        return this._adjustBackgroundColorBasedOnButtonState;
    }

    public boolean canBeRecycled()
    {
        return false;
    }
}
