/*
 * Holds the settings of a callout badge: width, height, thickness, gap, corner, image name and
 * visibility. It also holds an arbitrary external object. Each setter stores the value and returns
 * it. _createExternal builds a new IgaCalloutBadgeInfo each time it is called, and this code does
 * not keep the result.
 */
package com.lorvotor.mobile.controls;

public class CalloutBadgeInfo
{
	private double _badgeCorner;
	private double _badgeGap;
	private double _badgeHeight;
	private String _badgeImage;
	private double _badgeThickness;
	private boolean _badgeVisible;
	private double _badgeWidth;
	
	public double setBadgeThickness(double value)
	{
		return _badgeThickness = value;
	}
	public double getBadgeThickness()
	{
		return _badgeThickness;
	}

	public double setBadgeWidth(double value)
	{
		return _badgeWidth = value;
	}
	public double getBadgeWidth()
	{
		return _badgeWidth;
	}

	public double setBadgeHeight(double value)
	{
		return _badgeHeight = value;
	}
	public double getBadgeHeight()
	{
		return _badgeHeight;
	}

	public boolean setBadgeVisible(boolean value)
	{
		return _badgeVisible = value;
	}
	public boolean getBadgeVisible()
	{
		return _badgeVisible;
	}

	public double setBadgeGap(double value)
	{
		return _badgeGap = value;
	}
	public double getBadgeGap()
	{
		return _badgeGap;
	}

	public double setBadgeCorner(double value)
	{
		return _badgeCorner = value;
	}
	public double getBadgeCorner()
	{
		return _badgeCorner;
	}

	public String setBadgeImage(String value)
	{
		return _badgeImage = value;
	}
	public String getBadgeImage()
	{
		return _badgeImage;
	}

	/**
	 * Null until setExternalObject is called. Nothing in this class reads or changes it otherwise.
	 */
	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		return _externalObject = value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * Package-private, and returns a new instance on every call rather than a cached one.
	 */
	Object _createExternal()
	{
		return new IgaCalloutBadgeInfo();
	}}
