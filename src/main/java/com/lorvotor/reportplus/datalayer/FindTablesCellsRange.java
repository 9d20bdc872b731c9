/*
 * Describes a rectangle of cells by its top-left pair plus a width and height. The last column,
 * last row, bottom-right corner, cell count and corner distance are all derived from those three
 * stored values. The two-corner constructor turns inclusive corners into a width and height.
 */
package com.lorvotor.reportplus.datalayer;

/**
 * A rectangle of cells: its top-left corner and its width and height in cells.
 */
public class FindTablesCellsRange
{
	private FindTablesPair _topLeft;
	private int _width;
	private int _height;

	public FindTablesCellsRange(int x, int y, int width, int height)
	{
		this._topLeft = new FindTablesPair(x, y);
		this._width = width;
		this._height = height;
	}

	/**
	 * Both corners are inclusive.
	 */
	public FindTablesCellsRange(FindTablesPair topLeft, FindTablesPair bottomRight)
	{
		// Adds one to each difference because both corners count: (2,3) to (4,5) gives width 3 and
		// height 3. A bottom-right corner left of or above the top-left gives zero or negative
		// sizes, and nothing here rejects them.
		this(topLeft.getX(), topLeft.getY(), bottomRight.getX() - topLeft.getX() + 1, bottomRight.getY() - topLeft.getY() + 1);
	}

	public FindTablesPair getTopLeft()
	{
		return this._topLeft;
	}

	public FindTablesPair getBottomRight()
	{
		// Built fresh on each call from the stored values.
		return new FindTablesPair(getLastX(), getLastY());
	}

	public int getWidth()
	{
		return this._width;
	}

	public int getHeight()
	{
		return this._height;
	}

	public int getLastX()
	{
		// Undoes the +1 above: x 2 with width 3 gives last x 4.
		return this._topLeft.getX() + this._width - 1;
	}

	public int getLastY()
	{
		return this._topLeft.getY() + this._height - 1;
	}

	public int getSize()
	{
		// Cell count, so a 3 by 3 range gives 9.
		return this._width * this._height;
	}

	public int getDistanceFromOrigin()
	{
		// Sum of the corner's coordinates, so (2,3) gives 5; ranges further down or right score
		// higher.
		return this._topLeft.getX() + this._topLeft.getY();
	}
}
