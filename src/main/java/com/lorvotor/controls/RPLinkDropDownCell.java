/*
 * Adds an icon-label button, placed flush right, to the linking cell. The button's enabled state
 * comes from two settings, the hit area and the editable flag, and each setter re-applies that
 * state. Popups anchor to the button. When the whole cell is the hit area, the disabled button
 * still copies the cell's hover and press states, so it looks live.
 */
package com.lorvotor.controls;

/**
 * Linking cell with a drop down button placed flush right
 */
public class RPLinkDropDownCell extends RPLinkBaseCell
{
	protected void buttonClicked()
	{
		// hook for subclasses
	}

	public RPLinkDropDownCell(String contextId, String cellIdentifier)
	{
		super(contextId, cellIdentifier);

		// The button is created in the constructor, not in setup(), so it already exists when
		// setButtonIsEditable and setButtonHitArea run just below.
		_button = new CPIconLabelButton(this.getContextId(), this.getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.STANDARD);
		_button.setIgnoreDisabledOpacity(true);
		_button.setCursor(CPCursors.DEFAULT);
		// A click on the button only calls the buttonClicked hook, which does nothing unless a
		// subclass overrides it.
		_button.addClickHandler(new PointExecutionBlock() {
			public void invoke(int pointX, int pointY)
			{
				buttonClicked();
			}
		});
		// Order matters here: setButtonIsEditable(true) runs while the hit area is still
		// __DEFAULT, so it leaves the button enabled state alone. Then ENTIRE_CELL disables the
		// button.
		this.getContentContainer().addView(_button);

		// set default button edit behavior
		this.setButtonIsEditable(true);

		// cells default to no button hit
		this.setButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
	}

	CPIconLabelButton _button;

	public CPIconLabelButton getButton()
	{
		return _button;
	}

	CPGridViewCellItemHitArea _buttonHitArea = CPGridViewCellItemHitArea.__DEFAULT;

	/**
	 * Disables the button when the whole cell takes clicks or the button is not editable, and
	 * keeps the clickable cursor on it; otherwise it enables the button. The editable flag itself
	 * is not changed.
	 */
	public CPGridViewCellItemHitArea setButtonHitArea(CPGridViewCellItemHitArea new_value)
	{
		_buttonHitArea = new_value;
		
		if (new_value == CPGridViewCellItemHitArea.ENTIRE_CELL || !_buttonIsEditable)
		{
			_button.disable();
			_button.setCursor(CPCursors.CLICKABLE);
		}
		else
		{
			_button.enable();
		}

		return new_value;
	}

	public CPGridViewCellItemHitArea getButtonHitArea()
	{
		return _buttonHitArea;
	}

	boolean _buttonIsEditable;

	/**
	 * Shows or hides the drop-down indicator. It changes the button's enabled state only under
	 * ITEM_ONLY; under other hit areas it leaves that state as it is.
	 */
	protected boolean setButtonIsEditable(boolean editable)
	{
		_buttonIsEditable = editable;

		if (editable)
		{
			if (this.getButtonHasDropDownIndicator())
			{
				_button.showDropDownButton();
			}

			if (this.getButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
			{
				_button.enable();
			}
		}
		else
		{
			_button.hideDropDownButton();

			if (this.getButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
			{
				_button.disable();
				_button.setCursor(CPCursors.CLICKABLE);
			}
		}

		return editable;
	}

	protected boolean getButtonIsEditable()
	{
		return _buttonIsEditable;
	}

	/**
	 * Subclasses return false to keep the indicator hidden even when the button is editable.
	 */
	protected boolean getButtonHasDropDownIndicator()
	{
		// for descendants; allow buttons that do not open a popup
		return true;
	}

	public void hideDropDown()
	{
		_button.hideDropDownButton();
	}

	public void showDropDown()
	{
		_button.showDropDownButton();
	}

	public CPViewBase getPopupRelativeView()
	{
		return _button;
	}

	public void setButtonText(String text)
	{
		_button.setText(text);
		// Changing the text changes the button width, so the layout has to run again.
		this.triggerSizeChanged();
	}

	public void setButtonIcon(int color, PathIcon icon)
	{
		int newColor = color;
		// A colour of 0 means "use the theme foreground colour".
		if (newColor == 0)
		{
			newColor = this.getCurrentTheme().getForegroundColor().getColor();
		}

		_button.setColor(ColorUtility.convertToNative(newColor));
		_button.setIcon(icon);
		_button.update();
	}

	protected int textLabelAreaChanged(int xOrigin, int yOrigin, int labelWidth, int labelHeight)
	{
		// The width returned by the base class is not used: both the button position and the
		// returned width below start from the original labelWidth.
		super.textLabelAreaChanged(xOrigin, yOrigin, labelWidth, labelHeight);
		// position buttton flush right
		int marginLeft = xOrigin;
		int buttonWidth = 0;
		
		_button.calculateSizeToFit();
		int totalButtonWidth = _button.getCalculatedWidth();
		int totalButtonHeight = _button.getCalculatedHeight();
		int xPadding = this.getCurrentTheme().getPadding10();
		// Example: x=10, labelWidth 300, button 80 wide gives button x = 10+220 = 230, so its
		// right edge is at 310. It is centred on the cell's current height.
		this.getContentContainer().measureView(_button, marginLeft + (labelWidth - totalButtonWidth), this.getCurrentHeight() / 2 - totalButtonHeight / 2, totalButtonWidth, totalButtonHeight, this.resolveOpacity(this.getResolveButtonOpacity(), false));
		buttonWidth = totalButtonWidth;
		// With padding10 = 10: 300 - (80 + 20) = 200 is left for the label.
		int newLabelWidth = labelWidth - (buttonWidth + xPadding * 2);
		return newLabelWidth;
	}

	/**
	 * Subclasses override this to change the button's opacity; resolveOpacity gets the value.
	 */
	protected double getResolveButtonOpacity()
	{
		return 1;
	}

	protected void updateInteractionStates(boolean withUpdate, boolean performActions)
	{
		super.updateInteractionStates(withUpdate, performActions);

		// In ENTIRE_CELL mode the button is disabled, so it gets hover and press from the cell
		// itself.
		if (this.getButtonHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
		{
			_button.forceInteractionState(this.getIsInHoverState(), this.getIsInMouseDownState());
		}
	}
}
