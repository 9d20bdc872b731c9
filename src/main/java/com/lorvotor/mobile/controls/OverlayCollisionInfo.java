/*
 * Holds an original width and two reduced widths, one per side, and derives the width to use. A
 * reduction that differs from the original counts as a collision, and the smaller reduction then
 * wins.
 */
package com.lorvotor.mobile.controls;

class OverlayCollisionInfo
{
	private double _originalWidth;
	public double setOriginalWidth(double value)
	{
		_originalWidth = value;
		return value;
	}

	public double getOriginalWidth()
	{
		return _originalWidth;
	}

	private double _leftReduction;
	public double setLeftReduction(double value)
	{
		_leftReduction = value;
		return value;
	}

	public double getLeftReduction()
	{
		return _leftReduction;
	}

	private double _rightReduction;
	public double setRightReduction(double value)
	{
		_rightReduction = value;
		return value;
	}

	public double getRightReduction()
	{
		return _rightReduction;
	}

	public double getDesiredWidth()
	{
		if (this.getHasCollided())
		{
			// For example, original 100 with left 80 and right 90 gives 80.
			return Math.min(this.getLeftReduction(), this.getRightReduction());
		}

		return this.getOriginalWidth();
	}

	public boolean getHasCollided()
	{
		// Both reductions must equal the original width for no collision; left at their default 0
		// beside a non-zero original, they count as collided.
		return this.getRightReduction() != this.getOriginalWidth() || this.getLeftReduction() != this.getOriginalWidth();
	}

}
