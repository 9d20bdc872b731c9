/*
 * Holds a cell coordinate, x as column and y as row, with value equality so pairs can be compared
 * and hashed.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.mobile.controls.Caster;

/**
 @hidden
*/
public class FindTablesPair
{
	private int _x;
	private int _y;

	public FindTablesPair(int x, int y)
	{
		this.setX(x);
		this.setY(y);
	}

	public int setX(int value)
	{
		return this._x = value;
	}

	public int getX()
	{
		return this._x;
	}

	public int setY(int value)
	{
		return this._y = value;
	}

	public int getY()
	{
		return this._y;
	}

	@Override
	public boolean equals(Object x)
	{
		FindTablesPair y = Caster.<FindTablesPair> dynamicCast(x, FindTablesPair.class);
		// Any argument that dynamicCast turns into null compares unequal.
		if (y == null)
		{
			return false;
		}

		return y.getX() == this.getX() && y.getY() == this.getY();
	}

	@Override
	public int hashCode()
	{
		// Multiplication binds before XOR, so the pair (1, 2) hashes to 31 ^ 14 = 17.
		return this.getX()*31 ^ this.getY() * 7;
	}
}
