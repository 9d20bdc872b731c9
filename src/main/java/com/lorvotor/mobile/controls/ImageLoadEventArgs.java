/*
 * Carries the outcome of an image load to event handlers: status, path, error text and loaded data
 * copied from an ImageLoadResult, plus a slot for an external wrapper object.
 */
package com.lorvotor.mobile.controls;

public class ImageLoadEventArgs
{
    // <Fields>
    private ImageLoadStatus _status;
    private String _path;
    private String _error;
    private Object _data;
	private Object _externalObject = null;
    
    // </Fields>
    
    // <Constructors>

    public ImageLoadEventArgs( ImageLoadResult result)
    {
    	// The values are copied once at construction; a null result throws NullPointerException on
    	// this first call.
    	setData(result.getData());
    	setPath(result.getPath());
    	setError(result.getError());
    	setStatus(result.getStatus());
    }
    
    // </Constructors>
    
    // <Properties>

    public ImageLoadStatus setStatus(ImageLoadStatus value)
    {
    	// Setters return the value just stored, so a caller can assign and use it in one
    	// expression.
    	_status = value;
    	return _status;
    }
    public ImageLoadStatus getStatus()
    {
        return _status;
    }

    public String setPath(String value)
    {
    	_path = value;
    	return _path;
    }
    public String getPath()
    {
        return _path;
    }

    public String setError(String value)
    {
    	_error = value;
    	return _error;
    }
    public String getError()
    {
        return _error;
    }

    public Object setData(Object value)
    {
    	_data = value;
    	return _data;
    }
    public Object getData()
    {
        return _data;
    }
    
    /**
     * Slot for the public-side wrapper; nothing in this class fills it, so it stays null until it
     * is set from outside.
     */
    public Object setExternalObject(Object value)
    {
        _externalObject = value;
        return _externalObject;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }

    // </Properties>
    
    // <Methods>

    Object _createExternal()
    {
        // Builds a new wrapper on every call and does not store it in _externalObject; storing it
        // is left to the caller.
        IgaImageLoadEventArgs external = new IgaImageLoadEventArgs();

        return external;
    }

    // </Methods>
}
