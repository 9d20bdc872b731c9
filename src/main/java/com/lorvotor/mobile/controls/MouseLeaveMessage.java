package com.lorvotor.mobile.controls;

class MouseLeaveMessage extends InteractionMessage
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

	public String toString()
	{
		return StringHelper.add(StringHelper.add("MouseLeaveMessage[", getPosition().toString()), "]");
	}
}
