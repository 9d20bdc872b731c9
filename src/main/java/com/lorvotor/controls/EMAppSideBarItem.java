package com.lorvotor.controls;

/**
 * A row of the app's side bar (the secondary navigation column); its data is the
 * EMPrimaryNavigationSubitem it shows.
 */
public class EMAppSideBarItem extends CPGridViewItemCell
{
	boolean _supportsDragAndReorder;
	boolean _ignoreItemSelection;

	public EMAppSideBarItem(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
	}

	public EMPrimaryNavigationSubitem getItem()
	{
		return (EMPrimaryNavigationSubitem)getData();
	}

	/**
	 * The row shows its view item's title; a row without one (a placeholder) its alternate text.
	 */
	@Override
	protected void dataSet()
	{
		super.dataSet();
		EMPrimaryNavigationSubitem item = getItem();
		if (item != null)
		{
			getTextLabel().setText(item.getViewItem() != null ? item.getViewItem().getTitle() : item.getAlternateText());
		}
	}

	public void setSupportsDragAndReorder(boolean value)
	{
		_supportsDragAndReorder = value;
	}

	@Override
	protected boolean getSupportsReordering()
	{
		return _supportsDragAndReorder;
	}

	/**
	 * A row that ignores item selection (an empty-state row) never shows as selected.
	 */
	public void setIgnoreItemSelection(boolean value)
	{
		_ignoreItemSelection = value;
	}

	@Override
	public void setSelected(boolean isSelected, boolean animated)
	{
		super.setSelected(isSelected && !_ignoreItemSelection, animated);
	}
}
