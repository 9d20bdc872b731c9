/*
 * Holds the settings that LinearGraphNeedlePreparer.prepareNeedle reads to build a needle outline;
 * each setter stores its value and returns it.
 */
package com.lorvotor.mobile.controls;

/**
 * The settings a LinearGraphNeedlePreparer shapes a linear gauge needle from. Extents are
 * fractions of the scale breadth across the scale; widths are half-widths along the scale, also
 * as fractions of the breadth. NaN means not set.
 */
class LinearGraphNeedleParameters
{
	/**
	 * Null is drawn by the preparer as NEEDLE.
	 */
	private LinearGraphNeedleShape _needleShape;
	private boolean _isScaleInverted;
	/**
	 * Null is drawn by the preparer as HORIZONTAL.
	 */
	private LinearScaleOrientation _scaleOrientation;
	/**
	 * Unset, the preparer uses 1 for the outer extent and 0 for the inner one, so the needle spans
	 * the whole breadth.
	 */
	private double _outerExtent = Double.NaN;
	private double _innerExtent = Double.NaN;
	/**
	 * Unset, the preparer puts the shoulder 80 percent of the way from the inner to the outer
	 * extent; with extents 0 and 1 that is 0.8.
	 */
	private double _outerPointExtent = Double.NaN;
	private double _innerPointExtent = Double.NaN;
	private double _outerBaseWidth = Double.NaN;
	/**
	 * Unset, the base half-width falls back to the default width; with a default of 0.05 the base
	 * runs from 0.05 before the value to 0.05 after it.
	 */
	private double _innerBaseWidth = Double.NaN;
	/**
	 * Unset, the shoulder half-width equals the base half-width, so the sides stay straight up to
	 * the shoulder.
	 */
	private double _outerPointWidth = Double.NaN;
	private double _innerPointWidth = Double.NaN;
	/**
	 * Unset, this counts as 0, so a needle with no widths set has every x at 0 and collapses to a
	 * line.
	 */
	private double _defaultWidth = Double.NaN;

	public LinearGraphNeedleShape setNeedleShape(LinearGraphNeedleShape value)
	{
		_needleShape = value;
		return value;
	}

	public LinearGraphNeedleShape getNeedleShape()
	{
		return _needleShape;
	}

	public boolean setIsScaleInverted(boolean value)
	{
		_isScaleInverted = value;
		return value;
	}


	public LinearScaleOrientation setScaleOrientation(LinearScaleOrientation value)
	{
		_scaleOrientation = value;
		return value;
	}

	public LinearScaleOrientation getScaleOrientation()
	{
		return _scaleOrientation;
	}

	public double setOuterExtent(double value)
	{
		_outerExtent = value;
		return value;
	}

	public double getOuterExtent()
	{
		return _outerExtent;
	}

	public double setInnerExtent(double value)
	{
		_innerExtent = value;
		return value;
	}

	public double getInnerExtent()
	{
		return _innerExtent;
	}

	public double setOuterPointExtent(double value)
	{
		_outerPointExtent = value;
		return value;
	}

	public double getOuterPointExtent()
	{
		return _outerPointExtent;
	}

	public double setInnerPointExtent(double value)
	{
		_innerPointExtent = value;
		return value;
	}


	public double setOuterBaseWidth(double value)
	{
		_outerBaseWidth = value;
		return value;
	}


	public double setInnerBaseWidth(double value)
	{
		_innerBaseWidth = value;
		return value;
	}

	public double getInnerBaseWidth()
	{
		return _innerBaseWidth;
	}

	public double setOuterPointWidth(double value)
	{
		_outerPointWidth = value;
		return value;
	}

	public double getOuterPointWidth()
	{
		return _outerPointWidth;
	}

	public double setInnerPointWidth(double value)
	{
		_innerPointWidth = value;
		return value;
	}


	public double setDefaultWidth(double value)
	{
		_defaultWidth = value;
		return value;
	}

	public double getDefaultWidth()
	{
		return _defaultWidth;
	}
}
