package com.lorvotor.mobile;

import android.graphics.Color;

/** Gradient fill stop: offset and color. */
public class GradientStop implements JsonSerializable
{
	private int _color;
	private double _offset;

	/** Contructs a gradient stop object */
	public GradientStop()
	{
	}

	/** Contructs a gradient stop object with parameters */
	public GradientStop(int color, double offset)
	{
		this._color = color;
		this._offset = offset;
	}

	/** Gets the offset as a percentage of the brush gradient length. */
	public double getOffset()
	{
		return _offset;
	}

	/** Sets the offset as a percentage of the brush gradient length. */
	public double setOffset(double value)
	{
		this._offset = value;
		return value;
	}

	/** Gets the gradient stop color. */
	public int getColor()
	{
		return _color;
	}

	/** Sets the gradient stop color. */
	public int setColor(int value)
	{
		this._color = value;
		return value;
	}

	@Override
	public String serialize()
	{
		// css rgba color followed by the offset as a percentage
		int alpha = Color.alpha(_color);
		// Alpha is scaled from 0 to 255 into a 0 to 1 fraction.
		String rgba =
			"rgba(" + Color.red(_color) + ", " +
				Color.green(_color) + ", " +
				Color.blue(_color) + ", " +
				alpha / 255.0 + ")";

		// The offset is held as a fraction. Color 0x80FF0000 with offset 0.5 gives "rgba(255, 0,
		// 0, 0.5019607843137255) 50.0%".
		return rgba + " " + this._offset * 100.0 + "%";
	}
}
