/*
 * A mapped item is a hit rectangle with an id and a separator flag, and it can hold nested items
 * of its own through the shared base. resolveNestedMappedItem walks down that nesting to the
 * deepest item under a point.
 */
package com.lorvotor.controls;

public class CPRowLayoutMappedItem extends CPRowLayoutMappedBase
{

	String _itemId;
	boolean _isSep;

	public CPRowLayoutMappedItem(int x, int y, int w, int h, String itemId, boolean isSep)
	{
		super(x, y, w, h);

		_itemId = itemId;
		_isSep = isSep;
	}

	public void update(String itemId, boolean isSep)
	{
		_itemId = itemId;
		_isSep = isSep;
	}

	public boolean getIsItemSep()
	{
		return _isSep;
	}

	public String getItemId()
	{
		return _itemId;
	}

	@Override
	protected CPRowLayoutMappedBase createClone()
	{
		return new CPRowLayoutMappedItem(_x, _y, _w, _h, _itemId, _isSep);
	}

	/**
	 * Each pass hit-tests the children of the item found before, stopping when none matches; if no
	 * child matches at all, this item itself is returned.
	 */
	public CPRowLayoutMappedItem resolveNestedMappedItem(int x, int y, int sepSize)
	{
		CPRowLayoutMappedItem currentItem = this;

		CPRowLayoutMappedItem foundItem = this;

		do
		{
			currentItem = currentItem.resolveItemForPoint(x, y, sepSize);
			if (currentItem != null)
			{
				foundItem = currentItem;
			}
		}
		while (currentItem != null);

		return foundItem;
	}
}
