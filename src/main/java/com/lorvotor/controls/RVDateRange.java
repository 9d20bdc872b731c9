package com.lorvotor.controls;

import java.util.Calendar;

/**
 Represents a Date Range Filter used for custom ranges.
 */
public class RVDateRange
{
	/**
	 * Both ends are null after the no-argument constructor. Nothing checks that from comes before
	 * to, and the Calendar objects are stored as given.
	 */
	private Calendar _from;
    public Calendar getFrom() { return _from;  }
    private Calendar setFrom(Calendar value)  {	return _from = value;    }
	
	private Calendar _to;
    public Calendar getTo() { return _to;  }
    private Calendar setTo(Calendar value)  {	return _to = value;    }
	
	/**
	 Initializes a new `DateRange` instance.
	 */
	public RVDateRange()
	{

	}

	/**
	 Initializes a new `DateRange` instance with `from` and `to` parameters.
	 */
	public RVDateRange(Calendar from, Calendar to)
	{
		this.setFrom(from);
	    this.setTo(to);
	}
}
