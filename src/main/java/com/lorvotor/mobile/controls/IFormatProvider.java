/*
 * Looks up a format object by the requested Class.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude
 */
interface IFormatProvider
{
	Object getFormat(Class<?> formatType);
}
