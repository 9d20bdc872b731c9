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
	 * The row shows the title of the sub-item's view item.
	 */
	@Override
	protected void dataSet()
	{
		super.dataSet();
		EMPrimaryNavigationSubitem item = getItem();
		if (item != null && item.getViewItem() != null)
		{
			getTextLabel().setText(item.getViewItem().getTitle());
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
