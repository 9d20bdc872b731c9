/*
 * Exposes a time axis interval's range, interval and interval type by forwarding each getter and
 * setter to a paired TimeAxisInterval created and linked in the constructor.
 */
package com.lorvotor.mobile.controls;

public class IgaTimeAxisInterval
{
	TimeAxisInterval _implementation;
	
	protected TimeAxisInterval createImplementation()
	{
		return new TimeAxisInterval();
	}
	
	protected TimeAxisInterval getTimeAxisInterval_i()
	{
		return _implementation;
	}
	
	/**
	 * Returns null for null; any non-null argument that is not a TimeAxisInterval throws
	 * ClassCastException at the cast.
	 */
	static IgaTimeAxisInterval _createFromInternal(Object obj)
	{
		if (obj == null)
			return null;
		return (IgaTimeAxisInterval)((TimeAxisInterval)obj)._createExternal();
	}

	public IgaTimeAxisInterval()
	{
		_implementation = createImplementation();
		// Linking comes after creation and before the hook, so the internal object can lead back
		// to this wrapper from then on.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	public double getRange()
	{
		return getTimeAxisInterval_i().getRange();
	}
	
	public void setRange(double value)
	{
		getTimeAxisInterval_i().setRange(value);
	}
	
	public double getInterval()
	{
		return getTimeAxisInterval_i().getInterval();
	}
	
	public void setInterval(double value)
	{
		getTimeAxisInterval_i().setInterval(value);
	}
	
	public TimeAxisIntervalType getIntervalType()
	{
		return getTimeAxisInterval_i().getIntervalType();
	}
	
	public void setIntervalType(TimeAxisIntervalType value)
	{
		getTimeAxisInterval_i().setIntervalType(value);
	}
	private void onImplementationCreated()
	{
		
	}
}
