/*
 * Wraps a CalloutBadgeInfo and forwards badge thickness, width, height, visibility, gap, corner
 * and image to it through get/set pairs. The constructor creates the inner object through
 * createImplementation and registers this wrapper as its external object. _provideImplementation
 * instead adopts an inner object built elsewhere and registers the wrapper on it the same way. No
 * value is held in the wrapper, so every read reflects the inner object's current state.
 */
package com.lorvotor.mobile.controls;

public class IgaCalloutBadgeInfo {

	CalloutBadgeInfo _implementation;

	/**
	 * Called from the constructor; a subclass override runs before that subclass's field
	 * initializers.
	 */
	protected CalloutBadgeInfo createImplementation()
	{
		return new CalloutBadgeInfo();
	}

	protected CalloutBadgeInfo getCalloutBadgeInfo_i() {
		return _implementation;
	}


	public IgaCalloutBadgeInfo()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	/**
	 * Throws ClassCastException if the argument is not a CalloutBadgeInfo; it does not unlink the
	 * previous inner object from this wrapper.
	 */
	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (CalloutBadgeInfo)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public double getBadgeThickness()
	{
		return this.getCalloutBadgeInfo_i().getBadgeThickness();
	}
	public void setBadgeThickness(double value)
	{
		this.getCalloutBadgeInfo_i().setBadgeThickness(value);
	}
	public double getBadgeWidth()
	{
		return this.getCalloutBadgeInfo_i().getBadgeWidth();
	}
	public void setBadgeWidth(double value)
	{
		this.getCalloutBadgeInfo_i().setBadgeWidth(value);
	}
	public double getBadgeHeight()
	{
		return this.getCalloutBadgeInfo_i().getBadgeHeight();
	}
	public void setBadgeHeight(double value)
	{
		this.getCalloutBadgeInfo_i().setBadgeHeight(value);
	}
	public boolean getBadgeVisible()
	{
		return this.getCalloutBadgeInfo_i().getBadgeVisible();
	}
	public void setBadgeVisible(boolean value)
	{
		this.getCalloutBadgeInfo_i().setBadgeVisible(value);
	}
	public double getBadgeGap()
	{
		return this.getCalloutBadgeInfo_i().getBadgeGap();
	}
	public void setBadgeGap(double value)
	{
		this.getCalloutBadgeInfo_i().setBadgeGap(value);
	}
	public double getBadgeCorner()
	{
		return this.getCalloutBadgeInfo_i().getBadgeCorner();
	}
	public void setBadgeCorner(double value)
	{
		this.getCalloutBadgeInfo_i().setBadgeCorner(value);
	}
	/**
	 * The image is carried as a String and handed to the inner object unchanged.
	 */
	public String getBadgeImage()
	{
		return this.getCalloutBadgeInfo_i().getBadgeImage();
	}
	public void setBadgeImage(String value)
	{
		this.getCalloutBadgeInfo_i().setBadgeImage(value);
	}

	private void onImplementationCreated()
	{
	}
}
