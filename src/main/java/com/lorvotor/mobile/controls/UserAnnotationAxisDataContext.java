/*
 * Adds an axis annotation's numeric value to the base data context, reading it from the annotation
 * on each call and giving NaN when none is held.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
public class UserAnnotationAxisDataContext extends UserAnnotationDataContext
{
	private UserAxisAnnotation _axis;
	/** @hide  */
	public UserAnnotationAxisDataContext(UserAxisAnnotation anno)
	{
		super(anno);
		this._axis = anno;
	}
	/** @hide  */
	public double getValue()
	{
		if (_axis != null)
		{
			return this._axis.getValue();
		}
		else
		{
			return Double.NaN;
		}
	}
}
