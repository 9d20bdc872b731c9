/*
 * Outer wrapper for the arguments of the tooltip content-updating event, forwarding annotation
 * info and content to an inner UserAnnotationToolTipContentUpdatingEventArgs. The constructor
 * creates its own inner object, while _provideImplementation swaps in an existing one, as the
 * tooltip layer's event adapter does. Both paths register this wrapper as the inner object's
 * external object.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAnnotationToolTipContentUpdatingEventArgs
{
	
	protected UserAnnotationToolTipContentUpdatingEventArgs createImplementation()
	{
		return new UserAnnotationToolTipContentUpdatingEventArgs();
	}
	
	protected UserAnnotationToolTipContentUpdatingEventArgs getUserAnnotationToolTipContentUpdatingEventArgs_i()
	{
		return this._implementation;
	}
	
	UserAnnotationToolTipContentUpdatingEventArgs _implementation;
	public IgaUserAnnotationToolTipContentUpdatingEventArgs()
	{
		{
	this._implementation = this.createImplementation();
	this._implementation.setExternalObject(this);
	this.onImplementationCreated();
	
		}
		
	}
	/**
	 * Replaces the inner object the constructor created; the cast throws ClassCastException for
	 * any other type.
	 */
	protected void _provideImplementation(final Object implementation)
	{
		this._implementation = (UserAnnotationToolTipContentUpdatingEventArgs)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
		
	}
	
	private void onImplementationCreated()
	{
		
	}
	
	/**
	 * Reuses the wrapper stored on the inner information object, creating and storing one on first
	 * access so later calls return the same instance.
	 */
	public IgaUserAnnotationInformation getAnnotationInfo()
	{
		if (this.getUserAnnotationToolTipContentUpdatingEventArgs_i().getAnnotationInfo() == null)
		{
			return null;
		}
		if (this.getUserAnnotationToolTipContentUpdatingEventArgs_i().getAnnotationInfo().getExternalObject() == null)
		{
			IgaUserAnnotationInformation newOuter = new IgaUserAnnotationInformation();
			newOuter._implementation = this.getUserAnnotationToolTipContentUpdatingEventArgs_i().getAnnotationInfo();
			this.getUserAnnotationToolTipContentUpdatingEventArgs_i().getAnnotationInfo().setExternalObject(newOuter);
		}
		return (IgaUserAnnotationInformation)this.getUserAnnotationToolTipContentUpdatingEventArgs_i().getAnnotationInfo().getExternalObject();
	}
	public void setAnnotationInfo(IgaUserAnnotationInformation value)
	{
		if (value == null)
		{
		this.getUserAnnotationToolTipContentUpdatingEventArgs_i().setAnnotationInfo(null);
		return;
		}
		
		this.getUserAnnotationToolTipContentUpdatingEventArgs_i().setAnnotationInfo(value.getUserAnnotationInformation_i());
	}
	
	public Object getContent()
	{
		Object ret = this.getUserAnnotationToolTipContentUpdatingEventArgs_i().getContent();
		return ret;
		
	}
	
	/**
	 * Content is any object and passes to the inner args unchanged.
	 */
	public void setContent(Object value)
	{
		this.getUserAnnotationToolTipContentUpdatingEventArgs_i().setContent(value);
	}
	
}
