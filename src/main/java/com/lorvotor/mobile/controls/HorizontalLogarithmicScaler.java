package com.lorvotor.mobile.controls;

class HorizontalLogarithmicScaler extends LogarithmicScaler
{
	/**
	 * Same two-stage mapping as the linear scaler when the effective viewport is non-empty.
	 */
	public double getScaledValue(double value, ScalerParams p)
	{
		if (!p.effectiveViewportRect.getIsEmpty())
		{
			double percent = ((this.getScaledValue(value, NumericScaler.unitRect, p.effectiveViewportRect, p.isInverted) - p.viewportRect._left) / p.viewportRect._width);
			return p.viewportRect._left + p.viewportRect._width * (percent - p.windowRect._left) / p.windowRect._width;
		}

		return this.getScaledValue(value, p.windowRect, p.viewportRect, p.isInverted);

	}


	/**
	 * Maps a value of the logarithmic scale onto the viewport through the given window.
	 * Values at or below zero are placed at the actual minimum.
	 * @param value the value to scale
	 * @param windowRect the window, in unit coordinates
	 * @param viewport the target viewport
	 * @param isInverted whether the scale runs backwards
	 * @return the scaled coordinate
	 */
	private double getScaledValue(double value, Rect windowRect, Rect viewport, boolean isInverted)
	{
		double totalPercentOfRange = 0;

		// NaN yields a NaN coordinate, and inversion keeps it NaN.
		if (Double.isNaN(value))
		{
			totalPercentOfRange = Double.NaN;
		}

		else if (value <= 0)
		{
			totalPercentOfRange = (Math.log(this.cachedActualMinimumValue) - this.getLogActualMinimumValue()) / (this.getLogActualMaximumValue() - this.getLogActualMinimumValue());
		}

		else
		{
			// Fraction of the log range. For example, with log bounds ln 1 and ln 100, value 10
			// gives ln 10 / ln 100 = 0.5.
			totalPercentOfRange = (Math.log(value) - this.getLogActualMinimumValue()) / (this.getLogActualMaximumValue() - this.getLogActualMinimumValue());
		}

		if (isInverted)
		{
			totalPercentOfRange = 1 - totalPercentOfRange;
		}

		// Fraction of the log range taken through the window onto the viewport
		double scaledValue = viewport._left + viewport._width * (totalPercentOfRange - windowRect._left) / windowRect._width;

		return scaledValue;
	}



	public double getUnscaledValue(double value, ScalerParams p)
	{
		if (!p.effectiveViewportRect.getIsEmpty())
		{
			double percent = (p.windowRect._left + p.windowRect._width * (value - p.viewportRect._left) / p.viewportRect._width);
			return this.getUnscaledValue(
		              percent * p.viewportRect._width + p.viewportRect._left
		            , NumericScaler.unitRect, p.effectiveViewportRect, p.isInverted);
		}

		return this.getUnscaledValue(
				value, p.windowRect, p.viewportRect, p.isInverted);

	}

	/**
	 * Maps a viewport coordinate back to a value of the logarithmic scale.
	 * @param value the coordinate to unscale
	 * @param windowRect the window, in unit coordinates
	 * @param viewport the viewport the coordinate lies in
	 * @param isInverted whether the scale runs backwards
	 * @return the value of the scale
	 */
	private double getUnscaledValue(double value, Rect windowRect, Rect viewport, boolean isInverted)
	{
		// Position in the viewport to a fraction of the whole range
		double totalPercentOfRange = windowRect._left + windowRect._width * (value - viewport._left) / viewport._width;

		// Fraction of the log range to the actual scaler value
		if (isInverted)
		{
			totalPercentOfRange = 1 - totalPercentOfRange;
		}

		// Math.exp undoes Math.log. With log bounds ln 1 and ln 100, a fraction of 0.5 gives back
		// 10.
		return Math.exp(totalPercentOfRange
				* (this.getLogActualMaximumValue() - this.getLogActualMinimumValue())
				+ this.getLogActualMinimumValue());

	}

}
