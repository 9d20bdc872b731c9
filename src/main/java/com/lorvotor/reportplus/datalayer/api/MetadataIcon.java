/*
 * Mutable holder for an icon's content type, data, and background and foreground colors, with no
 * logic beyond storage. Each setter returns the value it stores.
 */
package com.lorvotor.reportplus.datalayer.api;

public class MetadataIcon
{
	private String _contentType;

	public String setContentType(String value)
	{
		return _contentType = value;
	}

	public String getContentType()
	{
		return this._contentType;
	}

	/**
	 * Typed as Object, so the representation of the icon data is up to the callers, and readers
	 * must cast it.
	 */
	private Object _data;

	public Object setData(Object value)
	{
		return _data = value;
	}

	public Object getData()
	{
		return this._data;
	}

	private String _backgroundColor;

	public String setBackgroundColor(String value)
	{
		return _backgroundColor = value;
	}

	public String getBackgroundColor()
	{
		return this._backgroundColor;
	}

	private String _foregroundColor;

	public String setForegroundColor(String value)
	{
		return _foregroundColor = value;
	}

	public String getForegroundColor()
	{
		return this._foregroundColor;
	}



	public MetadataIcon()
	{
	}
}
