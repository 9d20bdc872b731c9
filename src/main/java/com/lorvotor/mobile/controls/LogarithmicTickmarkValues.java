/*
 * Computes major and minor tick values for a logarithmic axis. initialize must run before either
 * array method, since it sets the interval to 1, takes the minor count from the snapper and stores
 * the first and last exponent indexes that cover the visible range. Major ticks are the base
 * raised to each exponent. Minor ticks are added multiples of that power within each step. Each
 * array method counts matching values first, reuses its cached array when the length is unchanged,
 * and then fills it.
 */
package com.lorvotor.mobile.controls;

/**
 * A tick values helper for a logarithmic axis.
 */
class LogarithmicTickmarkValues extends TickmarkValues
{
	/**
	 * Initializes tick values for the axis.
	 * 
	 * /@param tickmarkValuesParameters Visible min, visible max, max, min, min length in pixels
	 */
	@Override
	public void initialize(TickmarkValuesInitializationParameters tickmarkValuesParameters)
	{
		super.initialize(tickmarkValuesParameters);
		LogarithmicNumericSnapper snapper = new LogarithmicNumericSnapper(tickmarkValuesParameters.getVisibleMinimum(), tickmarkValuesParameters.getVisibleMaximum(), getLogarithmBase(), tickmarkValuesParameters.getResolution());
		// With an interval of 1, each index is itself the exponent, so adjacent major ticks differ
		// by one factor of the base.
		setInterval(1);
		int minorCount = (int)snapper.getMinorCount();
		setMinorCount(minorCount);

		// The clamp to Double.MIN_VALUE keeps the logarithm finite for a zero or negative minimum;
		// e.g. a minimum of 3 in base 10 gives log 0.477, floored to index 0.
		setFirstIndex((int)(Math.floor(MathHelpers.logBase(Math.max(Double.MIN_VALUE, tickmarkValuesParameters.getVisibleMinimum()), getLogarithmBase()))));
		// Ceiling may overshoot: a maximum of 250 gives log 2.398, so index 3 (1000), which the
		// array methods then drop.
		setLastIndex((int)(Math.ceil(MathHelpers.logBase(Math.max(Double.MIN_VALUE, tickmarkValuesParameters.getVisibleMaximum()), getLogarithmBase()))));
	}

	private static final String LogarithmBasePropertyName = "LogarithmBase";
	public static DependencyProperty logarithmBaseProperty = DependencyProperty.register("LogarithmBase", Integer.class, LogarithmicTickmarkValues.class, new PropertyMetadata(Integer.valueOf(10), new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		}
	}));

	/**
	 * Gets or sets the logarithm base.
	 */
	public int setLogarithmBase(int value)
	{
		setValue(logarithmBaseProperty, value);
		return value;
	}

	public int getLogarithmBase()
	{
		return (Integer)getValue(logarithmBaseProperty);
	}

	private static final double MINIMUM_VALUE_GREATER_THAN_ZERO = Double.MIN_VALUE;

	private double majorValueAt(int index)
	{
		double power = index * getInterval();
		return Math.pow(getLogarithmBase(), power);
	}

	/**
	 * Returns an array of major axis values.
	 */
	@Override
	public double[] majorValuesArray()
	{
		int firstIndex = getFirstIndex();
		int lastIndex = getLastIndex();
		double tickmarkmax = getVisibleMaximum();
		int count = 0;
		for (int index = firstIndex; index <= lastIndex; ++index)
		{
			double value = this.majorValueAt(index);

			// Only the upper bound is filtered; values below the visible minimum are kept.
			if (value <= tickmarkmax)
			{
				count++;
			}
		}

		// The same array is returned across calls when the count matches, so a later call
		// overwrites values a caller still holds.
		if (_majorValues == null || _majorValues.length != count)
		{
			_majorValues = new double[count];
		}

		double[] values = _majorValues;

		int index = 0;
		// This pass must use the same filter as the counting pass so exactly count slots are
		// filled.
		for (int sourceIndex = firstIndex; sourceIndex <= lastIndex; sourceIndex++)
		{
			double value = this.majorValueAt(sourceIndex);
			if (value <= tickmarkmax)
			{
				values[index++] = value;
			}
		}

		return values;
	}

	/**
	 * Returns an array of minor axis values.
	 */
	@Override
	public double[] minorValuesArray()
	{
		int firstIndex = getFirstIndex();
		int lastIndex = getLastIndex();
		int logarithmBase = getLogarithmBase();
		int count = 0;
		int minorCount = getMinorCount();

		double tickmarkmax = getVisibleMaximum();

		for (int sourceIndex = firstIndex; sourceIndex <= lastIndex; sourceIndex++)
		{
			double major = this.majorValueAt(sourceIndex);
			double rangeMax = Math.pow(logarithmBase, sourceIndex);

			// k runs from 1 to minorCount - 2; e.g. base 10, index 1, minorCount 10 yields 20, 30,
			// …, 90, and a minorCount of 2 or less yields none.
			for (int k = 1; k < minorCount - 1; k++)
			{
				double interval = rangeMax * k;
				double value = major + interval;
				if (value <= tickmarkmax)
				{
					count++;
				}
			}
		}

		if (_minorValues == null || _minorValues.length != count)
		{
			_minorValues = new double[count];
		}

		double[] values = _minorValues;

		int index = 0;
		for (int sourceIndex = firstIndex; sourceIndex <= lastIndex; sourceIndex++)
		{
			double major = this.majorValueAt(sourceIndex);
			double rangeMax = Math.pow(logarithmBase, sourceIndex);

			for (int k = 1; k < minorCount - 1; k++)
			{
				double interval = rangeMax * k;
				double value = major + interval;
				if (value <= tickmarkmax)
				{
					values[index++] = value;
				}
			}
		}

		return values;
	}

	private double[] _majorValues = null;
	private double[] _minorValues = null;

}
