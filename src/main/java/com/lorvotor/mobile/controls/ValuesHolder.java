/*
 * Abstract holder of four independent double slots: two bucket Y values and two temporary Y
 * values. Each setter stores its argument and returns it unchanged, and subclasses report how many
 * values they hold through getCount.
 */
package com.lorvotor.mobile.controls;

abstract class ValuesHolder
{
	private double _bucketY0;
	public double setBucketY0(double value)
	{
		_bucketY0 = value;
		return value;
	}
	public double getBucketY0()
	{
		return _bucketY0;
	}

	private double _bucketY1;
	public double setBucketY1(double value)
	{
		_bucketY1 = value;
		return value;
	}
	public double getBucketY1()
	{
		return _bucketY1;
	}

	private double _tempY0;
	public double setTempY0(double value)
	{
		_tempY0 = value;
		return value;
	}
	public double getTempY0()
	{
		return _tempY0;
	}

	private double _tempY1;
	public double setTempY1(double value)
	{
		_tempY1 = value;
		return value;
	}
	public double getTempY1()
	{
		return _tempY1;
	}

	/**
	 * The only abstract member; nothing here ties the count to the four stored doubles.
	 */
	public abstract int getCount();
}
