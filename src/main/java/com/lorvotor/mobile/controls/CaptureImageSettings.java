package com.lorvotor.mobile.controls;

/**
 * An object for settings that are passed into an implementation of ICaptureImageTarget.
 */
class CaptureImageSettings 
{
	/**
	 * Gets or sets the image format to use
	 */
	public CaptureImageFormat setFormat(CaptureImageFormat newValue)
	{
		// Returns the value passed in so the call can be used as an expression.
		_format = newValue;
		return newValue;
	}
	
	/**
	 * Gets or sets the image format to use
	 */
	public CaptureImageFormat getFormat()
	{
		return _format;
	}
	private CaptureImageFormat _format;
	
	/**
	 * Gets or sets the bool that determines if the destination implementation should add the image to the native clipboard.
	 */
	public boolean setAddToClipboard(boolean newValue)
	{
		_addToClipboard = newValue;
		return newValue;
	}
	
	/**
	 * Gets or sets the bool that determines if the destination implementation should add the image to the native clipboard.
	 */
	public boolean getAddToClipboard()
	{
		return _addToClipboard;
	}
	private boolean _addToClipboard;
	
	/**
	 * Gets the data URI encoding prefix that should be added to the beginning of a string of base-64 encoded data.
	 */
	public String getDataUriEncodingPrefix()
	{
		// Any format other than JPEG gets the PNG prefix, and a null format throws
		// NullPointerException from the switch.
		switch (this.getFormat())
		{
			case JPEG:
				return "data:image/jpeg;base64,";
			default:
				return "data:image/png;base64,";
		}
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object v)
	{
		this._externalObject = v;
		return this._externalObject;
	}

	public Object getExternalObject()
	{
		return this._externalObject;
	}

	/**
	 * Creates a new wrapper on every call and leaves the stored external object unchanged.
	 */
	Object _createExternal()
	{
		return new IgaCaptureImageSettings();
	}

}
