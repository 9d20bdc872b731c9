package com.lorvotor.controls;

/**
 * A cell used to display a visualization action within a popup control.
 * 
 */
public class TooltipActionPopupViewCell extends CPPopupListViewCellBase
{	
	/**
	 * Initializes a new instance of the TooltipActionPopupViewCell class.
	 * @param reuseIdentifier A String used to identify an item being created.
	 * 
	 */
	public TooltipActionPopupViewCell(String reuseIdentifier, PathIcon icon)
	{
		super(reuseIdentifier);
		this.setIcon(icon);
	}
	
	/**
	 * The selected item in the list
	 */
	TooltipActionPopupItem _listItem;

	/**
	 * Processes a specific item into the cell, to draw on the popup list view.
	 */
	@Override
	protected void processItem(CPPopupListItemBase item)
	{
		super.processItem(item);
		
		// Assumes the list only hands this cell TooltipActionPopupItem instances; any other item
		// type makes the cast throw.
		_listItem = (TooltipActionPopupItem)item;
		this.getTextLabel().setText(_listItem.visualizationAction.getProcessedTitle() == null ? _listItem.visualizationAction.getTitle() : _listItem.visualizationAction.getProcessedTitle());
		this.getTextLabel().setFont(TooltipPopupItem.getPopupFontSize(), ThemeManager.theme().getRegularFont());
	}
	
	/**
	 * Sends information to the action delegate.
	 * @param x The horizontal component of the cell being clicked.
	 * @param y The vertical component of the cell being clicked.
	 */
	@Override
	protected void handleClick(int x, int y)
	{
		// Relies on processItem having set _listItem. A null action block makes a click do
		// nothing.
		if (_listItem.action != null)
		{
			_listItem.action.invoke(_listItem.visualizationAction);
		}
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return false;
	}
}
