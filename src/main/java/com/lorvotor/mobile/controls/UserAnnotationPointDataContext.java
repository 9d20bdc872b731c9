/*
 * Wraps a point annotation for binding and reads its X and Y values from the annotation on each
 * call.
 */
package com.lorvotor.mobile.controls;

public class UserAnnotationPointDataContext extends
		UserAnnotationDataContext

{
	private UserPointAnnotation _point;
	public UserAnnotationPointDataContext(UserPointAnnotation point)
	{
		super(point);
		this._point = point;

	}

	public double getXValue()
	{
		return this._point.getXValue();
	}

	public double getYValue()
	{
		return this._point.getYValue();
	}

}
