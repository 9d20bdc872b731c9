/*
 * Event-argument wrapper for point annotation styling, backed by a
 * UserPointAnnotationStylingEventArgs. The public constructor creates a new internal object, while
 * _provideImplementation adopts one made elsewhere and links it back to this wrapper.
 * getAnnotation exposes the internal annotation as an IgaUserPointAnnotation, building and caching
 * the wrapper on first access.
 */
package com.lorvotor.mobile.controls;

public class IgaUserPointAnnotationStylingEventArgs
{
	UserPointAnnotationStylingEventArgs _implementation;
	protected UserPointAnnotationStylingEventArgs createImplementation()
	{
		return new UserPointAnnotationStylingEventArgs();
	}
	protected UserPointAnnotationStylingEventArgs getUserPointAnnotationStylingEventArgs_i()
	{
		return _implementation;
	}

	public IgaUserPointAnnotationStylingEventArgs() 
	{
	_implementation = createImplementation();
	_implementation.setExternalObject(this);
	onImplementationCreated();
	}

	/**
	 * Casts its argument, so anything other than UserPointAnnotationStylingEventArgs throws
	 * ClassCastException. It replaces the internal object the constructor set up.
	 */
	protected void _provideImplementation(Object o)
	{
		_implementation = (UserPointAnnotationStylingEventArgs)o;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public IgaUserPointAnnotation getAnnotation()
	{
		if (getUserPointAnnotationStylingEventArgs_i().getAnnotation() == null) { return null; }
		if (getUserPointAnnotationStylingEventArgs_i().getAnnotation().getExternalObject() == null) 
		{
			// The cast needs _createExternal on the internal annotation to return an
			// IgaUserPointAnnotation. The wrapper is then bound to that same internal annotation
			// and cached on it.
			IgaUserPointAnnotation tempVar = (IgaUserPointAnnotation)IgaUserPointAnnotation._createFromInternal(getUserPointAnnotationStylingEventArgs_i().getAnnotation());
			if (tempVar != null)
			{
				tempVar._implementation = getUserPointAnnotationStylingEventArgs_i().getAnnotation();
			}
			getUserPointAnnotationStylingEventArgs_i().getAnnotation().setExternalObject(tempVar);
		}
		return (IgaUserPointAnnotation)getUserPointAnnotationStylingEventArgs_i().getAnnotation().getExternalObject();
	}
	
	public void setAnnotation(IgaUserPointAnnotation value)
	{
		if (value == null) { getUserPointAnnotationStylingEventArgs_i().setAnnotation(null); return; }
		getUserPointAnnotationStylingEventArgs_i().setAnnotation(value.getUserPointAnnotation_i());
	}


	private void onImplementationCreated()
	{
	}
}
