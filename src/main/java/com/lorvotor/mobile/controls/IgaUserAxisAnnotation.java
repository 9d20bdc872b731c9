/*
 * Outer wrapper for an inner UserAxisAnnotation, forwarding its target axis, target axis matcher
 * and numeric value. Object-valued getters reuse the outer wrapper stored on the inner object and
 * create it on first access.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAxisAnnotation extends IgaUserBaseAnnotation
{

	protected UserAxisAnnotation createImplementation()
	{
		return new UserAxisAnnotation();
	}
	
	protected UserAxisAnnotation getUserAxisAnnotation_i()
	{
		return (UserAxisAnnotation)this._implementation;
	}
	
	public IgaUserAxisAnnotation()
	{
		super();
		{
		}
	}
	
	/**
	 * Uses the _createFromInternal factory; a null result is stored as the external object and
	 * returned, and the next call tries the factory again.
	 */
	public IgaAxis getTargetAxis()
	{
		if (this.getUserAxisAnnotation_i().getTargetAxis() == null)
		{
			return null;
		}
		if (this.getUserAxisAnnotation_i().getTargetAxis().getExternalObject() == null)
		{
			IgaAxis newOuter = IgaAxis._createFromInternal(this.getUserAxisAnnotation_i().getTargetAxis());
			if (newOuter != null)
			{
			newOuter._implementation = this.getUserAxisAnnotation_i().getTargetAxis();
			}
			this.getUserAxisAnnotation_i().getTargetAxis().setExternalObject(newOuter);
		}
		return (IgaAxis)this.getUserAxisAnnotation_i().getTargetAxis().getExternalObject();
	}
	public void setTargetAxis(IgaAxis value)
	{
		if (value == null)
		{
		this.getUserAxisAnnotation_i().setTargetAxis(null);
		return;
		}
		
		this.getUserAxisAnnotation_i().setTargetAxis(value.getAxis_i());
	}
	
	/**
	 * Unlike getTargetAxis, builds the wrapper with the plain constructor and then points its
	 * _implementation at the existing inner matcher.
	 */
	public IgaAxisMatcher getTargetAxisMatcher()
	{
		if (this.getUserAxisAnnotation_i().getTargetAxisMatcher() == null)
		{
			return null;
		}
		if (this.getUserAxisAnnotation_i().getTargetAxisMatcher().getExternalObject() == null)
		{
			IgaAxisMatcher newOuter = new IgaAxisMatcher();
			newOuter._implementation = this.getUserAxisAnnotation_i().getTargetAxisMatcher();
			this.getUserAxisAnnotation_i().getTargetAxisMatcher().setExternalObject(newOuter);
		}
		return (IgaAxisMatcher)this.getUserAxisAnnotation_i().getTargetAxisMatcher().getExternalObject();
	}
	/**
	 * Null clears the inner matcher instead of being unwrapped.
	 */
	public void setTargetAxisMatcher(IgaAxisMatcher value)
	{
		if (value == null)
		{
		this.getUserAxisAnnotation_i().setTargetAxisMatcher(null);
		return;
		}
		
		this.getUserAxisAnnotation_i().setTargetAxisMatcher(value.getAxisMatcher_i());
	}
	
	public double getValue()
	{
		double ret = this.getUserAxisAnnotation_i().getValue();
		return ret;
		
	}
	
	public void setValue(double value)
	{
		this.getUserAxisAnnotation_i().setValue(value);
	}
	
	
}
