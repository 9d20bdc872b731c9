/*
 * Holds what mapped rows and mapped items share: a rectangle, spacing that widens the hit area, a
 * wrapped flag and an ordered list of child items. Since items extend this class, items can hold
 * items, which gives a tree of hit areas. addItem and reset pool child items the same way
 * CPRowLayoutMap pools rows. clone asks the subclass for a copy through createClone, then copies
 * spacing, the wrapped flag and a clone of each child.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class CPRowLayoutMappedBase
{

	protected int _x = 0;
	protected int _y = 0;
	protected int _w = 0;
	protected int _h = 0;

	ArrayList _items;
	/**
	 * Items recycled by reset; addItem takes from its end before it creates new items.
	 */
	ArrayList _unUsedItems;

	/**
	 * Subclass hook that builds a copy of the rectangle and the subclass's own fields; clone adds
	 * the shared state afterwards.
	 */
	protected abstract CPRowLayoutMappedBase createClone();

	public CPRowLayoutMappedBase(int x, int y, int w, int h)
	{
		_x = x;
		_y = y;
		_w = w;
		_h = h;
		_items = new ArrayList();
	}

	public void updateRect(int x, int y, int w, int h)
	{
		_x = x;
		_y = y;
		_w = w;
		_h = h;
	}

	public int getX()
	{
		return _x;
	}
	public int getY()
	{
		return _y;
	}
	public int getW()
	{
		return _w;
	}
	public int getH()
	{
		return _h;
	}

	public int setSpacingWidth(int value)
	{
		_spacingWidth = value;
		return value;
	}

	public int getSpacingWidth()
	{
		return _spacingWidth;
	}
	private int _spacingWidth;
	public int setSpacingHeight(int value)
	{
		_spacingHeight = value;
		return value;
	}

	public int getSpacingHeight()
	{
		return _spacingHeight;
	}
	private int _spacingHeight;
	public boolean setIsWrapped(boolean value)
	{
		_isWrapped = value;
		return value;
	}

	public boolean getIsWrapped()
	{
		return _isWrapped;
	}
	private boolean _isWrapped;

	/**
	 * Both edges count as inside, and spacing widens only the right and bottom edges; with _x =
	 * 10, _w = 20, spacing width 4 and zero offsets, x from 10 to 34 matches. A negative size
	 * offset grows the area.
	 */
	public boolean containsPoint(int x, int y, int hOffSet, int vOffSet, int hSizeOffset, int vSizeOffset)
	{
		int vOffset = 0;
		int hOffset = 0;

		vOffset = _y + vOffSet;
		hOffset = _x + hOffSet;

		int h = (_h - vSizeOffset) + this.getSpacingHeight();
		int w = (_w - hSizeOffset) + this.getSpacingWidth();

		boolean hContains = (y <= vOffset + h && y >= vOffset);
		boolean vContains = (x <= hOffset + w && x >= hOffset);

		return hContains && vContains;
	}

	public ArrayList getItems()
	{
		return _items;
	}

	/**
	 * Spacing and the wrapped flag go back to defaults, but the rectangle is kept until updateRect
	 * or a reuse sets it.
	 */
	public void reset()
	{
		if (_unUsedItems == null)
		{
			_unUsedItems = new ArrayList();
		}

		for (int i = 0; i < _items.size(); i++)
		{
			CPRowLayoutMappedItem d = (CPRowLayoutMappedItem)_items.get(i);
			d.reset();
			_unUsedItems.add(d);
		}

		setSpacingHeight(0);
		setSpacingWidth(0);
		setIsWrapped(false);

		_items.clear();
	}

	/**
	 * A separator's area starts sepSize earlier on both axes and grows by 2 * sepSize. An item
	 * after a separator starts sepSize later. Its size shrinks by sepSize plus that shift only
	 * when the next item is a separator, so with a separator on both sides, x = 50, w = 40 and
	 * sepSize = 5, the item tests from 55 to 85. The first item that matches is returned.
	 */
	public CPRowLayoutMappedItem resolveItemForPoint(int x, int y, int sepSize)
	{
		int count = _items.size();
		CPRowLayoutMappedItem previousItem = null;
		for (int i = 0; i < count; i++)
		{

			CPRowLayoutMappedItem item = (CPRowLayoutMappedItem)_items.get(i);
			CPRowLayoutMappedItem nextItem = null;
			if (i < count - 1)
			{
				nextItem = (CPRowLayoutMappedItem)_items.get(i + 1);
			}

			int hOffset = 0;
			int vOffset = 0;
			int hSizeOffset = 0;
			int vSizeOffset = 0;

			if (item.getIsItemSep())
			{
				hOffset = vOffset = -sepSize;
				hSizeOffset = vSizeOffset = hOffset * 2;
			}
			else
			{
				hOffset = vOffset = (previousItem != null && previousItem.getIsItemSep()) ? sepSize : 0;
				vSizeOffset = hSizeOffset = (nextItem != null && nextItem.getIsItemSep()) ? sepSize + hOffset : 0;
			}

			if (item.containsPoint(x, y, hOffset, vOffset, hSizeOffset, vSizeOffset))
			{
				return item;
			}

			previousItem = item;
		}

		return null;
	}

	/**
	 * Returns the first item whose id equals the given one, separators included, since a separator
	 * shares its item's id.
	 */
	public CPRowLayoutMappedItem resolveItemForId(String rowId)
	{
		for (int i = 0; i < _items.size(); i++)
		{
			CPRowLayoutMappedItem item = (CPRowLayoutMappedItem)_items.get(i);
			if (CPStringUtility.areStringsEqual(item.getItemId(), rowId))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * The separator goes to the right of the item, at x + w, with the given width and the item's
	 * height and id.
	 */
	public CPRowLayoutMappedItem addItem(int x, int y, int w, int h, String itemId, int separatorWidth, boolean addSeparator)
	{

		CPRowLayoutMappedItem item = addItem(x, y, w, h, itemId, false);
		if (addSeparator)
		{
			addItem(x + w, y, separatorWidth, h, itemId, true);
		}

		return item;
	}

	private CPRowLayoutMappedItem addItem(int x, int y, int w, int h, String itemId, boolean isSeparator)
	{
		CPRowLayoutMappedItem item = null;

		if (_unUsedItems != null && _unUsedItems.size() != 0)
		{
			int index = _unUsedItems.size() - 1;
			item = (CPRowLayoutMappedItem)_unUsedItems.get(index);
			item.updateRect(x, y, w, h);
			item.update(itemId, isSeparator);
			_unUsedItems.remove(index);
		}
		else
		{
			item = new CPRowLayoutMappedItem(x, y, w, h, itemId, isSeparator);
		}

		_items.add(item);

		return item;
	}

	/**
	 * createClone supplies the rectangle, so this copies only state shared by all subclasses; each
	 * child item is cloned too.
	 */
	@Override
	public CPRowLayoutMappedBase clone()
	{
		CPRowLayoutMappedBase cloned = createClone();
		cloned.setSpacingWidth(getSpacingWidth());
		cloned.setSpacingHeight(getSpacingHeight());
		cloned.setIsWrapped(getIsWrapped());

		for (int i = 0; i < _items.size(); i++)
		{
			CPRowLayoutMappedItem original = (CPRowLayoutMappedItem)_items.get(i);
			cloned._items.add(original.clone());
		}

		return cloned;
	}
}
