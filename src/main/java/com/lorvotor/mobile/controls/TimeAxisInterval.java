/*
 * Describes a time axis step as a numeric interval of a chosen unit, plus a range value, and
 * computes dates from it. nextTime moves a date forward by one small unit and trims the finer
 * fields, while addTo adds the whole interval but stops at DateHelpers.getMaxValue() instead of
 * running past it. Both switch on the interval type, so setIntervalType must be called first:
 * switching on the initial null type throws NullPointerException. Setters notify through
 * onPropertyUpdated only on real changes.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class TimeAxisInterval implements INotifyPropertyChanged
{

	private static final String RangePropertyName = "Range";
	private static final String IntervalPropertyName = "Interval";
	private static final String IntervalTypePropertyName = "IntervalType";

	public TimeAxisInterval()
	{
	}

	private double _range = 0.0;

	public double setRange(double value)
	{
		{
			double oldValue = this.getRange();
			if (value != oldValue)
			{
				this._range = value;
				this.onPropertyUpdated("Range", oldValue, this.getRange());
			}
		}
		return value;
	}
	public double getRange()
	{
		return this._range;
	}
	/**
	 * No initializer, so the interval starts at 0.0, like the range.
	 */
	private double _interval;

	public double setInterval(double value)
	{
		{
			double oldValue = this.getInterval();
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
	private TimeAxisIntervalType _intervalType;

	public TimeAxisIntervalType setIntervalType(TimeAxisIntervalType value)
	{
		{
			TimeAxisIntervalType oldValue = this.getIntervalType();
			if (value != oldValue)
			{
				this._intervalType = value;
				this.onPropertyUpdated("IntervalType", oldValue, this.getIntervalType());
			}
		}
		return value;
	}
	public TimeAxisIntervalType getIntervalType()
	{
		return this._intervalType;
	}

	//nextTime
	public Calendar nextTime(Calendar currentTime)
	{
		// Except for TICKS, each case adds one step and rebuilds the date from its fields down to
		// the step unit, which drops every smaller field.
		switch (getIntervalType())
		{
			case TICKS:
				// Adds one ten-thousandth of a second and returns without truncating.
				return DateHelpers.addSeconds( currentTime, 1/10000.0);
			case MILLISECONDS:
				currentTime = DateHelpers.addSeconds( currentTime, 1/1000.0);
				currentTime = DateHelpers.getDate( DateHelpers.getYear( currentTime), DateHelpers.getMonth( currentTime), DateHelpers.getDay( currentTime), DateHelpers.getHour( currentTime), DateHelpers.getMinute( currentTime), DateHelpers.getSecond( currentTime), DateHelpers.getMillisecond( currentTime));
				return currentTime;
			case SECONDS:
				currentTime = DateHelpers.addSeconds( currentTime, 1.0);
				currentTime = DateHelpers.getDate( DateHelpers.getYear( currentTime), DateHelpers.getMonth( currentTime), DateHelpers.getDay( currentTime), DateHelpers.getHour( currentTime), DateHelpers.getMinute( currentTime), DateHelpers.getSecond( currentTime));
				return currentTime;
			case MINUTES:
				currentTime = DateHelpers.addMinutes( currentTime, 1.0);
				currentTime = DateHelpers.getDate( DateHelpers.getYear( currentTime), DateHelpers.getMonth( currentTime), DateHelpers.getDay( currentTime), DateHelpers.getHour( currentTime), DateHelpers.getMinute( currentTime), 0);
				return currentTime;
			// HOURS falls through, so both HOURS and DAYS advance one hour and zero the minutes
			// and seconds; for example 10:42:15 becomes 11:00:00.
			case HOURS:
				;
			case DAYS:
				currentTime = DateHelpers.addHours( currentTime, 1.0);
				currentTime = DateHelpers.getDate( DateHelpers.getYear( currentTime), DateHelpers.getMonth( currentTime), DateHelpers.getDay( currentTime), DateHelpers.getHour( currentTime), 0, 0);
				return currentTime;
			// WEEKS, MONTHS and YEARS all fall through to a one-day step truncated to the start of
			// the day.
			case WEEKS:
				;
			case MONTHS:
				;
			case YEARS:
				currentTime = DateHelpers.addDays( currentTime, 1.0);
				currentTime = DateHelpers.getDate( DateHelpers.getYear( currentTime), DateHelpers.getMonth( currentTime), DateHelpers.getDay( currentTime));
				return currentTime;
			default:
				// An unmatched type asserts and returns the input date unchanged.
				Debug.doAssert( false, "Unrecognized interval type.");
				return currentTime;
		}
	}

	//addTo
	public Calendar addTo(Calendar currentTime)
	{
		// Distance from currentTime to DateHelpers.getMaxValue(); each case compares it with the
		// span it is about to add.
		double timeRemaining = DateHelpers.subtract( DateHelpers.getMaxValue(), currentTime);
		switch (getIntervalType())
		{
			case TICKS:
				// The interval is cast to int when turned into a tick span, but the full double
				// value is then added as seconds.
				if (timeRemaining > DateHelpers.timeSpanFromTicks( (int)getInterval()))
				{
					return DateHelpers.addSeconds( currentTime, getInterval() / 10000);
				}
				// Adding the interval would reach or pass the maximum, so the result is clamped to
				// it; the same pattern repeats in every case.
				return DateHelpers.getMaxValue();
			case MILLISECONDS:
				if (timeRemaining > DateHelpers.timeSpanFromMilliseconds( getInterval()))
				{
					return DateHelpers.addSeconds( currentTime, getInterval() / 1000.0);
				}
				return DateHelpers.getMaxValue();
			case SECONDS:
				if (timeRemaining > DateHelpers.timeSpanFromSeconds( getInterval()))
				{
					return DateHelpers.addSeconds( currentTime, getInterval());
				}
				return DateHelpers.getMaxValue();
			case MINUTES:
				if (timeRemaining > DateHelpers.timeSpanFromMinutes( getInterval()))
				{
					return DateHelpers.addMinutes( currentTime, getInterval());
				}
				return DateHelpers.getMaxValue();
			case HOURS:
				if (timeRemaining > DateHelpers.timeSpanFromHours( getInterval()))
				{
					return DateHelpers.addHours( currentTime, getInterval());
				}
				return DateHelpers.getMaxValue();
			case DAYS:
				if (timeRemaining > DateHelpers.timeSpanFromDays( getInterval()))
				{
					return DateHelpers.addDays( currentTime, getInterval());
				}
				return DateHelpers.getMaxValue();
			case WEEKS:
				// A week is counted as seven days both in the check and in the addition.
				if (timeRemaining > DateHelpers.timeSpanFromDays( getInterval() * 7))
				{
					return DateHelpers.addDays( currentTime, getInterval() * 7);
				}
				return DateHelpers.getMaxValue();
			case MONTHS:
				// Months are bounded by 31 days each and the interval is truncated: an interval of
				// 2.7 checks against 62 days and adds 2 months.
				if (timeRemaining > DateHelpers.timeSpanFromDays( (int)getInterval() * 31.0))
				{
					return DateHelpers.addMonths( currentTime, (int)getInterval());
				}
				return DateHelpers.getMaxValue();
			case YEARS:
				// Years are bounded by 365 days each, with the interval truncated as for months.
				if (timeRemaining > DateHelpers.timeSpanFromDays( (int)getInterval() * 365.0))
				{
					return DateHelpers.addYears( currentTime, (int)getInterval());
				}
				return DateHelpers.getMaxValue();
			default:
				Debug.doAssert( false, "Unrecognized interval type.");
				return currentTime;
		}
	}

	//onPropertyUpdated
	private void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
	{
		// Runs the override hook first, then the single registered handler if one is set.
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
		// Creates a new IgaTimeAxisInterval on each call; this class keeps no reference to it.
		return new IgaTimeAxisInterval();
	}

}
