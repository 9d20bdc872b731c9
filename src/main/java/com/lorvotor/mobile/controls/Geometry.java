/*
 * Abstract base for geometries; parse builds one from path markup through PathMarkupParser and
 * returns null for null text.
 */
package com.lorvotor.mobile.controls;

abstract class Geometry
{
	public Geometry()
	{
	}

	public static Geometry parse(String value)
	{
		if (value != null)
		{
			PathMarkupParser parser = new PathMarkupParser();
			return parser.parseGeometry(value);
		}
		else
		{
			return null;
		}
	}

	public abstract GeometryType getType();
}
