/*
 * Two image formats, each paired with a fixed integer code.
 */
package com.lorvotor.mobile.controls;

/**
	Structure for representing image format.
*/
enum CaptureImageFormat
{
	PNG(0),
	JPEG(1);

	private int _value;

	CaptureImageFormat(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Codes other than 0 and 1 return null.
	 */
	public static CaptureImageFormat valueOf(int value)
	{
		switch (value)
		{
		case 0:
		return PNG;
		case 1:
		return JPEG;
		}
		return null;
	}
}
