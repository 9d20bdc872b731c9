/*
 * Base for mapping numeric data values onto the unit interval [0, 1] and back; subclasses supply
 * the range calculation and the two mapping directions. The actual minimum and maximum are
 * dependency properties. Their change callbacks route through onPropertyChanged, which caches the
 * new value and recomputes the actual range as maximum minus minimum. The list helpers apply the
 * per-value mapping over a half-open index range [startIndex, endIndex).
 */
package com.lorvotor.mobile.controls;

abstract class NumericScaler extends DependencyObject
{
    /**Calculates a good range of data values based on the values in the model and any constraints set on the model
    */
    public abstract void calculateRange(NumericAxisBase model, double defaultMin, double defaultMax, ByRefParam<Double> actualMinimum, ByRefParam<Double> actualMaximum);

    /**
	 Gets a value on the interval [0, 1] based on where the unscaledValue appears in the interval [actual minimum, actual maximum]
	*/
    public abstract double getScaledValue(double unscaledValue, ScalerParams _params);

    /**Given a value on the interval [0, 1] representing where something would lie in the interval [actual minimum, actual maximum], this function determines the data value corresponding to that location*/
    public abstract double getUnscaledValue(double value, ScalerParams _params);

    /**'Unit' rect object (0, 0, 1, 1).*/
    public static Rect unitRect = new Rect(0, 0, 1, 1);

    /**
     * The same constant serves as the registered property name and as the switch label in
     * onPropertyChanged, so the two must stay identical.
     */
    protected static final String ActualMinimumValuePropertyName = "ActualMinimumValue";
    /**
     * Defaults to NaN until a range is set; each change is forwarded to onPropertyChanged with the
     * old and new values.
     */
    public static DependencyProperty actualMinimumValueProperty = DependencyProperty.register(ActualMinimumValuePropertyName, Double.class, NumericScaler.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs args) {
    	((NumericScaler)d).onPropertyChanged(ActualMinimumValuePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

    protected double setActualMinimumValue(double value)
    { setValue(actualMinimumValueProperty, value); return value; }

    public double getActualMinimumValue()
    { return (Double)getValue(actualMinimumValueProperty);
    }
    /**
     * Plain-field copy of the property, refreshed in onPropertyChanged whenever the property
     * changes.
     */
    protected double cachedActualMinimumValue;



    protected static final String ActualMaximumValuePropertyName = "ActualMaximumValue";
    public static DependencyProperty actualMaximumValueProperty = DependencyProperty.register(ActualMaximumValuePropertyName, Double.class, NumericScaler.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs args) {
    	((NumericScaler)d).onPropertyChanged(ActualMaximumValuePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

    protected double setActualMaximumValue(double value)
    { setValue(actualMaximumValueProperty, value); return value; }

    public double getActualMaximumValue()
    { return (Double)getValue(actualMaximumValueProperty);
    }
    protected double cachedActualMaximumValue;



    /**
     * Public entry point to the protected setter, so the property-change path and the range update
     * both run.
     */
    public void putActualMinimumValue(double value)
    { setActualMinimumValue(value); }

    public void putActualMaximumValue(double value)
    { setActualMaximumValue(value); }


    protected void onPropertyChanged(String name, Object oldValue, Object newValue)
    {
    	// A null name is ignored, because a string switch would throw on it.
    	if (name == null)
    	{
    		return;
    	}
    	// Names other than the two actual-value properties fall through with no effect.
    	switch (name){
        case ActualMinimumValuePropertyName:
            this.cachedActualMinimumValue = this.getActualMinimumValue();
            this.updateActualRange();
            break;
        case ActualMaximumValuePropertyName:
            this.cachedActualMaximumValue = this.getActualMaximumValue();
            this.updateActualRange();
            break;
        }
    }

    private void updateActualRange()
    {
        if (Double.isNaN(this.getActualMinimumValue()) || Double.isNaN(this.getActualMaximumValue())||
                Double.isInfinite(this.getActualMinimumValue()) || Double.isInfinite(this.getActualMaximumValue())||
                this.getActualMinimumValue() < -Double.MAX_VALUE||
                this.getActualMaximumValue() > Double.MAX_VALUE)
        {
            // The range is maximum minus minimum. For example, a minimum of 2 and a maximum of 10
            // gives 8, and if either bound is still NaN the range is NaN.
            this.setActualRange(this.getActualMaximumValue() - this.getActualMinimumValue());
        }
        else
        {
            this.setActualRange(this.getActualMaximumValue() - this.getActualMinimumValue());
        }
    }

    /**
     * Only updateActualRange writes this value; subclasses read it through getActualRange.
     */
    private double _actualRange;

    private double setActualRange(double value)
    { return _actualRange = value; }

    protected double getActualRange()
    { return _actualRange; }

    /**
     Unscales a sequence of values
     */
    public IList__1<Double> getUnscaledValueList(IList__1<Double> scaledValues, int startIndex, int endIndex, ScalerParams _params)
    {
        // Sized to the whole input but filled only from startIndex, so result index 0 holds the
        // unscaled value of input index startIndex.
        IList__1<Double> finalList = ListCaster.toIListDouble(new DoubleList(scaledValues.getCount()));
        for (int i = startIndex; i < endIndex; i++)
        {
            finalList.add(this.getUnscaledValue(scaledValues.getItem(i), _params));
        }
        return finalList;
    }

    /**
	 Scales a sequence of values
	*/
    public void getScaledValueList(IList__1<Double> unscaledValues, int startIndex, int endIndex, ScalerParams _params)
    {
        // Overwrites the input in place instead of returning a new list. For example, with start 2
        // and end 5, only items 2, 3 and 4 change.
        for (int i = startIndex; i < endIndex; i++)
        {
            unscaledValues.setItem(i, this.getScaledValue(unscaledValues.getItem(i), _params));
        }
    }

    public void getScaledBucketValueList(IList__1<double[]> unscaledValues, IList__1<Integer> sections, int startIndex, int endIndex, ScalerParams _params)
    {
        // scales the listed column of each bucket in place
        for (int section = 0; section < sections.getCount(); section++)
        {
            // Each entry of sections is a column index into every double[] row from startIndex up
            // to, but not including, endIndex.
            int row = sections.getItem(section);
            for (int i = startIndex; i < endIndex; i++)
            {
                unscaledValues.getItem(i)[row] = this.getScaledValue(unscaledValues.getItem(i)[row], _params);
            }
        }

    }
}
