/*
 * Holds a needle angle and serializes it as "{ angle: <value>}", using NumberUtil.doubleToString
 * for the number.
 */
package com.lorvotor.mobile.controls;

class NeedleVisualData
{
	private double _angle;

	public double setAngle(double value)
	{
		return _angle = value;
	}

	public double getAngle()
	{
		return _angle;
	}

	public String serialize()
	{
		return StringHelper.add(StringHelper.add("{ angle: ", NumberUtil.doubleToString(getAngle())), "}");
	}
}
