/*
 * Converts an object to a string driven by a format string and an IFormatProvider.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude
 */
interface IFormattable
{
	String toString(String format, IFormatProvider formatProvider);
}
