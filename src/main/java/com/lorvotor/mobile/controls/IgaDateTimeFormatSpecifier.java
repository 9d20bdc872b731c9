/*
 * Date and time format specifier that supplies its own implementation type and forwards locale,
 * date style and time style to it.
 */
package com.lorvotor.mobile.controls;

public  class IgaDateTimeFormatSpecifier extends  IgaFormatSpecifier
{
	@Override protected DateTimeFormatSpecifier createImplementation()
	{
		return new DateTimeFormatSpecifier();
	}
	/**
	 * The cast holds when the inherited field was filled by the createImplementation override
	 * above.
	 */
	protected DateTimeFormatSpecifier getDateTimeFormatSpecifier_i() { return (DateTimeFormatSpecifier)_implementation; }
	public String getLocale()
	{
		return getDateTimeFormatSpecifier_i().getLocale();
	}
	public void setLocale(String value)
	{
		getDateTimeFormatSpecifier_i().setLocale(value);
	}
	public String getDateStyle()
	{
		return getDateTimeFormatSpecifier_i().getDateStyle();
	}
	public void setDateStyle(String value)
	{
		getDateTimeFormatSpecifier_i().setDateStyle(value);
	}
	public String getTimeStyle()
	{
		return getDateTimeFormatSpecifier_i().getTimeStyle();
	}
	public void setTimeStyle(String value)
	{
		getDateTimeFormatSpecifier_i().setTimeStyle(value);
	}
}
