/*
 * Carries a locale tag and date and time style names for date formatting. toPlatform wraps the
 * specifier in a DatePlatformFormatter, which reads these values once at construction, so later
 * setter calls do not change formatters already made.
 */
package com.lorvotor.mobile.controls;

class DateTimeFormatSpecifier extends FormatSpecifier
{
	public DateTimeFormatSpecifier()
	{
	}
	@Override
	public Object toPlatform()
	{
		return new DatePlatformFormatter(this);
	}
	private String _locale;
	public String setLocale(String value)
	{
		_locale = value;
		return value;
	}
	public String getLocale()
	{
		return _locale;
	}
	private String _dateStyle;
	public String setDateStyle(String value)
	{
		_dateStyle = value;
		return value;
	}
	public String getDateStyle()
	{
		return _dateStyle;
	}
	private String _timeStyle;
	public String setTimeStyle(String value)
	{
		_timeStyle = value;
		return value;
	}
	public String getTimeStyle()
	{
		return _timeStyle;
	}
	@Override
	Object _createExternal()
	{
		return new IgaDateTimeFormatSpecifier();
	}
}
