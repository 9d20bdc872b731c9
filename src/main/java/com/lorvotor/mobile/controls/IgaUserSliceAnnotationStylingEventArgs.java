/*
 * Event-argument wrapper for slice annotation styling that mirrors the point version. Its
 * UserSliceAnnotationStylingEventArgs is either created by the constructor or adopted through
 * _provideImplementation, and in both cases it is linked back to this wrapper. getAnnotation turns
 * the internal slice annotation into an IgaUserSliceAnnotation on first read and caches it on that
 * annotation.
 */
package com.lorvotor.mobile.controls;

public class IgaUserSliceAnnotationStylingEventArgs
{
	UserSliceAnnotationStylingEventArgs _implementation;
	protected UserSliceAnnotationStylingEventArgs createImplementation()
	{
		return new UserSliceAnnotationStylingEventArgs();
	}
	protected UserSliceAnnotationStylingEventArgs getUserSliceAnnotationStylingEventArgs_i()
	{
		return _implementation;
	}

	public IgaUserSliceAnnotationStylingEventArgs() 
	{
	_implementation = createImplementation();
	_implementation.setExternalObject(this);
	onImplementationCreated();
	}

	/**
	 * Adopts an internal object built elsewhere, replacing the one the constructor made. A wrong
	 * type throws ClassCastException at the cast.
	 */
	protected void _provideImplementation(Object o)
	{
		_implementation = (UserSliceAnnotationStylingEventArgs)o;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public IgaUserSliceAnnotation getAnnotation()
	{
		if (getUserSliceAnnotationStylingEventArgs_i().getAnnotation() == null) { return null; }
		if (getUserSliceAnnotationStylingEventArgs_i().getAnnotation().getExternalObject() == null) 
		{
			// Goes through the base _createFromInternal, so the cast holds only if the internal
			// annotation's _createExternal yields an IgaUserSliceAnnotation. A null wrapper is
			// cached as null and rebuilt on the next read.
			IgaUserSliceAnnotation tempVar = (IgaUserSliceAnnotation)IgaUserSliceAnnotation._createFromInternal(getUserSliceAnnotationStylingEventArgs_i().getAnnotation());
			if (tempVar != null)
			{
				tempVar._implementation = getUserSliceAnnotationStylingEventArgs_i().getAnnotation();
			}
			getUserSliceAnnotationStylingEventArgs_i().getAnnotation().setExternalObject(tempVar);
		}
		return (IgaUserSliceAnnotation)getUserSliceAnnotationStylingEventArgs_i().getAnnotation().getExternalObject();
	}
	
	public void setAnnotation(IgaUserSliceAnnotation value)
	{
		// Only the internal annotation is stored. getAnnotation later finds the wrapper again
		// through that annotation's external object, which the wrapper's constructor set to
		// itself.
		if (value == null) { getUserSliceAnnotationStylingEventArgs_i().setAnnotation(null); return; }
		getUserSliceAnnotationStylingEventArgs_i().setAnnotation(value.getUserSliceAnnotation_i());
	}


	private void onImplementationCreated()
	{
	}
}
