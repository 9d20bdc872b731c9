/*
 * Wraps a ValueBrushScale as an IgaBrushScale and forwards the minimum and maximum values, the
 * logarithmic flag, the logarithm base and the ready state to the implementation unchanged.
 * createImplementation is overridden to supply a ValueBrushScale, and getValueBrushScale_i casts
 * the inherited _implementation back to that type.
 */
package com.lorvotor.mobile.controls;

public class IgaValueBrushScale extends IgaBrushScale {
	

	
	@Override
	protected ValueBrushScale createImplementation()
	{
		return new ValueBrushScale();
	}

	protected ValueBrushScale getValueBrushScale_i()
	{
		return (ValueBrushScale)_implementation;
	}

	public double getMinimumValue()
	{
		return getValueBrushScale_i().getMinimumValue();
	}

	public void setMinimumValue(double value)
	{
		getValueBrushScale_i().setMinimumValue(value);
	}

	public double getMaximumValue()
	{
		return getValueBrushScale_i().getMaximumValue();
	}

	public void setMaximumValue(double value)
	{
		getValueBrushScale_i().setMaximumValue(value);
	}

	public boolean getIsLogarithmic()
	{
		return getValueBrushScale_i().getIsLogarithmic();
	}

	public void setIsLogarithmic(boolean value)
	{
		getValueBrushScale_i().setIsLogarithmic(value);
	}

	public int getLogarithmBase()
	{
		return getValueBrushScale_i().getLogarithmBase();
	}

	public void setLogarithmBase(int value)
	{
		getValueBrushScale_i().setLogarithmBase(value);
	}

	/**
	 * Overrides the base getIsReady and answers from the ValueBrushScale implementation.
	 */
	@Override
	public boolean getIsReady()
	{
		return getValueBrushScale_i().getIsReady();
	}

}
