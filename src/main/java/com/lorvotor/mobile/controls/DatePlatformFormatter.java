/*
 * Date formatter that builds one DatePlatformFormatterImpl from the specifier at construction and
 * hands each format call to it.
 */
package com.lorvotor.mobile.controls;

class DatePlatformFormatter extends PlatformFormatter
{
	public DatePlatformFormatter(DateTimeFormatSpecifier specifier)
	{
		this.dateTimeFormatSpecifier = specifier;
		this._datePlatformFormatterImpl = (Object)(new DatePlatformFormatterImpl(specifier));
	}
	private DateTimeFormatSpecifier dateTimeFormatSpecifier;
	/**
	 * Stored as Object and cast back on each call.
	 */
	private Object _datePlatformFormatterImpl;
	@Override
	public String format(Object value)
	{
		return ((DatePlatformFormatterImpl)_datePlatformFormatterImpl).format(value);
	}
}
