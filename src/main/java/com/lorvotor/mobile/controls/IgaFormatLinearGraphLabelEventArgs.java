/*
 * Carries the data of a linear graph label formatting event, keeping every value on an internal
 * FormatLinearGraphLabelEventArgs. An instance either creates its own internal args in the
 * constructor or adopts existing ones through _provideImplementation. Both paths link the internal
 * args back to this object and then run onImplementationCreated.
 */
package com.lorvotor.mobile.controls;

public class IgaFormatLinearGraphLabelEventArgs {
	// for external use only - access to internal version
	FormatLinearGraphLabelEventArgs _implementation;

	protected FormatLinearGraphLabelEventArgs createImplementation()
	{
		return new FormatLinearGraphLabelEventArgs();
	}

	protected FormatLinearGraphLabelEventArgs getFormatLinearGraphLabelEventArgs_i()
	{
		return _implementation;
	}

	
	public IgaFormatLinearGraphLabelEventArgs()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
	
		onImplementationCreated();
	}

	/**
	 * Adopts args that already exist in place of the current ones; any other type fails the cast
	 * with ClassCastException.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (FormatLinearGraphLabelEventArgs)implementation;
		_implementation.setExternalObject(this);
	
		onImplementationCreated();
	}

	
	/**
	 * The minimum, maximum, value and label are stored only on the internal args; each setter
	 * writes through to them.
	 */
	public double getActualMinimumValue()
	{
		return getFormatLinearGraphLabelEventArgs_i().getActualMinimumValue();
	}

	
	
	public void setActualMinimumValue(double propertyValue)
	{
		getFormatLinearGraphLabelEventArgs_i().setActualMinimumValue(propertyValue);
	}

	
	public double getActualMaximumValue()
	{
		return getFormatLinearGraphLabelEventArgs_i().getActualMaximumValue();
	}

	
	
	public void setActualMaximumValue(double propertyValue)
	{
		getFormatLinearGraphLabelEventArgs_i().setActualMaximumValue(propertyValue);
	}

	
	public double getValue()
	{
		return getFormatLinearGraphLabelEventArgs_i().getValue();
	}

	
	
	public void setValue(double propertyValue)
	{
		getFormatLinearGraphLabelEventArgs_i().setValue(propertyValue);
	}

	
	public String getLabel()
	{
		return getFormatLinearGraphLabelEventArgs_i().getLabel();
	}

	
	
	public void setLabel(String propertyValue)
	{
		getFormatLinearGraphLabelEventArgs_i().setLabel(propertyValue);
	}

	
	/**
	 * Empty hook that runs last in both the constructor and _provideImplementation.
	 */
	private void onImplementationCreated()
	{
	}
}
