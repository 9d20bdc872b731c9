package com.lorvotor.mobile.controls;

class HorizontalLinearScaler extends LinearScaler
{
	/**
	 * With a non-empty effective viewport, the value is first placed on the effective viewport
	 * with a unit window. That position is then taken through the real window over the full
	 * viewport. Otherwise the value is mapped directly through the window onto the viewport.
	 */
	public double getScaledValue(double value, ScalerParams p)
	{
		if (!p.effectiveViewportRect.getIsEmpty())
		{
			// Position as a fraction of the full viewport width.
			double percent = ((this.getScaledValue(value, NumericScaler.unitRect, p.effectiveViewportRect, p.isInverted) - p.viewportRect._left) / p.viewportRect._width);
			// For example, viewport left 0 and width 100, window left 0.25 and width 0.5, and
			// percent 0.5 give 0 + 100 * (0.5 - 0.25) / 0.5 = 50.
			return p.viewportRect._left + p.viewportRect._width * (percent - p.windowRect._left) / p.windowRect._width;
		}

		return this.getScaledValue(value, p.windowRect, p.viewportRect, p.isInverted);

	}


	/**
	 * Maps a value of the scale onto the viewport through the given window.
	 * @param value the value to scale
	 * @param windowRect the window, in unit coordinates
	 * @param viewport the target viewport
	 * @param isInverted whether the scale runs backwards
	 * @return the scaled coordinate
	 */
	private double getScaledValue(double value, Rect windowRect, Rect viewport, boolean isInverted)
	{
		// The actual minimum maps to 0. Inversion then mirrors the fraction, so the minimum lands
		// at 1.
		double totalPercentOfRange = (value - this.cachedActualMinimumValue) / this.getActualRange();
		if (isInverted)
		{
			totalPercentOfRange = 1 - totalPercentOfRange;
		}

		// Fraction of the range taken through the window onto the viewport
		double scaledValue = viewport._left + viewport._width * (totalPercentOfRange - windowRect._left) / windowRect._width;

		return scaledValue;
	}

	/**
	 * Scales values[lowIndex] up to but not including values[highIndex] in place, replacing each
	 * value with its coordinate. The math matches getScaledValue, with the rects read once outside
	 * the loop.
	 */
	public void getScaledValueList(IList__1<Double> values, int lowIndex, int highIndex, ScalerParams p)
	{
        Rect windowRect = p.windowRect;
        Rect viewport = p.viewportRect;
        Rect effectiveViewport = p.effectiveViewportRect;
        boolean isInverted = p.isInverted;

        boolean hasEffectiveViewport = !effectiveViewport.getIsEmpty();
        double range = this.getActualRange();
        double minimum = this.cachedActualMinimumValue;
        double effectiveLeft = effectiveViewport._left;
        double effectiveWidth = effectiveViewport._width;
        double viewportLeft = viewport._left;
        double viewportWidth = viewport._width;
        double windowLeft = windowRect._left;
        double windowWidth = windowRect._width;
        // Values are written back in place, directly into the backing array when there is one
        double[] rgVals = ArrayAccessHelper.asDoubleArray(values);
        boolean isArray = rgVals != null;

        for (int i = lowIndex; i < highIndex; i++)
        {
            if (hasEffectiveViewport)
            {
                // fraction of the range
                double totalPercentOfRange = ((isArray ? rgVals[i] : values.getItem(i)) - minimum) / range;
                if (isInverted)
                    totalPercentOfRange = 1 - totalPercentOfRange;
                // fraction of the range onto the effective viewport
                double effectivePosition = effectiveLeft + ((totalPercentOfRange - 0) * effectiveWidth) / 1;
                // effective viewport position onto viewport/windowRect
                double percentOfViewport = (effectivePosition - viewportLeft) / viewportWidth;
                double result = viewportLeft + ((percentOfViewport - windowLeft) * viewportWidth / windowWidth);

                if (isArray)
                {
                    rgVals[i] = result;
                }
                else
                {
                    values.setItem(i, result);
                }
            }
            else
            {
                // fraction of the range
                double totalPercentOfRange = ((isArray ? rgVals[i] : values.getItem(i)) - minimum) / range;
                if (isInverted)
                    totalPercentOfRange = 1 - totalPercentOfRange;
                // fraction of the range through the window onto the viewport
                double result = viewportLeft + (totalPercentOfRange - windowLeft) * viewportWidth / windowWidth;

                if (isArray)
                {
                    rgVals[i] = result;
                }
                else
                {
                    values.setItem(i, result);
                }
            }
        }
	}

	/**
	 * Inverse of getScaledValue. With an effective viewport, the window is undone on the full
	 * viewport first. The resulting coordinate is then unscaled against the effective viewport
	 * with a unit window.
	 */
	public double getUnscaledValue(double value, ScalerParams p)
	{
		if (!p.effectiveViewportRect.getIsEmpty())
		{
			// For example, window left 0.25 and width 0.5, viewport left 0 and width 100, and
			// value 50 give 0.25 + 0.5 * 0.5 = 0.5 of the viewport, which is coordinate 50.
			double percent = (p.windowRect._left + p.windowRect._width * (value - p.viewportRect._left) / p.viewportRect._width);
			return this.getUnscaledValue(
		              percent * p.viewportRect._width + p.viewportRect._left
		            , NumericScaler.unitRect, p.effectiveViewportRect, p.isInverted);
		}

		return this.getUnscaledValue(
				value, p.windowRect, p.viewportRect, p.isInverted);
	}

	/**
	 * Maps a viewport coordinate back to a value of the scale.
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

		// Fraction of the range to the actual scaler value
		if (isInverted)
		{
			totalPercentOfRange = 1 - totalPercentOfRange;
		}

		// For example, minimum 10, range 40 and fraction 0.25 give 0.25 * 40 + 10 = 20.
		double translatedValue = totalPercentOfRange * this.getActualRange() + this.cachedActualMinimumValue;

		return translatedValue;
	}
}
