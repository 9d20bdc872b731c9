/*
 * A gradient brush defined by start and end coordinates and an array of gradient stops; clone
 * copies the settings and each stop.
 */
package com.lorvotor.mobile.controls;

/**
 * @hidden 
 */
class LinearGradientBrush extends Brush
{
	public boolean useCustomDirection = false;
	public double startX = 0;
	public double startY = 0;
	public double endX = 0;
	/**
	 * The default direction runs from (0,0) to (0,1), differing only in Y.
	 */
	public double endY = 1;

	public boolean isAbsolute = false;

	public GradientStop[] gradientStops = new GradientStop[0];

	public LinearGradientBrush()
	{
		this.isGradient = true;
	}

	public LinearGradientBrush clone()
	{
		LinearGradientBrush result = new LinearGradientBrush();

		result.startX = this.startX;
		result.startY = this.startY;
		result.endX = this.endX;
		result.endY = this.endY;
		result.useCustomDirection = this.useCustomDirection;
		result.isAbsolute = this.isAbsolute;

		// Each stop is cloned one by one, so the copy does not share stop objects. When the source
		// array is null, the copy keeps its own empty array.
		if (this.gradientStops != null)
		{
			result.gradientStops = new GradientStop[this.gradientStops.length];

			for (int q = 0; q < this.gradientStops.length; q++)
			{
				result.gradientStops[q] = this.gradientStops[q].clone();
			}
		}

		return result;
	}
}
