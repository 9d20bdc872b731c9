/*
 * Places a button, with a drop-down indicator by default, at the right end of a check box cell's
 * label area and forwards its clicks to a settable action. The hit area and the editable flag
 * together decide whether the button is enabled to take clicks itself. Under ENTIRE_CELL the
 * button is disabled, shows a clickable cursor, and copies the cell's hover and press.
 * textLabelAreaChanged positions the button and returns the width left for the label.
 */
package com.lorvotor.controls;

/**
 *  A CPGridViewCell that shows a drop-down button on the right side of the table cell
 *
 */
public class CPGridViewItemDropDownCell extends CPGridViewItemCheckBoxCell
{
	CPIconLabelButton _rightButton;
	boolean _isEditable;
	PointExecutionBlock _rightButtonClickAction;
	CPGridViewCellItemHitArea _rightButtonHitArea;

	public CPGridViewItemDropDownCell(String name, String sizingGuideName) { this(null, name, sizingGuideName); }

	/**
	 * setIsEditable runs while the hit area is still null, so it neither enables nor disables the
	 * button. setRightButtonHitArea(ENTIRE_CELL) then disables it with a clickable cursor.
	 */
	public CPGridViewItemDropDownCell(String contextId, String name, String sizingGuideName)
	{
		super(contextId, name, sizingGuideName);
		_rightButton = createRightButton();
		_rightButton.setIgnoreDisabledOpacity(true);
		_rightButton.setCursor(CPCursors.DEFAULT);
		_rightButton.addClickHandler(new PointExecutionBlock() {public void invoke(int x, int y)
		{
			rightButtonClicked(x, y);
		}});

		this.getContentContainer().addView(_rightButton);

		setIsEditable(true);
		setRightButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
	}
	
	/**
	 * Overridable factory called from this constructor, so a subclass override runs before that
	 * subclass's own fields are initialised.
	 */
	protected CPIconLabelButton createRightButton()
	{
		return new CPIconLabelButton (this.getSizingGuide().getButtonGuide().getName(), this.getButtonStyle());
	}

	protected CPIconButtonStyle getButtonStyle()
	{
		return CPIconButtonStyle.STANDARD;
	}

	public boolean setIsEditable(boolean value)
	{
		_isEditable = value;
		// The button is enabled or disabled here only under ITEM_ONLY; under ENTIRE_CELL it keeps
		// the state setRightButtonHitArea gave it. Turning editing off always hides the indicator
		// and sets a default cursor.
		if (_isEditable)
		{
			if (getButtonHasDropDownIndicator())
			{
				_rightButton.showDropDownButton();
			}
			if (getRightButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
			{
				_rightButton.enable();
			}
		}
		else
		{
			_rightButton.hideDropDownButton();
			if (getRightButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
			{
				_rightButton.disable();
			}
			_rightButton.setCursor(CPCursors.DEFAULT);
		}
			return value;
	}
	public boolean getIsEditable()
	{
		return _isEditable;
	}
	
	public CPIconLabelButton getRightButton()
	{
		return _rightButton;
	}

	public void setButtonText(String text)
	{
		_rightButton.setText(text);
		// Text changes the button's width, so the cell is told its size changed; setButtonIcon
		// only updates the button.
		this.triggerSizeChanged();
	}

	public void setButtonIcon(PathIcon pathIcon)
	{
		_rightButton.setIcon(pathIcon);
		_rightButton.update();
	}

	public void setDropDownButtonClickAction(PointExecutionBlock action)
	{
		_rightButtonClickAction = action;
	}
	
	public CPGridViewCellItemHitArea setRightButtonHitArea(CPGridViewCellItemHitArea value)
	{
		_rightButtonHitArea = value;
			// Enabled only when the hit area is not ENTIRE_CELL and the cell is editable;
			// otherwise it is disabled with a clickable cursor.
			if (_rightButtonHitArea != CPGridViewCellItemHitArea.ENTIRE_CELL && _isEditable)
			{
				_rightButton.enable();
			}
			else
			{
				_rightButton.disable();
				_rightButton.setCursor(CPCursors.CLICKABLE);
			}
			return value;
	}
	public CPGridViewCellItemHitArea getRightButtonHitArea()
	{
		return _rightButtonHitArea;
	}

	@Override
	protected void updateInteractionStates(boolean isInHoverState, boolean isInMouseDownState)
	{
		super.updateInteractionStates(isInHoverState, isInMouseDownState);
		ensureExpansionInteractionState();
	}

	private void ensureExpansionInteractionState()
	{
		// Under ENTIRE_CELL the button copies the cell's hover and press, except that its hover is
		// cleared while the overflow button is hovered.
		if (getRightButtonHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
		{
			if (this.getIsOverflowVisible() && this.getOverFlowButton().getIsInHoverState())
			{
				_rightButton.clearHover();
			}
			else
			{
				_rightButton.forceInteractionState(this.getIsInHoverState(), this.getIsInMouseDownState());
			}
		}
	}

	protected void rightButtonClicked(int x, int y)
	{
		if (_rightButtonClickAction != null)
		{
			_rightButtonClickAction.invoke(x, y);
		}
	}

	/**
	 * Read only by textLabelAreaChanged.
	 */
	boolean _givePriorityToLabel;

	/**
	 * The label keeps its whole width and the button gets what is left.
	 */
	public boolean setGivePriorityToLabel(boolean value)
	{
		_givePriorityToLabel = value;
		return value;
	}

	/**
	 * Sizes the button to fit, right-aligns it in the label area, centres it vertically in the
	 * cell, and returns the label width left after the button and two margins. With label priority
	 * the button shrinks to the space the label leaves, never below 0. For example, area 300,
	 * margin 10, label 200, button 120 gives a button of min(120, 80) = 80 at x+220, and returns
	 * 300-(20+80) = 200.
	 */
	protected int textLabelAreaChanged(int labelAreaX, int y, int labelAreaWidth, int height)
	{
		_rightButton.calculateSizeToFit();
		int buttonWidth = _rightButton.getCalculatedWidth();
		int buttonHeight = _rightButton.getCalculatedHeight();
		int labelMargin = ThemeManager.theme().getPadding10();
		if (_givePriorityToLabel)
		{
			getTextLabel().calculateSizeToFit();
			buttonWidth = Math.max(0, Math.min(buttonWidth, labelAreaWidth - labelMargin * 2 - getTextLabel().getCalculatedWidth()));
		}
		this.getContentContainer().measureView(_rightButton, labelAreaX + (labelAreaWidth - buttonWidth), (this.getCurrentHeight() / 2) - (buttonHeight / 2), buttonWidth, buttonHeight, getResolveRightButtonOpacity());

		return labelAreaWidth - (labelMargin * 2 + buttonWidth);
	}

	protected boolean getButtonHasDropDownIndicator()
	{
		return true;
	}

	/**
	 * Opacity passed to measureView when the button is placed; subclasses override it.
	 */
	protected double getResolveRightButtonOpacity()
	{
		return 1.0;
	}
}
