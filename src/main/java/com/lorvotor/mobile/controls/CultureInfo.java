package com.lorvotor.mobile.controls;

import java.util.Locale;

/**
 * A culture for formatting and parsing numbers and dates: it stands for a java.util.Locale.
 */
class CultureInfo
{
	private static CultureInfo _invariantCulture;

	private final Locale _locale;

	public CultureInfo(Locale locale)
	{
		_locale = locale;
	}

	/**
	 * The culture whose formats do not change with the device's settings (English, '.' decimals).
	 */
	public static CultureInfo getInvariantCulture()
	{
		if (_invariantCulture == null)
		{
			_invariantCulture = new CultureInfo(Locale.ROOT);
		}
		return _invariantCulture;
	}

	public Locale getLocale()
	{
		return _locale;
	}
}
