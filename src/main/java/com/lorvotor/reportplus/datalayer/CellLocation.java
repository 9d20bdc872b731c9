package com.lorvotor.reportplus.datalayer;

/**
 * A cell position: column X and row Y.
 */
public class CellLocation
{
	private int _x;
	private int _y;

	public CellLocation(FindTablesPair pair)
	{
		this._x = pair.getX();
		this._y = pair.getY();
	}

	public int getX()
	{
		return this._x;
	}

	public int getY()
	{
		return this._y;
	}
}
