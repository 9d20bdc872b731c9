/*
 * Holds a label format string for a numeric range, with separate format strings for repeated
 * years, months and days, and announces each change. Every setter compares old and new, stores
 * only a different value, then calls onPropertyUpdated, which runs propertyUpdateOverride before
 * invoking the single registered PropertyChangedEventHandler with the property name.
 */
package com.lorvotor.mobile.controls;

class TimeAxisLabelFormat implements INotifyPropertyChanged
{

	private static final String RangePropertyName = "Range";
	private static final String FormatPropertyName = "Format";
	private static final String RepeatedYearFormatPropertyName = "RepeatedYearFormat";
	private static final String RepeatedMonthFormatPropertyName = "RepeatedMonthFormat";
	private static final String RepeatedDayFormatPropertyName = "RepeatedDayFormat";

	public TimeAxisLabelFormat()
	{
	}

	/**
	 * Starts at 0.0; the format strings start as null until set.
	 */
	private double _range = 0.0;

	public double setRange(double value)
	{
		{
			double oldValue = this.getRange();
			// Plain double comparison, so repeating the same range raises nothing, while NaN
			// always compares unequal and notifies each time.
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
	private String _format;

	public String setFormat(String value)
	{
		{
			String oldValue = this.getFormat();
			// Change detection is left to StringHelper.areNotEqual; when it reports no difference,
			// neither the field nor the listeners are touched.
			if (StringHelper.areNotEqual( value, oldValue))
			{
				this._format = value;
				// Passes the value read back through the getter as the new value, after the field
				// is assigned.
				this.onPropertyUpdated("Format", oldValue, this.getFormat());
			}
		}
		return value;
	}
	public String getFormat()
	{
		return this._format;
	}
	private String _repeatedYearFormat;

	public String setRepeatedYearFormat(String value)
	{
		{
			String oldValue = this.getRepeatedYearFormat();
			if (StringHelper.areNotEqual( value, oldValue))
			{
				this._repeatedYearFormat = value;
				this.onPropertyUpdated("RepeatedYearFormat", oldValue, this.getRepeatedYearFormat());
			}
		}
		return value;
	}
	public String getRepeatedYearFormat()
	{
		return this._repeatedYearFormat;
	}
	private String _repeatedMonthFormat;

	public String setRepeatedMonthFormat(String value)
	{
		{
			String oldValue = this.getRepeatedMonthFormat();
			if (StringHelper.areNotEqual( value, oldValue))
			{
				this._repeatedMonthFormat = value;
				this.onPropertyUpdated("RepeatedMonthFormat", oldValue, this.getRepeatedMonthFormat());
			}
		}
		return value;
	}
	public String getRepeatedMonthFormat()
	{
		return this._repeatedMonthFormat;
	}
	private String _repeatedDayFormat;

	public String setRepeatedDayFormat(String value)
	{
		{
			String oldValue = this.getRepeatedDayFormat();
			if (StringHelper.areNotEqual( value, oldValue))
			{
				this._repeatedDayFormat = value;
				this.onPropertyUpdated("RepeatedDayFormat", oldValue, this.getRepeatedDayFormat());
			}
		}
		return value;
	}
	public String getRepeatedDayFormat()
	{
		return this._repeatedDayFormat;
	}

	//onPropertyUpdated
	private void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
	{
		this.propertyUpdateOverride(propertyName, oldValue, newValue);
		// The handler is read twice; when it is null there is no listener and only the hook runs.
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
	 * Public field: code may also assign it directly, bypassing setPropertyChanged; either way
	 * only one handler is kept.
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

	/**
	 * Caller-supplied data, stored and returned as given and never read elsewhere in this class.
	 */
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
		return new IgaTimeAxisLabelFormat();
	}

}
