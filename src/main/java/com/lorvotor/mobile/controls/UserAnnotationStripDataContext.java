/*
 * Exposes a strip annotation's start and end labels and values, reading each from the strip on
 * every call. Unlike getOverlayText, these getters don't check for null.
 */
package com.lorvotor.mobile.controls;

public class UserAnnotationStripDataContext extends
		UserAnnotationShapeDataContext

{
	private UserStripAnnotation _strip;
	public UserAnnotationStripDataContext(UserStripAnnotation strip)
	{
		super(strip);
		this._strip = strip;
	}

	public String getStartLabel()
	{
		return this._strip.getStartLabel();

	}

	public String getEndLabel()
	{
		return this._strip.getEndLabel();

	}

	public double getStartValue()
	{
		return this._strip.getStartValue();

	}

	public double getEndValue()
	{
		return this._strip.getEndValue();

	}

}
