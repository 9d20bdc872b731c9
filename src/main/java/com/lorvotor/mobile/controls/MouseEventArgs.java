/*
 * Holds a mouse position and the object that first raised the event.
 */
package com.lorvotor.mobile.controls;

class MouseEventArgs extends EventArgs
{
	private Point _position;

	public Point setPosition(Point value)
	{
		return _position = value;
	}

	public Point getPosition()
	{
		return _position;
	}

	private Object _originalSource;

	public Object setOriginalSource(Object value)
	{
		return _originalSource = value;
	}

	public Object getOriginalSource()
	{
		return _originalSource;
	}

	/**
	 * Returns the stored position unchanged, whatever element is passed.
	 */
	public Point getPosition(UIElement relativeTo)
	{
		return getPosition();
	}
}
