/*
 * Downloads one file from the content host with a POST to files/download. The path goes as JSON in
 * the Dropbox-API-Arg header. When a previous ETag is set, an If-None-Match header is added as
 * well, so the server may answer 304. processHeaders records the new ETag and whether the reply
 * was 304. setGetFileData chooses between a data task that returns the bytes and a download task
 * whose response type is left to the base class.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/** @exclude */ 
public class DropboxDownloadFileRequest extends DropboxRequestBase
{
	private String _path;
	public String setPath(String value)
	{
		// TODO: Perhaps have validation logic for the path?
		_path = value;
		return value;
	}
	public String getPath()
	{
		return _path;
	}
	
	/**
	 * ETag from an earlier download, supplied by the caller to make the request conditional; an
	 * empty string sends no header, the same as null.
	 */
	private String _lastETag;
	public String setLastETag(String value)
	{
		_lastETag = value;
		return value;
	}
	public String getLastETag()
	{
		return _lastETag;
	}
	
	/**
	 * ETag from this response's etag header, filled in by processHeaders.
	 */
	private String _eTag;
	private String setETag(String value)
	{
		_eTag = value;
		return value;
	}
	public String getETag()
	{
		return _eTag;
	}
	
	private boolean _notModified;
	private boolean setNotModified(boolean value)
	{
		_notModified = value;
		return value;
	}
	public boolean getNotModified()
	{
		return _notModified;
	}
	
	private boolean _getFileData;
	public boolean setGetFileData(boolean value)
	{
		_getFileData = value;
		return value;
	}
	public boolean getGetFileData()
	{
		return _getFileData;
	}
	
	public DropboxDownloadFileRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock onError, SessionRequestProgressUpdateBlock onProgress, SessionRequestFileDownloadedBlock onDownloaded)
	{
		super("DropBox_DownloadFile", tokenState, success, onError, onProgress, onDownloaded);
	}
	
	
	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap dict = new HashMap();
		CPJSONObject JSONObject = new CPJSONObject();
		JSONObject.setValueForKey("path", getPath());
		
		// Both checks are needed: an empty ETag would otherwise send an If-None-Match header with
		// no value.
		if (getLastETag() != null && getLastETag().length() > 0)
		{
			dict.put("If-None-Match", getLastETag());
		}
		dict.put("Dropbox-API-Arg", JSONObject.convertToString());
		
		return dict;
	}
	
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	@Override
	public SessionTaskType resolveTaskType()
	{
        // True selects an in-memory DATA task whose bytes come back from processDataResponse;
        // false selects a DOWNLOAD task.
        return (getGetFileData())
        ? SessionTaskType.DATA
        : SessionTaskType.DOWNLOAD;
	}
	
	@Override 
	public SessionResponseType resolveResponseType()
	{
        return (getGetFileData())
        ? SessionResponseType.DATA
        : super.resolveResponseType();
	}
	
	
	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.NONE;
	}
	
	@Override 
	public boolean processHeaders(int statusCode, HashMap headers)
	{
		setETag(RQHTTPUtils.getHeaderValue(headers, "etag"));
		
		// Only an exact 304 sets the flag; a 200, for example, clears it, so a reused request
		// object keeps no stale value.
		setNotModified(statusCode == 304);
		
		return false;
	}
	
	@Override 
	public Object processDataResponse(byte[] fileData)
	{
        return fileData;
	}
	
	@Override
	public String resolveAction()
	{
		return "files/download";
	}
	
	@Override
	public String resolveBaseURL()
	{
		return "https://content.dropboxapi.com/2/";
	}
}
