/*
 * Carries the data of a radial gauge label formatting event, keeping every value on an internal
 * FormatRadialGaugeLabelEventArgs. The constructor creates fresh internal args, and
 * _provideImplementation adopts existing ones. Either way, the internal args get this object as
 * their external object before onImplementationCreated runs. Reads and writes then go straight
 * through to the internal args, so both objects always see the same values.
 */
package com.lorvotor.mobile.controls;

public class IgaFormatRadialGaugeLabelEventArgs {
	// for external use only - access to internal version
	FormatRadialGaugeLabelEventArgs _implementation;

	protected FormatRadialGaugeLabelEventArgs createImplementation()
	{
		return new FormatRadialGaugeLabelEventArgs();
	}

	protected FormatRadialGaugeLabelEventArgs getFormatRadialGaugeLabelEventArgs_i()
	{
		return _implementation;
	}

	
	public IgaFormatRadialGaugeLabelEventArgs()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
	
		onImplementationCreated();
	}

	/**
	 * Replaces the current internal args with the given object; a value of another type fails the
	 * cast with ClassCastException.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (FormatRadialGaugeLabelEventArgs)implementation;
		_implementation.setExternalObject(this);
	
		onImplementationCreated();
	}

	
	public double getActualMinimumValue()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getActualMinimumValue();
	}

	
	
	public void setActualMinimumValue(double propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setActualMinimumValue(propertyValue);
	}

	
	public double getActualMaximumValue()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getActualMaximumValue();
	}

	
	
	public void setActualMaximumValue(double propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setActualMaximumValue(propertyValue);
	}

	
	/**
	 * The start, end and current angles pass through as raw doubles with no conversion or range
	 * check here.
	 */
	public double getStartAngle()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getStartAngle();
	}

	
	
	public void setStartAngle(double propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setStartAngle(propertyValue);
	}

	
	public double getEndAngle()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getEndAngle();
	}

	
	
	public void setEndAngle(double propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setEndAngle(propertyValue);
	}

	
	public double getAngle()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getAngle();
	}

	
	
	public void setAngle(double propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setAngle(propertyValue);
	}

	
	public double getValue()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getValue();
	}

	
	
	public void setValue(double propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setValue(propertyValue);
	}

	
	public String getLabel()
	{
		return getFormatRadialGaugeLabelEventArgs_i().getLabel();
	}

	
	
	/**
	 * The label is written to the internal args, so the internal object holds the value set here.
	 */
	public void setLabel(String propertyValue)
	{
		getFormatRadialGaugeLabelEventArgs_i().setLabel(propertyValue);
	}

	
	/**
	 * Empty hook called at the end of both ways of getting an implementation.
	 */
	private void onImplementationCreated()
	{
	}
}
