/*
 * Exposes a time axis break's start, end and interval by forwarding each getter and setter to a
 * paired TimeAxisBreak that the constructor creates and links back to this wrapper.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class IgaTimeAxisBreak
{
	TimeAxisBreak _implementation;
	
	protected TimeAxisBreak createImplementation()
	{
		return new TimeAxisBreak();
	}
	
	protected TimeAxisBreak getTimeAxisBreak_i()
	{
		return _implementation;
	}
	
	/**
	 * Returns null for null; any non-null argument that is not a TimeAxisBreak throws
	 * ClassCastException at the cast.
	 */
	static IgaTimeAxisBreak _createFromInternal(Object obj)
	{
		if (obj == null)
			return null;
		return (IgaTimeAxisBreak)((TimeAxisBreak)obj)._createExternal();
	}

	public IgaTimeAxisBreak()
	{
		_implementation = createImplementation();
		// Linking comes after creation and before the hook, so from here on the internal object
		// can lead back to this wrapper.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	public Calendar getStart()
	{
		return getTimeAxisBreak_i().getStart();
	}
	
	public void setStart(Calendar value)
	{
		getTimeAxisBreak_i().setStart(value);
	}
	
	public Calendar getEnd()
	{
		return getTimeAxisBreak_i().getEnd();
	}
	
	public void setEnd(Calendar value)
	{
		getTimeAxisBreak_i().setEnd(value);
	}
	
	public double getInterval()
	{
		return getTimeAxisBreak_i().getInterval();
	}
	
	public void setInterval(double value)
	{
		getTimeAxisBreak_i().setInterval(value);
	}
	private void onImplementationCreated()
	{
		
	}
}
