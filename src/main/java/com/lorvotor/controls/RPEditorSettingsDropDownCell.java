/*
 * Base settings cell that puts an icon-and-label button at the right of the row and sends its
 * clicks to the overridable buttonClicked hook. Two settings decide whether the button itself is
 * interactive. An ENTIRE_CELL hit area leaves it disabled and mirrors the cell's hover and press
 * state onto it. The editable flag also shows or hides the drop-down indicator.
 * textLabelAreaChanged lays the button out and returns the width left for the label.
 */
package com.lorvotor.controls;

// base cell for controls with drop down buttons
public class RPEditorSettingsDropDownCell extends RPEditorSettingsBaseCell
{
	CPIconLabelButton _button;
	CPGridViewCellItemHitArea _buttonHitArea;
	boolean _buttonIsEditable;

	public RPEditorSettingsDropDownCell(String sizingGuideName)
	{
		super(sizingGuideName);
		_button = new CPIconLabelButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.STANDARD);
		
		_button.setIgnoreDisabledOpacity(true);
		_button.setCursor(CPCursors.DEFAULT);
		_button.addClickHandler(new PointExecutionBlock(){ public void invoke(int x, int y){
			{
				buttonClicked();
			}
		}});
		getContentContainer().addView(_button);

		// Order matters here. When setButtonIsEditable runs, the hit area is still null, so it
		// only shows the indicator. setButtonHitArea(ENTIRE_CELL) then disables the button with a
		// clickable cursor.
		setButtonIsEditable(true);	
		setButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
	}

	public CPIconLabelButton getButton()
	{
		return _button;
	}

	/** @hide */ 
	public CPGridViewCellItemHitArea setButtonHitArea(CPGridViewCellItemHitArea value)
	{
		_buttonHitArea = value;
			
		// The button is enabled only for a hit area other than ENTIRE_CELL on an editable cell. In
		// every other case it is disabled but given a clickable cursor.
		if (_buttonHitArea != CPGridViewCellItemHitArea.ENTIRE_CELL && _buttonIsEditable)
		{
			_button.enable();
		}
		else
		{
			_button.disable();
			_button.setCursor(CPCursors.CLICKABLE);
		}

		return value;

	}

	/** @hide */ 
	public CPGridViewCellItemHitArea getButtonHitArea()
	{
		return _buttonHitArea;
	}

	/** @hide */ 
	protected boolean setButtonIsEditable(boolean value)
	{
		_buttonIsEditable = value;

		if (_buttonIsEditable)
		{
			if (this.getButtonHasDropDownIndicator())
			{
				_button.showDropDownButton();
			}

			// Enabling or disabling here applies only to ITEM_ONLY, so an ENTIRE_CELL button stays
			// disabled whatever the editable flag is.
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

		return value;
	}

	/** @hide */ 
	protected boolean getButtonIsEditable()
	{
		return _buttonIsEditable;
	}

	protected boolean getButtonHasDropDownIndicator()
	{
		return true;
	}

	/** @hide */ 
	protected double getResolveButtonOpacity()
	{
		return 1;
	}

	public void hideDropDown()
	{
		_button.hideDropDownButton();
	}

	public void showDropDown()
	{
		_button.showDropDownButton();
	}

	public void setButtonText(String text)
	{
		_button.setText(text);
		// The text changes the button's width, which feeds into the label width computed in
		// textLabelAreaChanged, so a size change is triggered.
		triggerSizeChanged();
	}

	public void setButtonIcon(int iconColor, PathIcon icon)
	{
		// An iconColor of 0 means no color was given, so the theme foreground color is used.
		if (iconColor == 0)
		{
			// fall back to the theme foreground color
			iconColor = com.lorvotor.controls.ThemeManager.theme().getForegroundColor().getColor();
		}

		_button.setColor(com.lorvotor.controls.ColorUtility.convertToNative(iconColor));
		_button.setIcon(icon);
		_button.update();
	}

	protected void updateInteractionStates(boolean isSelected, boolean isEditing)
	{
		super.updateInteractionStates(isSelected, isEditing);

		// With ENTIRE_CELL the button is disabled, so the cell's hover and press state is pushed
		// onto it so that it looks hovered or pressed together with the cell.
		if (this.getButtonHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
		{
			_button.forceInteractionState(getIsInHoverState(), getIsInMouseDownState());
		}
	}

	public CPViewBase getPopupRelativeView()
	{
		return _button;
	}

	/** @hide */ 
	protected int textLabelAreaChanged(int x, int y, int w, int h)
	{
		super.textLabelAreaChanged(x, y, w, h);

		// Position the button so its centered vertically
		// And "right" aligned horizontally

		// Calculate the size of the button
		_button.calculateSizeToFit();
		int buttonWidth = _button.getCalculatedWidth();
		int buttonHeight = _button.getCalculatedHeight();

		// Get the right edge so we can align to that
		int edge = w;
		int buffer = ThemeManager.theme().getPadding10();
		int cleanHeight = this.getCurrentHeight();

		// x + w - buttonWidth right-aligns the button in the label area, and the y value centers
		// it on the cell height. For example, a cell 60 high and a button 24 high give y = 30 - 12
		// = 18.
		getContentContainer().measureView(_button, x + edge - buttonWidth,
			(cleanHeight / 2) - (buttonHeight / 2), buttonWidth, buttonHeight,
			resolveOpacity(getResolveButtonOpacity(), false));

		// Returns the label width minus the button and padding on both sides. For example, w 300,
		// button 80 and padding 10 give 300 - (80 + 20) = 200.
		return w - (buttonWidth + buffer * 2);
	}

	// input event handlers

	protected void buttonClicked()
	{
	}
}
