/*
 * Holds a one-dimensional span as a start location and a length, for column blocks and row bands;
 * the copy constructor lets a working span be stored and then reused.
 */
package com.lorvotor.reportplus.datalayer;

/**
 @hidden
*/
class FindTablesNsRange
{
	private int _location;
	private int _length;

	public FindTablesNsRange()
	{
	}

	public FindTablesNsRange(FindTablesNsRange from)
	{
		this.setLocation(from.getLocation());
		this.setLength(from.getLength());
	}

	public int setLocation(int value)
	{
		return this._location = value;
	}

	public int getLocation()
	{
		return this._location;
	}

	public int setLength(int value)
	{
		return this._length = value;
	}

	public int getLength()
	{
		return this._length;
	}
}
