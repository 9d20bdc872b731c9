/*
 * Outer wrapper for the arguments of the axis-annotation styling event, exposing the annotation
 * being styled. An adapter in the annotation layer binds it to the inner args through
 * _provideImplementation. The annotation getter reuses or creates the outer annotation wrapper
 * stored on the inner annotation.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAxisAnnotationStylingEventArgs
{
	
	protected UserAxisAnnotationStylingEventArgs createImplementation()
	{
		return new UserAxisAnnotationStylingEventArgs();
	}
	
	protected UserAxisAnnotationStylingEventArgs getUserAxisAnnotationStylingEventArgs_i()
	{
		return this._implementation;
	}
	
	UserAxisAnnotationStylingEventArgs _implementation;
	public IgaUserAxisAnnotationStylingEventArgs()
	{
		{
	this._implementation = this.createImplementation();
	this._implementation.setExternalObject(this);
	this.onImplementationCreated();
	
		}
		
	}
	protected void _provideImplementation(final Object implementation)
	{
		this._implementation = (UserAxisAnnotationStylingEventArgs)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
		
	}
	
	private void onImplementationCreated()
	{
		
	}
	
	/**
	 * The _createFromInternal result is cast to IgaUserAxisAnnotation, so a factory result of
	 * another outer type throws ClassCastException. A null result is stored and returned as null,
	 * and the next call tries the factory again.
	 */
	public IgaUserAxisAnnotation getAnnotation()
	{
		if (this.getUserAxisAnnotationStylingEventArgs_i().getAnnotation() == null)
		{
			return null;
		}
		if (this.getUserAxisAnnotationStylingEventArgs_i().getAnnotation().getExternalObject() == null)
		{
			IgaUserAxisAnnotation newOuter = (IgaUserAxisAnnotation)IgaUserAxisAnnotation._createFromInternal(this.getUserAxisAnnotationStylingEventArgs_i().getAnnotation());
			if (newOuter != null)
			{
			newOuter._implementation = this.getUserAxisAnnotationStylingEventArgs_i().getAnnotation();
			}
			this.getUserAxisAnnotationStylingEventArgs_i().getAnnotation().setExternalObject(newOuter);
		}
		return (IgaUserAxisAnnotation)this.getUserAxisAnnotationStylingEventArgs_i().getAnnotation().getExternalObject();
	}
	public void setAnnotation(IgaUserAxisAnnotation value)
	{
		if (value == null)
		{
		this.getUserAxisAnnotationStylingEventArgs_i().setAnnotation(null);
		return;
		}
		
		this.getUserAxisAnnotationStylingEventArgs_i().setAnnotation(value.getUserAxisAnnotation_i());
	}
	
}
