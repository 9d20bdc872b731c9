package com.lorvotor.reportplus.datalayer.api;

/**
 * A time of day without a date, as the expression engine's TIME function builds it.
 */
public class TimeValue
{
	public int hour;
	public int minute;
	public int second;
	public int millisecond;

	public TimeValue(int hour, int minute, int second, int millisecond)
	{
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
	}

	@Override
	public String toString()
	{
		return String.format("%02d:%02d:%02d.%03d", hour, minute, second, millisecond);
	}
}
