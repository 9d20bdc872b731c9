/*
 * Adds no behaviour beyond the shape context and only keeps a reference typed to the slice.
 */
package com.lorvotor.mobile.controls;

public class UserAnnotationSliceDataContext extends
		UserAnnotationShapeDataContext

{
	private UserSliceAnnotation _slice;
	public UserAnnotationSliceDataContext(UserSliceAnnotation slice)
	{
		super(slice);
		this._slice = slice;
		
	}
}
