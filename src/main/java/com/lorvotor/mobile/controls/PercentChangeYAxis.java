/*
 * Y axis measured as percent change from each series' reference value, with its own scaler, label
 * renderer and clamping.
 */
package com.lorvotor.mobile.controls;

class PercentChangeYAxis extends NumericYAxis
{
	@Override
	public NumericScaler createScalerOverride()
	{
		return new VerticalPercentChangeScaler(this);
	}

	@Override
	public AxisRange getAxisRange()
	{
		double minimum = Double.MAX_VALUE;
		double maximum = -1.79769313486231570E+308d;
		// Reference 50 with data range 40 to 60 gives -20 to 20. Both ends are magnitudes, so
		// reference 100 with range 80 to 90 gives -20 to 10. Series with no range or a NaN or zero
		// reference are skipped. If none remain, the range runs from Double.MAX_VALUE to
		// -Double.MAX_VALUE.
		for (final IEnumerator__1<Series> it = this.directSeries().getEnumerator(); it.moveNext();)
		{
			final Series s = it.getCurrent();
			final AxisRange range = s.getRange(this);
			if (range == null)
			{
				continue;
			}
			final double r0 = s.getReferenceValue();
			if (!Double.isNaN(r0) && 0.0d != r0)
			{
				final double maxDiff = range.getMaximum() - r0;
				final double minDiff = r0 - range.getMinimum();
				final double max = Math.abs((maxDiff / r0) * 100.0d);
				final double min = -Math.abs((minDiff / r0) * 100.0d);
				minimum = Math.min(minimum, min);
				maximum = Math.max(maximum, max);
			}
		}

		return new AxisRange(minimum, maximum);
	}

	@Override
	public NumericAxisRenderer instantiateRenderer(AxisLabelManager labelManager)
	{
		return new PercentChangeAxisRenderer(labelManager);
	}

	@Override
	public double clampValue(final double val, final ScalerParams paramsForScaling)
	{
		// A value beyond a percent limit maps back to the limit's value: with reference 50 and
		// minimum -20, 30 is clamped to 40.
		final double p = ((val - paramsForScaling.getReferenceValue()) / paramsForScaling.getReferenceValue()) * 100.0d;
		if (p < this.getActualMinimumValue())
		{
			final double min = this.getActualMinimumValue() / 100.0d * paramsForScaling.getReferenceValue();
			return paramsForScaling.getReferenceValue() + min;
		}

		if (p > this.getActualMaximumValue())
		{
			final double max = this.getActualMaximumValue() / 100.0d * paramsForScaling.getReferenceValue();
			return paramsForScaling.getReferenceValue() + max;
		}

		return val;
	}

	@Override
	Object _createExternal()
	{
		return new IgaPercentChangeYAxis();
	}
}
