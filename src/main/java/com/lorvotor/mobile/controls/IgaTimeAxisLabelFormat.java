/*
 * Exposes a time axis label format, made of a range, a format string and repeated-year,
 * repeated-month and repeated-day format strings, by forwarding each getter and setter to a paired
 * TimeAxisLabelFormat.
 */
package com.lorvotor.mobile.controls;

public class IgaTimeAxisLabelFormat
{
	TimeAxisLabelFormat _implementation;
	
	protected TimeAxisLabelFormat createImplementation()
	{
		return new TimeAxisLabelFormat();
	}
	
	protected TimeAxisLabelFormat getTimeAxisLabelFormat_i()
	{
		return _implementation;
	}
	
	/**
	 * Returns null for null; any non-null argument that is not a TimeAxisLabelFormat throws
	 * ClassCastException at the cast.
	 */
	static IgaTimeAxisLabelFormat _createFromInternal(Object obj)
	{
		if (obj == null)
			return null;
		return (IgaTimeAxisLabelFormat)((TimeAxisLabelFormat)obj)._createExternal();
	}

	public IgaTimeAxisLabelFormat()
	{
		// createImplementation is protected and overridable, and it runs here before any subclass
		// field initializers; its result is then linked back to this wrapper so the internal
		// object can return it.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	public double getRange()
	{
		return getTimeAxisLabelFormat_i().getRange();
	}
	
	public void setRange(double value)
	{
		getTimeAxisLabelFormat_i().setRange(value);
	}
	
	public String getFormat()
	{
		return getTimeAxisLabelFormat_i().getFormat();
	}
	
	public void setFormat(String value)
	{
		getTimeAxisLabelFormat_i().setFormat(value);
	}
	
	public String getRepeatedYearFormat()
	{
		return getTimeAxisLabelFormat_i().getRepeatedYearFormat();
	}
	
	public void setRepeatedYearFormat(String value)
	{
		getTimeAxisLabelFormat_i().setRepeatedYearFormat(value);
	}
	
	public String getRepeatedMonthFormat()
	{
		return getTimeAxisLabelFormat_i().getRepeatedMonthFormat();
	}
	
	public void setRepeatedMonthFormat(String value)
	{
		getTimeAxisLabelFormat_i().setRepeatedMonthFormat(value);
	}
	
	public String getRepeatedDayFormat()
	{
		return getTimeAxisLabelFormat_i().getRepeatedDayFormat();
	}
	
	public void setRepeatedDayFormat(String value)
	{
		getTimeAxisLabelFormat_i().setRepeatedDayFormat(value);
	}
	private void onImplementationCreated()
	{
		
	}
}
