package com.lorvotor.mobile.controls;

/**
 * Maps a numeric value to one of the inherited brushes by where the value sits between a minimum
 * and a maximum, on a linear or a logarithmic scale.
 */
class ValueBrushScale extends BrushScale
{
	/**
	 * Identifies the MinimumValue property name.
	 * Minimum Value.
	 */
	public static DependencyProperty minimumValueProperty = DependencyProperty.register("MinimumValue", Double.class, ValueBrushScale.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((ValueBrushScale)sender).raisePropertyChanged("MinimumValue", args.getOldValue(), args.getNewValue());
		}
	}));
	/**
	 * Must equal the name passed to register, because propertyUpdatedOverride switches on these
	 * constants.
	 */
	public static final String MinimumValuePropertyName = "MinimumValue";

	/**
	 * Identifies the MaximumValue property name.
	 * Maximum Value.
	 */
	public static DependencyProperty maximumValueProperty = DependencyProperty.register("MaximumValue", Double.class, ValueBrushScale.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((ValueBrushScale)sender).raisePropertyChanged("MaximumValue", args.getOldValue(), args.getNewValue());
		}
	}));
	public static final String MaximumValuePropertyName = "MaximumValue";

	/**
	 * Identifies the IsLogarithmic property name.
	 */
	public static DependencyProperty isLogarithmicProperty = DependencyProperty.register("IsLogarithmic", Boolean.class, ValueBrushScale.class, new PropertyMetadata(false, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((ValueBrushScale)sender).raisePropertyChanged("IsLogarithmic", args.getOldValue(), args.getNewValue());
		}
	}));
	public static final String IsLogarithmicPropertyName = "IsLogarithmic";

	/**
	 * Identifies the LogarithmBase property name.
	 */
	public static DependencyProperty logarithmBaseProperty = DependencyProperty.register("LogarithmBase", Integer.class, ValueBrushScale.class, new PropertyMetadata(10, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((ValueBrushScale)sender).raisePropertyChanged("LogarithmBase", args.getOldValue(), args.getNewValue());
		}
	}));
	public static final String LogarithmBasePropertyName = "LogarithmBase";

	public ValueBrushScale()
	{
	}

	/**
	 * Minimum Value.
	 */
	public double setMinimumValue(double value)
	{
			setValue(minimumValueProperty, value);
	
		return value;
	}
	public double getMinimumValue()
	{
		return (double)getValue(this.minimumValueProperty);
	}

	/**
	 * Maximum Value.
	 */
	public double setMaximumValue(double value)
	{
			setValue(maximumValueProperty, value);
	
		return value;
	}
	public double getMaximumValue()
	{
		return (double)getValue(this.maximumValueProperty);
	}

	public boolean setIsLogarithmic(boolean value)
	{
			setValue(isLogarithmicProperty, value);
	
		return value;
	}
	public boolean getIsLogarithmic()
	{
		return (boolean)getValue(this.isLogarithmicProperty);
	}

	public int setLogarithmBase(int value)
	{
			setValue(logarithmBaseProperty, value);
	
		return value;
	}
	public int getLogarithmBase()
	{
		return (int)getValue(this.logarithmBaseProperty);
	}

	/**
	 * Cached copies of IsLogarithmic and LogarithmBase, updated only in propertyUpdatedOverride;
	 * the initial values must match the registered defaults (false, 10), since no change is raised
	 * for a default.
	 */
	private boolean _currentIsLogarithmic = false;
	private int _currentLogarithmBase = 10;

	//#region Public Methods

	/**
	 * Gets the brush for the given index and the given categoryValues column.
	 * @param index The item index to get its brush.
	 * @param categoryValues The column to get the value based on the given index.
	 * @return The brush for the index.
	 */
	
	public Brush getBrushByIndex(int index, IFastItemColumn__1<Double> categoryValues)
	{
		if (categoryValues == null || getBrushes() == null || getBrushes().getCount() == 0 || index < 0 || index >= categoryValues.getCount())
		{
			return null;
		}

		if (categoryValues.getCount() == 0)
		{
			return getBrushes().getItem(0);
		}

		// A finite MinimumValue overrides the column's minimum; the NaN default, or an infinity,
		// falls back to the data.
		double min = (!Double.isNaN(getMinimumValue()) && !Double.isInfinite(getMinimumValue()))
				? getMinimumValue() : (double)categoryValues.getMinimum();

		double max = (!Double.isNaN(getMaximumValue()) && !Double.isInfinite(getMaximumValue()))
				? getMaximumValue() : (double)categoryValues.getMaximum();

		double value = categoryValues.getItem(index);

		// A zero-width range cannot be interpolated, so only a value exactly equal to it gets the
		// first brush.
		if (min == max)
		{
			return (value == min) ? getBrushes().getItem(0) : null;
		}

		return getInterpolatedBrushLogarithmic(min, max, value);
	}

	/**
	 * Gets the brush for the given value and the given categoryValues column.
	 * @param value The value to get its brush.
	 * @param categoryValues The column to get the min/max values based on the given value.
	 * @return The brush for the value.
	 */
	
	public Brush getBrushByValue(double value, IFastItemColumn__1<Double> categoryValues)
	{
		if (categoryValues == null || (getBrushes() == null || getBrushes().getCount() == 0))
		{
			return null;
		}

		// With zero or one item there is no range to spread the brushes over, so the first brush
		// is used.
		if (categoryValues.getCount() <= 1)
		{
			return getBrushes().getItem(0);
		}

		double min = (!Double.isNaN(getMinimumValue()) && !Double.isInfinite(getMinimumValue()))
				? getMinimumValue() : (double)categoryValues.getMinimum();

		double max = (!Double.isNaN(getMaximumValue()) && !Double.isInfinite(getMaximumValue()))
				? getMaximumValue() : (double)categoryValues.getMaximum();

		// Values outside the effective range get no brush; they are not clamped to the ends.
		if (value < min)
		{
			return null;
		}
		else if (value > max)
		{
			return null;
		}

		return getInterpolatedBrushLogarithmic(min, max, value);
	}

	/**
	 * Gets the brush for the given value within the given range.
	 * @param val The value to get its brush.
	 * @param minimumValue The mininum value for the brush.
	 * @param maximumValue The maximum value for the brush.
	 * @return The brush for the val.
	 */
	
	public Brush getBrushByRange(double val, double minimumValue, double maximumValue)
	{
		if (getBrushes() == null || getBrushes().getCount() == 0)
		{
			return null;
		}

		if (Double.isNaN(val))
		{
			return null;
		}

		// With a single brush every non-NaN value gets it, even one outside the range.
		if (getBrushes().getCount() == 1)
		{
			return getBrushes().getItem(0);
		}

		double min = (!Double.isNaN(getMinimumValue()) && !Double.isInfinite(getMinimumValue()))
				? getMinimumValue() : minimumValue;

		double max = (!Double.isNaN(getMaximumValue()) && !Double.isInfinite(getMaximumValue()))
				? getMaximumValue() : maximumValue;

		// Any comparison with NaN is false, so NaN bounds are rejected here explicitly.
		if (Double.isNaN(min) || val < min)
		{
			return null;
		}
		else if (Double.isNaN(max) || val > max)
		{
			return null;
		}

		return getInterpolatedBrushLogarithmic(min, max, val);
	}

	//#endregion

	//#region Private Methods

	private Brush getInterpolatedBrushLogarithmic(double min, double max, double value)
	{
		// Min, max and value are all converted, so position is linear in log space: base 10, min
		// 1, max 1000, value 10 gives 0, 3 and 1, one third of the way. A base of zero or less
		// falls back to linear.
		if (_currentIsLogarithmic && _currentLogarithmBase > 0)
		{
			return (getInterpolatedBrushLinear(
				MathHelpers.logBase(min, _currentLogarithmBase),
				MathHelpers.logBase(max, _currentLogarithmBase),
				MathHelpers.logBase(value, _currentLogarithmBase)));
		}

		return getInterpolatedBrushLinear(min, max, value);
	}

	private Brush getInterpolatedBrushLinear(double min, double max, double value)
	{
		// getBrushByIndex does no range check of its own, so a value outside an explicit
		// MinimumValue or MaximumValue is rejected here.
		if (value < min)
		{
			return null;
		}
		else if (value > max)
		{
			return null;
		}

		// The result is a fractional brush index: 3 brushes, min 0, max 100, value 25 gives 0.25 *
		// 2 = 0.5, between brush 0 and brush 1.
		double index = ((value - min) / (max - min)) * (getBrushes().getCount() - 1);

		Brush result = getInterpolatedBrush(index);

		return result;
	}

	//#endregion

	//#region Overrides

	
	public boolean getIsReady()
	{
		// Ready once at least one brush exists.
		return getBrushes() != null && getBrushes().getCount() > 0;
	}

	/**
	 * The cached scale settings are updated before the base class handles the change.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		if (propertyName != null)
		{
			switch (propertyName)
			{
			case LogarithmBasePropertyName:
				this._currentLogarithmBase = (int)newValue;
				break;
			case IsLogarithmicPropertyName:
				this._currentIsLogarithmic = (boolean)newValue;
				break;
			}
		}

		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
	}

	//#endregion
	Object _createExternal() { return new IgaValueBrushScale(); }
}
