package com.lorvotor.mobile.controls;

/**
 * What changed in a fast items source: the action, where it starts, how many items it covers,
 * and for CHANGE the property that changed (null for the whole item).
 */
class FastItemsSourceEventArgs extends EventArgs
{
	private FastItemsSourceEventAction _action;
	private int _position;
	private int _count;
	private String _propertyName;

	public FastItemsSourceEventArgs(FastItemsSourceEventAction action, int position, int count)
	{
		this(action, position, count, null);
	}

	public FastItemsSourceEventArgs(FastItemsSourceEventAction action, int position, int count, String propertyName)
	{
		_action = action;
		_position = position;
		_count = count;
		_propertyName = propertyName;
	}

	public FastItemsSourceEventAction getAction()
	{
		return _action;
	}

	public int getPosition()
	{
		return _position;
	}

	public int getCount()
	{
		return _count;
	}

	public String getPropertyName()
	{
		return _propertyName;
	}
}
