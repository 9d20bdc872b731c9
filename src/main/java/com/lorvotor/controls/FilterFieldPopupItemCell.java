/*
 * setItem shows the filter icon only for a selected item, then reprocesses the item and resizes
 * the cell. The right content area has two slots: slot 0 holds the arrow and slot 1 the filter
 * icon, and the base layout runs after both are placed. The built-in selected view is turned off,
 * so the filter icon is the only selection mark.
 */
package com.lorvotor.controls;

/**
 * Popup list cell showing a right arrow action icon and, when the item is
 * selected, a filter icon.
 */
public class FilterFieldPopupItemCell extends CPPopupListViewCell
{
	PathIconView _actionIconView;
	/**
	 * Created when the field is initialised, so the constructor can set it up before the arrow
	 * view exists.
	 */
	PathIconView _selectedIconView = new PathIconView();
	FilterFieldPopupItem _item;

	public FilterFieldPopupItemCell(String reuseIdentifier)
	{
		super(reuseIdentifier);
		_selectedIconView.setIcon(EMIcons.icons().getFilterIcon());
		_selectedIconView.outlineOnly = false;
		_selectedIconView.setIconColor(ThemeManager.theme().getAccentColor().getNative());
		_selectedIconView.setIsHidden(true);
		addView(_selectedIconView);
		_actionIconView = new PathIconView();
		PathIconView pathIconView = _actionIconView;
		pathIconView.setIcon(UIPathIcons.icons().getRightArrowIcon());
		pathIconView.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_actionIconView);
	}

	@Override
	public void setItem(CPPopupListItemBase value)
	{
		super.setItem(value);
		// The cast means this cell works only with FilterFieldPopupItem items; any other item
		// throws ClassCastException.
		_item = (FilterFieldPopupItem) value;

		if (value.isSelected)
		{
			PathIconView pathIconView = _selectedIconView;
			pathIconView.setIsHidden(false);
			// The icon is rendered only on the path where it becomes visible.
			pathIconView.render(false);
		}
		else
		{
			_selectedIconView.setIsHidden(true);
		}

		processItem(value);
		// Resizing at the current size runs layout again after the icon's visibility changes.
		sizeChanged(getCurrentWidth(), getCurrentHeight());
	}
	
	@Override
	protected boolean getSupportsSelectedView()
	{
		return false;
	}

	@Override
	public boolean getHasRightContent()
	{
		return true;
	}

	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		// Matches the two icons placed in layoutRightContentArea.
		return 2;
	}

	@Override
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutGuide)
	{
		layoutIcon(_actionIconView, 0, contentIndex, rightArea, layoutGuide);
		layoutIcon(_selectedIconView, 1, contentIndex, rightArea, layoutGuide);
		super.layoutRightContentArea(contentIndex, rightArea, layoutGuide);
	}
}
