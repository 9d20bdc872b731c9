/*
 * Adds overlay text to the axis data context for shape annotations. The text is read from the
 * shape on each call, and the getter returns null when the shape passed in was null.
 */
package com.lorvotor.mobile.controls;

public class UserAnnotationShapeDataContext extends
		UserAnnotationAxisDataContext

{
	private UserShapeAnnotation _shape;
	public UserAnnotationShapeDataContext(UserShapeAnnotation shape)
	{
		super(shape);
		this._shape = shape;
		
	}

	public String getOverlayText()
	{
		if (this._shape != null)
		{
			return this._shape.getOverlayText();
		}

		return null;

	}

}
