package com.lorvotor.mobile.controls;

/**
 * Tells the funnel chart that a slice was clicked: its index, data item and bounds.
 */
class SliceClickedMessage extends ModelUpdateMessage
{
	private int _index;
	private Object _item;
	private Rect _bounds;

	public int setIndex(int value)
	{
		this._index = value;
		return value;
	}

	public int getIndex()
	{
		return this._index;
	}

	public Object setItem(Object value)
	{
		this._item = value;
		return value;
	}

	public Object getItem()
	{
		return this._item;
	}

	public Rect setBounds(Rect value)
	{
		this._bounds = value;
		return value;
	}

	public Rect getBounds()
	{
		return this._bounds;
	}
}
