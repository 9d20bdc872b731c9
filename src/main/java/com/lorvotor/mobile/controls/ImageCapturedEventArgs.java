package com.lorvotor.mobile.controls;

/**
 * Carries the data URI, the image object and the settings from one image capture. The external
 * object links these args to their public wrapper.
 */
class ImageCapturedEventArgs extends EventArgs
{
	private Object _externalObject = null;
	private String _imageDataUri;
	private Object _image;
	private CaptureImageSettings _settings;

	public ImageCapturedEventArgs(String dataUri, Object image, CaptureImageSettings settings)
	{
		this._imageDataUri = dataUri;
		this._image = image;
		this._settings = settings;
	}
	
	/**
	 * Gets the base64 data for the saved image.
	 */
	public String getBase64Data()
	{
		// Returns the dataUri string passed to the constructor, unchanged.
		return this._imageDataUri;
	}

    /**
     * The settings object that holds the parameters showcasing the image capture
     */
    public CaptureImageSettings getSettings() {
        return _settings;
    }

    public Object setExternalObject(Object value)
    {
        _externalObject = value;
        return _externalObject;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }

    /**
     * A new wrapper is built on every call. It is not stored as the external object here.
     */
    Object _createExternal()
    {
        return new IgaImageCapturedEventArgs();
    }
}
