/*
 * Computes a financial indicator by building a data source from the indicator column plus
 * sanitized period and multiplier values, then handing it to a calculation strategy that
 * subclasses supply. indicatorOverride validates the inputs, runs the strategy, masks leading
 * values and refreshes the indicator range and y axis. Static helpers register period and
 * multiplier properties whose names collect in the shared invalidatesSeries list, so a later
 * change to one of them reruns the calculation through propertyUpdatedOverride.
 */
package com.lorvotor.mobile.controls;

abstract class StrategyBasedIndicator extends FinancialIndicator
{
    public static final String LongPeriodPropertyName = "LongPeriod";
    private static final String MultiplerPropertyName = "Multiplier";
    public static final String PeriodPropertyName = "Period";
    public static final String ShortPeriodPropertyName = "ShortPeriod";
    /**
     * Shared by every subclass: each create helper appends its property name here, and
     * propertyUpdatedOverride treats a change to any listed name as needing recalculation.
     */
    public static List__1<String> invalidatesSeries = new List__1<String>(new TypeInfo(String.class));

    protected void initializeIndicator()
    {
        setActualCalculationStrategy(getCalculationStrategy());
        setDefaultStyleKey(getStyleKeyType());
    }

    protected abstract Class<?> getStyleKeyType();

    protected abstract IndicatorCalculationStrategy getCalculationStrategy();

    /**
     * initializeIndicator runs here, so subclass overrides of getCalculationStrategy and
     * getStyleKeyType execute before subclass field initializers and constructor bodies.
     */
    public StrategyBasedIndicator()
    {
        initializeIndicator();
    }

    private IndicatorCalculationStrategy _actualCalculationStrategy;
    protected IndicatorCalculationStrategy setActualCalculationStrategy(IndicatorCalculationStrategy value)
    {
        _actualCalculationStrategy = value;
        return _actualCalculationStrategy;
    }

    protected IndicatorCalculationStrategy getActualCalculationStrategy()
    {
        return _actualCalculationStrategy;
    }

    /**
     * Registers an Integer dependency property with the boxed default. Its change callback casts
     * the owner to StrategyBasedIndicator and raises a property change under the same name, which
     * propertyUpdatedOverride then handles as a series-invalidating change.
     */
    public static DependencyProperty createPeriodPropertyHelper(int defaultValue, Class<?> owner, String propName)
    {
    	// A final local holder lets the anonymous callback below read the property name.
    	class PropertyNameClosure {public String propertyName;}
    	final PropertyNameClosure closure = new PropertyNameClosure();
    	closure.propertyName = propName;
    	DependencyProperty property = DependencyProperty.register(closure.propertyName, Integer.class, owner, new PropertyMetadata(Integer.valueOf(defaultValue),
            new PropertyChangedCallback()
                {
                    public void invoke(DependencyObject dob, DependencyPropertyChangedEventArgs e)
                    {
                        StrategyBasedIndicator numericIndicator = (StrategyBasedIndicator)Caster.dynamicCast(dob, StrategyBasedIndicator.class);
                        numericIndicator.raisePropertyChanged(closure.propertyName, e.getOldValue(), e.getNewValue());
                    }
                }));
        invalidatesSeries.add(propName);
        return property;
    }

    protected static DependencyProperty createPeriodProperty(int defaultValue, Class<?> owner)
    {
        return createPeriodPropertyHelper(defaultValue, owner, PeriodPropertyName);
    }

    protected static DependencyProperty createLongPeriodProperty(int defaultValue, Class<?> owner)
    {
        return createPeriodPropertyHelper(defaultValue, owner, LongPeriodPropertyName);
    }

    protected static DependencyProperty createShortPeriodProperty(int defaultValue, Class<?> owner)
    {
        return createPeriodPropertyHelper(defaultValue, owner, ShortPeriodPropertyName);
    }

    /**
     * Builds its own data source and supporting calculations for the range, then asks the current
     * strategy which inputs it relies on; indicatorOverride validates that list before
     * calculating.
     */
    protected IList__1<String> basedOn(int start, int count)
    {
        FinancialCalculationDataSource dataSource = this.provideDataSource(start, count);
        FinancialCalculationSupportingCalculations supportingCalcs = this.provideSupportingCalculations(dataSource);
        return getActualCalculationStrategy().basedOn(dataSource, supportingCalcs);
    }

    /**
     * Returns the strategy's result, or returns false before any calculation when count is zero or
     * validateBasedOn rejects the inputs.
     */
    protected boolean indicatorOverride(int start, int count)
    {
        final FinancialCalculationDataSource dataSource = this.provideDataSource(start, count);
        if (count == 0)
        {
            return false;
        }
        else
        {
            if (validateBasedOn(basedOn(start, count)) == false)
            {
                return false;
            }

            FinancialCalculationSupportingCalculations supportingCalcs = this.provideSupportingCalculations(dataSource);

            // When a previous indicator range exists, it is copied into the data source's minimum
            // and maximum before the strategy runs.
            if (getIndicatorRange() != null)
            {
                dataSource.setMinimumValue(getIndicatorRange().getMinimum());
                dataSource.setMaximumValue(getIndicatorRange().getMaximum());
            }

            boolean returnValue = getActualCalculationStrategy().calculateIndicator(dataSource, supportingCalcs);

            // Masks the first getIgnoreFirst values with NaN, bounded by the column length:
            // ignoreFirst 3 on a 2-item column sets only items 0 and 1.
            for (int i = 0; i < getIgnoreFirst() && i < dataSource.getIndicatorColumn().getCount(); i++)
            {
                dataSource.getIndicatorColumn().setItem(i, Double.NaN);
            }

            if (getYAxis() != null)
            {
                if (this.updateRange(dataSource) == true)
                {
                    getYAxis().updateRange();
                }
            }

            return returnValue;
        }
    }

