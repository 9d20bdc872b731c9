/*
 * format ignores its argument and gives the same empty text for every value.
 */
package com.lorvotor.mobile.controls;

class PlatformFormatter
{
	public String format(Object value)
	{
		return "";
	}
}
