/*
 * Chart indicator that plots the force index, shown as an area unless another display type is
 * chosen, and hands the calculation to a new ForceIndexIndicatorStrategy on each request. Its
 * period is stored in a dependency property registered through createPeriodProperty, and the base
 * class reads and writes it through periodOverride and setPeriodOverride.
 */
package com.lorvotor.mobile.controls;

class ForceIndexIndicator extends StrategyBasedIndicator
{
	public static DependencyProperty periodProperty = createPeriodProperty(0, ForceIndexIndicator.class);

	@Override
	public IndicatorDisplayType getDefaultDisplayType()
	{
		return IndicatorDisplayType.AREA;
	}

	public ForceIndexIndicator()
	{
	}

	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new ForceIndexIndicatorStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType()
	{
		return ForceIndexIndicator.class;
	}

	public int setPeriod(int value)
	{
		this.setValue(ForceIndexIndicator.periodProperty, value);
		return value;
	}
	public int getPeriod()
	{
		// Unboxes the stored value, so the property must hold an Integer.
		return (Integer)this.getValue(ForceIndexIndicator.periodProperty);
	}

	@Override
	protected int periodOverride()
	{
		return this.getPeriod();
	}

	@Override
	public void setPeriodOverride(int value)
	{
		this.setPeriod(value);
	}

	/**
	 * Create the external object representation of ForceIndexIndicator.
	 * 
	 * @hide
	 */
	@Override
	Object _createExternal()
	{
		return new IgaForceIndexIndicator();
	}
}