    /**
     * Prefers the data source's own range when it specifies one and both bounds are numbers;
     * otherwise it scans the column, skipping NaN. Returns whether the new range differs from the
     * old.
     */
    protected boolean updateRange(FinancialCalculationDataSource dataSource)
    {
        if (Double.isNaN(dataSource.getMinimumValue()) == false &&
            Double.isNaN(dataSource.getMaximumValue()) == false && dataSource.getSpecifiesRange() == true)
        {
            AxisRange oldRange = getIndicatorRange();
            setIndicatorRange(new AxisRange(dataSource.getMinimumValue(), dataSource.getMaximumValue()));
            return rangesDiffer(oldRange, getIndicatorRange());
        }

        // With an empty or all-NaN column the loop never updates these, so the stored range
        // becomes (Double.MAX_VALUE, -Double.MAX_VALUE).
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        IEnumerator__1<Double> en = dataSource.getIndicatorColumn().getEnumerator();
        while (en.moveNext())
        {
            double val = en.getCurrent();
            if (Double.isNaN(val) == false)
            {
                min = Math.min(min, val);
                max = Math.max(max, val);
            }
        }
        AxisRange oldRange = getIndicatorRange();
        setIndicatorRange(new AxisRange(min, max));
        return rangesDiffer(oldRange, getIndicatorRange());
    }

    /**
     * A null on either side counts as different, so when a y axis exists, the first computed range
     * triggers an axis update in indicatorOverride.
     */
    private boolean rangesDiffer(AxisRange r1, AxisRange r2)
    {
        if (r1 == null || r2 == null)
        {
            return true;
        }
        if (r1.getMinimum() != r2.getMinimum())
        {
            return true;
        }
        if (r1.getMaximum() != r2.getMaximum())
        {
            return true;
        }
        return false;
    }

    /**
     * Maps the unset sentinel to 0. Otherwise, a period longer than a non-empty column becomes
     * count - 1, and the result is at least 1. Period 14 on 10 items gives 9, period 10 on 10
     * items stays 10, and period 0 gives 1.
     */
    protected int sanitizePeriod(int period)
    {
        // -2147483647 marks a period that is not set
        if (period == -2147483647)
        {
            return 0;
        }
        else
        {
            int maxValue = period;
            if (maxValue > getIndicatorColumn().getCount() && getIndicatorColumn().getCount() > 0)
            {
                maxValue = getIndicatorColumn().getCount() - 1;
            }
            return Math.max(1, maxValue);
        }
    }

    /**
     * Fills the base data source with the indicator column, sanitized periods and multiplier; with
     * the default overrides, all three periods become 0 and the multiplier 1.
     */
    protected FinancialCalculationDataSource provideDataSource(int start, int count)
    {
        FinancialCalculationDataSource result = super.provideDataSource(start, count);
        result.setIndicatorColumn(ListCaster.toIListDouble(getIndicatorColumn()));
        result.setPeriod(sanitizePeriod(periodOverride()));
        result.setShortPeriod(sanitizePeriod(shortPeriodOverride()));
        result.setLongPeriod(sanitizePeriod(longPeriodOverride()));
        result.setMultiplier(multiplierOverride());
        return result;
    }

    /**
     * Same pattern as the period helper, but the property holds a Double and always uses the
     * Multiplier name.
     */
    protected static DependencyProperty createMultiplierProperty(double defaultValue, Class<?> owner)
    {
        DependencyProperty multiplierProperty = DependencyProperty.register(MultiplerPropertyName, Double.class, owner, new PropertyMetadata(Double.valueOf(defaultValue),
            new PropertyChangedCallback()
                {
                    public void invoke(DependencyObject dob, DependencyPropertyChangedEventArgs e)
                    {
                        StrategyBasedIndicator numericIndicator = (StrategyBasedIndicator)Caster.dynamicCast(dob, StrategyBasedIndicator.class);
                        numericIndicator.raisePropertyChanged(MultiplerPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));
        invalidatesSeries.add(MultiplerPropertyName);
        return multiplierProperty;
    }

    /**
     * Acts only on listed names and only when a y axis exists. If the axis range update returns
     * false, buckets are recalculated first, then the indicator over the whole column; trend lines
     * are reset and the series is rendered last.
     */
    protected void propertyUpdatedOverride(Object object, String propName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(object, propName, oldValue, newValue);
        if (invalidatesSeries.contains(propName) == true)
        {
            if (getYAxis() != null)
            {
                if (getYAxis().updateRange() == false)
                {
                    this.getFinancialView().getBucketCalculator().calculateBuckets(getActualResolution());
                    this.indicatorOverride(0, getIndicatorColumn().getCount());
                    if (getIndicatorView().getHasTrendLineManager())
                    {
                        getIndicatorView().getTrendLineManager().reset();
                    }
                    renderSeries(false);
                }
            }
        }
    }

    /**
     * The sentinel means no period; subclasses can override these methods to supply values, which
     * provideDataSource then sanitizes.
     */
    protected int periodOverride()
    {
        return -2147483647;
    }
    public void setPeriodOverride(int value) {}
    protected int shortPeriodOverride()
    {
        return -2147483647;
    }
    protected int longPeriodOverride()
    {
        return -2147483647;
    }
    /**
     * The default multiplier 1 is passed on without sanitizing.
     */
    protected double multiplierOverride()
    {
        return 1;
    }

	@Override
	Object _createExternal() {
		return null;
	}
}
