/*
 * Draws a grid header cell whose label button shows whether its column is sorted, with a thin
 * divider along the bottom edge. Subclasses report the sort state through resolveSortOrder, and
 * dataSet turns that state into an ascending or descending drop-down icon and a bold label, or
 * hides the icon. The cell, not the button, handles clicks and passes itself to the action set
 * through registerAction. Layout centers the button vertically and, when it has no text,
 * horizontally as well.
 */
package com.lorvotor.controls;

public class EMSortingGridHeaderCell extends CPGridViewItemCellBase
{
	public
		EMSortingGridHeaderCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		setCornerRadius(0.0);

		// The button is disabled so the cell receives the clicks. It keeps full opacity and a
		// clickable cursor, and mirrors the cell's hover and press states through
		// updateInteractionStates.
		_button = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_button.disable();
		_button.setIgnoreDisabledOpacity(true);
		_button.setCursor(CPCursors.CLICKABLE);

		getContentContainer().addView(_button);

		_sep = new CPViewBase();
		_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		getContentContainer().addView(_sep);
	}

	protected int resolveSortOrder()
	{
		// 0 ascending, 1 descending, anything else unsorted; subclasses override
		return -1;
	}

	/**
	 * Places the divider in the bottom border-width strip. For example, with height 40 and a
	 * border width of 1, it sits at y 39 with height 1, across the full width.
	 */
	@Override public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int sw = ThemeManager.theme().getBorderWidth1();

		getContentContainer().measureView(_sep, 0, height - sw, width, sw, 1.0);
	}

	CPViewBase _sep;

	/**
	 * Runs after data is bound. Both sorted states re-show the drop-down, swap its icon, bold the
	 * font and call update. Unsorted clears the font override and label opacity and hides the
	 * drop-down.
	 */
	@Override protected void dataSet()
	{
		super.dataSet();

		int sortOrder = resolveSortOrder();

		if (sortOrder == 0)
		{
			_button.showDropDownButton();

			_button.setDropDownIcon(EMIcons.icons().getSortAscSingleIcon());

			_button.setFont(ThemeManager.theme().getBoldFont());
			_button.setOverrideLabelOpacity(1.0);
			_button.update();
		}
		else if (sortOrder == 1)
		{
			_button.showDropDownButton();
			_button.setDropDownIcon(EMIcons.icons().getSortDescSingleIcon());

			_button.setFont(ThemeManager.theme().getBoldFont());
			_button.setOverrideLabelOpacity(1.0);

			_button.update();
		}
		else
		{
			_button.setFont(null);
			_button.setOverrideLabelOpacity(0.0);
			_button.hideDropDownButton();
		}
	}

	ObjectBlock _buttonAction;

	public void registerAction(ObjectBlock action)
	{
		_buttonAction = action;
	}

	CPIconLabelButton _button;

	@Override protected boolean getSupportsFixedBorderShadow()
	{
		return true;
	}
	/**
	 * Resets the cursor, which the constructor had set to clickable.
	 */
	@Override public void disable()
	{
		super.disable();
		_button.setCursor(CPCursors.DEFAULT);
	}
	@Override protected void updateInteractionStates(boolean highlighted, boolean pressed)
	{
		super.updateInteractionStates(highlighted, pressed);

		_button.forceInteractionState(highlighted, pressed);
	}

	@Override protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
	@Override protected boolean getSupportsEdgePadding()
	{
		return false;
	}

	/**
	 * The action is copied to a local before the null check and is invoked with this cell as its
	 * argument.
	 */
	@Override protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		ObjectBlock action = _buttonAction;

		if (action != null)
		{
			action.invoke(this);
		}
	}

	public CPIconLabelButton getButton()
	{
		return _button;
	}

	public void setText(String value)
	{
		_button.setText(value);
	}
	public void setIcon(PathIcon value)
	{
		_button.setIcon(value);
	}

	/**
	 * The button is sized to fit, then clamped to the area's width. Without text it is centered.
	 * For example, pageX 10, width 100 and button width 24 give x = 10 + 50 - 12 = 48; with text
	 * it starts at pageX.
	 */
	@Override protected void layoutCenterContentArea(int pageX, int width, int height, CPItemLayoutGuide guide)
	{
		super.layoutCenterContentArea(pageX, width, height, guide);

		_button.calculateSizeToFit();
		int w = _button.getCalculatedWidth();
		int h = _button.getCalculatedHeight();

		int x = pageX;
		int y = height / 2 - h / 2;

		if (!_button.getHasText())
		{
			x = pageX + width / 2 - w / 2;
		}

		w = Math.min(w, width);

		getContentContainer().measureView(_button, x, y, w, h, 1.0);
	}

	@Override public boolean getHasCenterContentArea()
	{
		return true;
	}
}
