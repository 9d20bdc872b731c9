/*
 * A popup list item whose rows are drawn with DisabledPopupCell, so they appear disabled. The
 * contextId constructor runs the plain constructor first, then stores the id in the inherited
 * _contextId field.
 */
package com.lorvotor.controls;

public class DisabledPopupListItem extends CPPopupListItem
{
	public DisabledPopupListItem(PathIcon icon, String text, Object tag, CancellableObjectBlock onSelected)
	{
		super(icon, text, tag, onSelected);
	}

	public DisabledPopupListItem(String contextId, PathIcon icon, String text, Object tag, CancellableObjectBlock onSelected)
	{
		this(icon, text, tag, onSelected);
		_contextId = contextId;
	}
	
	@Override
	public CPPopupListViewCellBase createNewCell(String reuseIdentifier)
	{
		return new DisabledPopupCell(reuseIdentifier);
	}
}
