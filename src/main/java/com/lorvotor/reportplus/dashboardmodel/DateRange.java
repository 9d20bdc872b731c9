package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A date range defined by a start date and an end date.
 */
public class DateRange implements IDashboardModelObject
{
	
	private Calendar _from;
	/**
	 * Sets the allowed minimum date for a date range.
	 * @property
	 */
	public Calendar setFrom(Calendar value)
	{
		_from = value;
		return value;
	}
	
	public Calendar getFrom()
	{
		return _from;
		
	}
	
	private Calendar _to;
	/**
	 * Sets the allowed maximum date for a date range.
	 * @property
	 */
	public Calendar setTo(Calendar value)
	{
		_to = value;
		return value;
	}
	
	public Calendar getTo()
	{
		return _to;
		
	}

	/** @ctor */
	public DateRange()
	{

	}


	public DateRange(Calendar from, Calendar to)
	{
		setFrom(from);
		setTo(to);
	}

	/** @copy */
	public DateRange(DateRange other)
	{
		super();
		// From and To copy the Calendar references, so the copy and the source share the same
		// mutable Calendar objects.
		setFrom(other.getFrom()); 
		setTo(other.getTo()); 
		// IsDateTimeFilter is carried only by copying; the JSON constructor and toJson neither
		// read nor write it.
		copyAdditionalProperties(other);
	}

	public Object clone()
	{

		return new DateRange(this);

	}


	public DateRange(HashMap json)
	{
		super();
		setFrom(JsonUtility.<Calendar>loadDateTime(json, "From")); 
		setTo(JsonUtility.<Calendar>loadDateTime(json, "To")); 
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		// No _type entry is written, and fromJson always builds a plain DateRange.
		JsonUtility.saveObject(json, "From", getFrom()); 
		JsonUtility.saveObject(json, "To", getTo()); 
		return json;
	}

	public static DateRange fromJson(HashMap json)
	{
		return new DateRange(json);
	}
	
	// ADDITIONAL WRITABLE PROPERTIES
	// -------------------------------
	private boolean _isDateTimeFilter;	
	public boolean setIsDateTimeFilter(boolean value)
	{
		_isDateTimeFilter = value;
		return value;
	}
		
	public boolean getIsDateTimeFilter()
	{
		return _isDateTimeFilter;
	}
	
	private void copyAdditionalProperties(DateRange other)
	{
		setIsDateTimeFilter(other.getIsDateTimeFilter());
	}
}
