/*
 * Package-private holder for a computed callout layout: the overall size, the badge position and
 * whether the badge can be drawn, and the position of the texts. Each setter stores its value and
 * returns it, and nothing is derived here.
 */
package com.lorvotor.mobile.controls;

class CalloutLayout
{
	private double _badgeLocationX;
	private double _badgeLocationY;
	private boolean _badgeRenderable;
	/**
	 * Null until setSize is called, unlike the numeric fields, which default to 0.
	 */
	private Size _size;
	private double _textsLocationX;
	private double _textsLocationY;

	public boolean setBadgeRenderable(boolean value)
	{
		return _badgeRenderable = value;
	}
	public boolean getBadgeRenderable()
	{
		return _badgeRenderable;
	}

	public double setBadgeLocationX(double value)
	{
		return _badgeLocationX = value;
	}
	public double getBadgeLocationX()
	{
		return _badgeLocationX;
	}

	public double setBadgeLocationY(double value)
	{
		return _badgeLocationY = value;
	}
	public double getBadgeLocationY()
	{
		return _badgeLocationY;
	}

	public double setTextsLocationX(double value)
	{
		return _textsLocationX = value;
	}
	public double getTextsLocationX()
	{
		return _textsLocationX;
	}

	public double setTextsLocationY(double value)
	{
		return _textsLocationY = value;
	}
	public double getTextsLocationY()
	{
		return _textsLocationY;
	}

	public Size setSize(Size value)
	{
		return _size = value;
	}
	public Size getSize()
	{
		return _size;
	}
}
