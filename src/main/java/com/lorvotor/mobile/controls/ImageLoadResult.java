package com.lorvotor.mobile.controls;

/**
 * State of one image request, cached per path by ImageLoader. request creates it as LOADING, while
 * cancel can create one holding only the path before marking it CANCELED.
 */
public class ImageLoadResult {
    /**
     * The status of the current load
     */
    private ImageLoadStatus _status;

    public ImageLoadStatus setStatus(ImageLoadStatus value)
    {
        this._status = value;
		return value;
    }

    public ImageLoadStatus getStatus()
    {
        return this._status;
    }
	/**
     * The path that was requested
     */
    private String _path;

    public String setPath(String value)
    {
        this._path = value;
		return value;
    }

    public String getPath()
    {
        return this._path;
    }
	/**
     * If there was an error when making the request
     */
    private String _error;

    public String setError(String value)
    {
        this._error = value;
		return value;
    }

    public String getError()
    {
        return this._error;
    }
	/**
     * The object containing the returned response data
     */
    private Object _data;

    public Object setData(Object value)
    {
        this._data = value;
		return value;
    }

    public Object getData()
    {
        return this._data;
    }

    public ImageLoadResult()
    {
    }
}
