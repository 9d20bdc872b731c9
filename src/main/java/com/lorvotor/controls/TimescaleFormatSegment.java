/*
 * Holds one parsed segment's type, run count, literal text and variant flag.
 */
package com.lorvotor.controls;

class TimescaleFormatSegment
{
	public TimescaleFormatSegmentType type;
	public int number;
	public String string1;
	public boolean flag;

	public TimescaleFormatSegment()
	{
	}
}
