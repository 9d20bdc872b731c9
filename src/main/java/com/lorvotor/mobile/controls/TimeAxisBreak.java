/*
 * Holds the start and end dates and the numeric interval of a time axis break, and reports each
 * real change. Every setter reads the old value, stores the new one only when it differs, then
 * calls onPropertyUpdated, which runs the propertyUpdateOverride hook before invoking the one
 * registered PropertyChangedEventHandler.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class TimeAxisBreak implements INotifyPropertyChanged
{

	private static final String StartPropertyName = "Start";
	private static final String EndPropertyName = "End";
	private static final String IntervalPropertyName = "Interval";

	public TimeAxisBreak()
	{
	}

	private Calendar _start;

	public Calendar setStart(Calendar value)
	{
		{
			Calendar oldValue = this.getStart();
			// Equality is decided by DateHelpers.areNotEqual, so assigning a date it treats as
			// equal stores nothing and raises no notification.
			if (DateHelpers.areNotEqual(value, oldValue))
			{
				this._start = value;
				this.onPropertyUpdated("Start", oldValue, this.getStart());
			}
		}
		return value;
	}
	public Calendar getStart()
	{
		return this._start;
	}
	private Calendar _end;

	public Calendar setEnd(Calendar value)
	{
		{
			Calendar oldValue = this.getEnd();
			if (DateHelpers.areNotEqual(value, oldValue))
			{
				this._end = value;
				this.onPropertyUpdated("End", oldValue, this.getEnd());
			}
		}
		return value;
	}
	public Calendar getEnd()
	{
		return this._end;
	}
	private double _interval = 0.0;

	public double setInterval(double value)
	{
		{
			double oldValue = this.getInterval();
			// Plain double comparison: setting 2.0 twice notifies once, but NaN never equals
			// itself, so each NaN assignment notifies again.
			if (value != oldValue)
			{
				this._interval = value;
				this.onPropertyUpdated("Interval", oldValue, this.getInterval());
			}
		}
		return value;
	}
	public double getInterval()
	{
		return this._interval;
	}

	//onPropertyUpdated
	private void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
	{
		// The subclass hook sees the change before the external handler is invoked.
		this.propertyUpdateOverride(propertyName, oldValue, newValue);
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
	}

	//propertyUpdateOverride
	protected void propertyUpdateOverride(String propertyName, Object oldValue, Object newValue)
	{
	}

	/**
	 * Holds at most one handler; setPropertyChanged replaces any earlier one rather than adding to
	 * it.
	 */
	public PropertyChangedEventHandler propertyChanged = null;

	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		this.propertyChanged = value;
	}
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}

	private Object _externalObject = null;

	/**
	 * Associates arbitrary data with the original ignite lorvotor object.
	 */
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	/**
	 * Retrieves arbitrary data associated with the original ignite lorvotor object.
	 */
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	//_createExternal
	Object _createExternal()
	{
		return new IgaTimeAxisBreak();
	}

}
