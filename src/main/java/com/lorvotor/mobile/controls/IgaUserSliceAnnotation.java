/*
 * Concrete slice annotation that only supplies a new UserSliceAnnotation as the internal object;
 * all of its properties come from IgaUserShapeAnnotation and its bases.
 */
package com.lorvotor.mobile.controls;

public class IgaUserSliceAnnotation extends IgaUserShapeAnnotation
{
	protected UserSliceAnnotation createImplementation()
	{
		return new UserSliceAnnotation();
	}
	protected UserSliceAnnotation getUserSliceAnnotation_i()
	{
		return (UserSliceAnnotation)_implementation;
	}

	public IgaUserSliceAnnotation() 
	{
		super();
	}


}
