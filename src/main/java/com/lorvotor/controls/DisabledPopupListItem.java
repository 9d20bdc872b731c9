package com.lorvotor.controls;

public class DisabledPopupListItem extends CPPopupListItem
{
	public DisabledPopupListItem(PathIcon icon, String text, Object tag, CancellableObjectBlock onSelected)
	{
		super(icon, text, tag, onSelected);
	}
	
	/**
	 * Every cell this item creates is a DisabledPopupCell, so the item always shows as disabled.
	 */
	@Override
	public CPPopupListViewCellBase createNewCell(String reuseIdentifier)
	{
		return new DisabledPopupCell(reuseIdentifier);
	}
}
