/*
 * Carries one pointer event over a funnel slice: the slice's position, its data item, the kind of
 * movement and a rectangle, each kept in a plain field with a setter and a getter.
 */
package com.lorvotor.mobile.controls;

/**
 * Tells the funnel chart that the pointer entered, left or moved over a slice.
 */
class SliceMouseMessage extends ModelUpdateMessage
{
	private int _index;
	private Object _item;
	private SliceMouseMessageType _type;
	private Rect _bounds;

	/**
	 * Each setter returns the value it stores, so a call can also be used as an expression.
	 */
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

	public SliceMouseMessageType setType(SliceMouseMessageType value)
	{
		this._type = value;
		return value;
	}

	public SliceMouseMessageType getType()
	{
		return this._type;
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
