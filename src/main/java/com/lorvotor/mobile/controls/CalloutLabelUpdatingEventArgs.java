package com.lorvotor.mobile.controls;

/**
 * Provides information about the <strong>CalloutLabelUpdating</strong> event, such as the item for which the event is to be raised, which corresponds to a given callout displayed in <strong>DataCalloutLayer</strong> or <strong>GeographicDataCalloutLayer</strong>, properties such as xValue and yValue that define labels shown by the given callout, and the new label which is going to be shown by this callout.
 */
public class CalloutLabelUpdatingEventArgs 
{
	/**
	 * Initializes a new instance of the <strong>CalloutLabelUpdatingEventArgs</strong> class.
	 */
	public CalloutLabelUpdatingEventArgs()
	{
	}

	private Object _xValue;
	/**
	 * Gets or sets the value from XAxis which corresponds to the given item.
	 */
	public Object setXValue(Object value)
	{
		_xValue = value;
		return value;
	}
	public Object getXValue()
	{
		return _xValue;
	}

	private Object _yValue;
	/**
	 * Gets or sets the value from YAxis which corresponds to the given item.
	 */
	public Object setYValue(Object value)
	{
		_yValue = value;
		return value;
	}
	public Object getYValue()
	{
		return _yValue;
	}

	private Object _item;
	/**
	 * Gets or sets the item for which the calloutLabelUpdating event is called.
	 */
	public Object setItem(Object value)
	{
		_item = value;
		return value;
	}
	public Object getItem()
	{
		return _item;
	}

	/**
	 * The label is typed as Object, so a handler may supply any content, not only a string.
	 */
	private Object _label;
	/**
	 * Gets or sets the label which is going to be shown by the given callout and corresponds to the given item.
	 */
	public Object setLabel(Object value)
	{
		_label = value;
		return value;
	}
	public Object getLabel()
	{
		return _label;
	}

	/**
	 * It starts null and this class never reads it. It is only carried along for the caller.
	 */
	private Object _externalObject = null;
	/**
	 * Gets or sets an additional ExternalObject for use as you see fit.
	 */
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * A new platform-side instance is returned on every call. It neither reads nor sets this
	 * object's external object.
	 */
	Object _createExternal()
	{
		return new IgaCalloutLabelUpdatingEventArgs(); 
	}
}
