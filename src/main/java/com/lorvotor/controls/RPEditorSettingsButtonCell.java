/*
 * A settings grid cell whose content is a single icon-and-label button, configured from an
 * RPEditorSettingsInfo each time data is set. The constructor builds the button through the
 * overridable createLeftButton and routes its clicks to leftButtonClicked. leftButtonClicked runs
 * the action that dataSet installs, which hands the info to its itemClickedAction. The editable
 * flag and the hit area together decide whether the button is enabled. With the ENTIRE_CELL hit
 * area the button stays disabled, and its hover and pressed look is copied from the cell in
 * updateInteractionStates. textLabelAreaChanged sizes the button to its content and centres it
 * vertically.
 */
package com.lorvotor.controls;

public class RPEditorSettingsButtonCell extends RPEditorSettingsBaseCell
{
    // <editor-fold desc="Constructor">

    public RPEditorSettingsButtonCell(String name)
    {
        super(name);

        // Called from the constructor, so an override of createLeftButton or getButtonStyle runs
        // before the subclass's own field initializers.
        _leftButton = createLeftButton();

        _leftButton.setIgnoreDisabledOpacity(true);
        _leftButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				RPEditorSettingsButtonCell.this.leftButtonClicked(x, y);
			}
        });

        getContentContainer().addView(_leftButton);

        // setIsEditable runs while the hit area is still null, so neither of its ITEM_ONLY
        // branches applies. The next line, with the cell editable, then enables the button.
        setIsEditable(true);
        setLeftButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
        setDisableBackgroundHighlights(true);
    }

    public RPEditorSettingsButtonCell(String contextId, String name)
    {
        this(name);
        _contextId = contextId;
    }

    // </editor-fold>

    // <editor-fold desc="Properties">

    CPIconLabelButton _leftButton;

    boolean _isEditable;

    PointExecutionBlock _leftButtonClickAction;

    // </editor-fold>

    // <editor-fold desc="Methods">

    protected void dataSet()
    {
        // The click action created at the end of dataSet reads info through this holder, which it
        // captures as an effectively final local.
        class DataSetState
        {
            public RPEditorSettingsInfo info;
        }

        DataSetState state = new DataSetState();

        super.dataSet();

        state.info = (RPEditorSettingsInfo)getData();

        if (state.info.displayNameLocalizationKey != null)
        {
            setButtonText(NativeEMLocalizeUtil.localize(state.info.displayNameLocalizationKey));
        }

        // A colour value of 0 means no colour is given, and the button keeps its current colour.
        if (state.info.displayColor != 0)
        {
            setButtonColor(state.info.displayColor);
        }

        // _isBordered is recorded here because textLabelAreaChanged uses it to shift a
        // non-bordered button left.
        if (state.info.buttonStyle != CPIconButtonStyle.BORDERED) {
            _leftButton.changeButtonStyle(state.info.buttonStyle);
            _isBordered = false;
        }
        else {
            _isBordered = true;
        }

        if (state.info.displayIcon != null)
        {
            setButtonIcon(state.info.displayIcon);
        }

        // The button carries the display name, so the cell's own text label is never shown.
        getTextLabel().setIsHidden(true);

        // isDisabled takes precedence. The button is enabled only when the cell is editable and
        // uses the ITEM_ONLY hit area. Otherwise its enabled state is left as earlier calls set
        // it, which keeps it disabled for ENTIRE_CELL.
        if (state.info.isDisabled)
        {
            _leftButton.disable();
        }
        else if (_isEditable && getLeftButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
        {
            _leftButton.enable();
        }

        _leftButton.update();

        // The action ignores the click coordinates and passes the info to its itemClickedAction.
        // Each dataSet replaces the action, so a reused cell always calls back with its current
        // info.
        setButtonClickAction(new PointExecutionBlock() {
			@Override
			public void invoke(int sender, int point) {
				 state.info.itemClickedAction.invoke(state.info);
			}
        });
    }

    protected CPIconLabelButton createLeftButton()
    {
        return new CPIconLabelButton(getSizingGuide().getButtonGuide().getName(), getButtonStyle());
    }

    protected CPIconButtonStyle getButtonStyle()
    {
        return CPIconButtonStyle.BORDERED;
    }

    /**
     * When not editable, the drop-down indicator is hidden. For ITEM_ONLY the button is disabled
     * but keeps the clickable cursor. The given value is returned.
     */
    protected boolean setIsEditable(boolean value)
    {
        _isEditable = value;

        if (_isEditable)
        {
            if (getButtonHasDropDownIndicator())
            {
                _leftButton.showDropDownButton();
            }

            if (getLeftButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
            {
               _leftButton.enable();
            }
        }
        else
        {
            _leftButton.hideDropDownButton();

            if (getLeftButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
            {
                _leftButton.disable();
                _leftButton.setCursor(CPCursors.CLICKABLE);
            }
        }

        return value;
    }

    protected boolean getIsEditable()
    {
        return _isEditable;
    }

    public void setButtonText(String value)
    {
        _leftButton.setText(value);
        // A new text changes the button's width, so the cell is asked to lay out again. An icon
        // change only redraws the button.
        triggerSizeChanged();
    }

    public void setButtonIcon(PathIcon value)
    {
        _leftButton.setIcon(value);
        _leftButton.update();
    }

    public void setButtonColor(int value)
    {
        _leftButton.setColor(ColorUtility.convertToNative(value));
        _leftButton.setIconColor(ColorUtility.convertToNative(value));

        _leftButton.update();
        triggerSizeChanged();
    }

    public void setButtonClickAction(PointExecutionBlock value)
    {
        _leftButtonClickAction = value;
    }

    CPGridViewCellItemHitArea _leftButtonHitArea;

    /**
     * ENTIRE_CELL, or a non-editable cell, disables the button and keeps the clickable cursor, so
     * the whole row takes the click. Every other case enables it.
     */
    public CPGridViewCellItemHitArea setLeftButtonHitArea (CPGridViewCellItemHitArea value)
    {
        _leftButtonHitArea = value;

        if (value == CPGridViewCellItemHitArea.ENTIRE_CELL || !_isEditable)
        {
            _leftButton.disable();
            _leftButton.setCursor(CPCursors.CLICKABLE);
        }
        else
        {
            _leftButton.enable();
        }

        return value;
    }

    public CPGridViewCellItemHitArea getLeftButtonHitArea()
    {
        return _leftButtonHitArea;
    }

    protected void updateInteractionStates(boolean isAreaHovered, boolean isAreaPressed)
    {
        super.updateInteractionStates(isAreaHovered, isAreaPressed);

        ensureExpansionInteractionState();
    }

    private void ensureExpansionInteractionState()
    {
        // Only for ENTIRE_CELL: the cell's hover and pressed state is mirrored onto the button. If
        // the overflow button is hovered, the button's hover is cleared so the two are not
        // highlighted together.
        if (getLeftButtonHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
        {
            if (getIsOverflowVisible() && getOverFlowButton().getIsInHoverState())
            {
                _leftButton.clearHover();
            }
            else
            {
                _leftButton.forceInteractionState(getIsInHoverState(), getIsInMouseDownState());
            }
        }
    }

    boolean _isBordered;

    protected void leftButtonClicked(int sender, int point)
    {
        if (_leftButtonClickAction != null)
        {
            _leftButtonClickAction.invoke(sender, point);
        }
    }

    /**
     * Sizes the button to its content and returns the width left for other content. Example:
     * areaWidth 300, padding 10 and a 120-wide button give 300 - (20 + 120) = 160.
     */
    protected int textLabelAreaChanged(int areaX, int areaY, int areaWidth, int areaHeight)
    {
        _leftButton.calculateSizeToFit();

        int desiredWidth = _leftButton.getCalculatedWidth();
        int desiredHeight = _leftButton.getCalculatedHeight();

        int buttonEdgePadding = ThemeManager.theme().getPadding10();

        // A non-bordered button is moved left by half its horizontal inset plus the label edge
        // padding, so its text lines up with the area edge. A bordered button gets no shift.
        int vInset = _isBordered ? 0 : _leftButton.getHInset() / 2 + _leftButton.getSizingGuide().getLabelEdgePadding();

        int remainingWidth = areaWidth - (buttonEdgePadding * 2 + desiredWidth);

        // The y position centres the button on the whole cell height. Example: cell height 48 and
        // button height 32 give 24 - 16 = 8.
        getContentContainer().measureView(_leftButton, areaX - vInset, getCurrentHeight() / 2 - desiredHeight / 2, desiredWidth, desiredHeight, getResolveLeftButtonOpacity());

        return remainingWidth;
    }

    /**
     * A hook for subclasses: returning true makes setIsEditable show the drop-down indicator.
     */
    protected boolean getButtonHasDropDownIndicator()
    {
        return false;
    }

    protected double getResolveLeftButtonOpacity()
    {
        return 1;
    }

    // </editor-fold>
}
