/*
 * Holds default formatting settings for a field editor: decimal places, thousands separator,
 * currency symbol, large-number format, and date, date-time and time formats. Each setter stores
 * its argument and returns it, so an assignment can be used as an expression. Fields that are
 * never set keep Java defaults: zero decimal places, false flags and null strings.
 */
package com.lorvotor.controls;

public class RVFieldEditorDefaultSettings
{
	/**
	 * No range check is made, so a negative value is stored as given.
	 */
	private int _defaultDecimalPlaces;
	public int setDefaultDecimalPlaces(int value)
	{ _defaultDecimalPlaces = value; return value; }
	public int getDefaultDecimalPlaces()
	{ return _defaultDecimalPlaces; }

	private boolean _thousandsSeparator;
	public boolean setThousandsSeparator(boolean value)
	{ _thousandsSeparator = value; return value; }
	public boolean getThousandsSeparator()
	{ return _thousandsSeparator; }

	private String _defaultCurrencySymbol;
	public String setDefaultCurrencySymbol(String value)
	{ _defaultCurrencySymbol = value; return value; }
	public String getDefaultCurrencySymbol()
	{ return _defaultCurrencySymbol; }

	private boolean _defaultLargeNumbersFormat;
	public boolean setDefaultLargeNumbersFormat(boolean value)
	{ _defaultLargeNumbersFormat = value; return value; }
	public boolean getDefaultLargeNumbersFormat()
	{ return _defaultLargeNumbersFormat; }

	private String _defaultDateFormat;
	public String setDefaultDateFormat(String value)
	{ _defaultDateFormat = value; return value; }
	public String getDefaultDateFormat()
	{ return _defaultDateFormat; }

	private String _defaultDateTimeFormat;
	public String setDefaultDateTimeFormat(String value)
	{ _defaultDateTimeFormat = value; return value; }
	public String getDefaultDateTimeFormat()
	{ return _defaultDateTimeFormat; }
	
	private String _defaultTimeFormat;
	public String setDefaultTimeFormat(String value)
	{ _defaultTimeFormat = value; return value; }
	public String getDefaultTimeFormat()
	{ return _defaultTimeFormat; }
}
