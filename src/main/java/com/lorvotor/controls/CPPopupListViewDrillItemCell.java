/*
 * Popup list cell with a right arrow for items that lead further. The arrow always takes the
 * single right content slot and follows the cell's focus setting. The selection border and check
 * views are turned off for this cell.
 */
package com.lorvotor.controls;

public class CPPopupListViewDrillItemCell extends CPPopupListViewCell
{
	public CPPopupListViewDrillItemCell(String cellIdentifier)
	{
		super(cellIdentifier);
		this._drillIcon = new PathIconView();
		this._drillIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		this._drillIcon.setIcon(UIPathIcons.icons().getRightArrowIcon());
		// Copies the cell's current focus setting. Later changes are copied by the override below.
		this._drillIcon.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());	
		this.addView(_drillIcon);
	}

	public CPPopupListViewDrillItemCell(String contextId, String cellIdentifier)
	{
		this(cellIdentifier);
		_contextId = contextId;
	}
	
	PathIconView _drillIcon;

	public boolean setShouldSteaFocusFromTextEditors(boolean value)
	{
		super.setShouldSteaFocusFromTextEditors(value);

		// _drillIcon is assigned only after super() returns, so this check covers calls that come
		// in before then.
		if (this._drillIcon != null)
		{
			this._drillIcon.setShouldSteaFocusFromTextEditors(value);
		}

		return value;
	}

	public boolean getShouldSteaFocusFromTextEditors()
	{
	    return super.getShouldSteaFocusFromTextEditors();
	}

	protected void processItem(CPPopupListItemBase baseItem)
	{
		super.processItem(baseItem);

		// The arrow is hidden only for a CPPopupListDrillItem whose getHideDrillIcon is true.
		// Every other item shows it, even on a reused cell.
		this._drillIcon.setIsHidden(baseItem instanceof CPPopupListDrillItem && ((CPPopupListDrillItem)baseItem).getHideDrillIcon());
	}

	public void setDrillIconColor(int nativeColor)
	{
		this._drillIcon.setIconColor(nativeColor);
	}

	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide itemLayoutGuide)
	{
		// Replaces the base layout without calling it, so only the arrow is placed in the right
		// area.
		this.layoutIcon(this._drillIcon, 0, 0, rightArea, itemLayoutGuide);
	}

	public boolean getHasRightContent()
	{
		return true;
	}

	public int getNumberOfItemsInRightContentArea()
	{
		return 1;
	}

	protected boolean getSupportsSelectedView()
	{
		// Because the base constructor calls this, no selection views are built, and setItem and
		// sizeChanged skip all selection handling.
		return false;
	}
}
