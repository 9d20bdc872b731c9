/*
 * Holds one unit of path markup: either a command with its absolute or relative flag, or a number
 * whose parsed value is kept in _value. For commands, _value stays at zero.
 */
package com.lorvotor.mobile.controls;

class PathMarkupToken
{
	private PathMarkupTokenType _type;

	public PathMarkupTokenType setType(PathMarkupTokenType value)
	{
		this._type = value;
		return value;
	}
	public PathMarkupTokenType getType()
	{
		return this._type;
	}
	private boolean _isAbsolute;

	public boolean setIsAbsolute(boolean value)
	{
		this._isAbsolute = value;
		return value;
	}
	public boolean getIsAbsolute()
	{
		return this._isAbsolute;
	}
	private double _value;

	public double setValue(double value)
	{
		this._value = value;
		return value;
	}
	public double getValue()
	{
		return this._value;
	}

	public PathMarkupToken(PathMarkupTokenType type, boolean isAbsolute)
	{
		this.setType(type);
		this.setIsAbsolute(isAbsolute);
	}
}
