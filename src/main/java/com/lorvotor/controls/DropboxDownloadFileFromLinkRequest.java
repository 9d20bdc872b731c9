/*
 * Fetches raw bytes from a ready-made download link with a GET. The link itself serves as the base
 * URL and the action is empty, so nothing is appended to it; the bytes are returned unparsed. It
 * derives from MicrosoftRequestBase rather than the Dropbox base class.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxDownloadFileFromLinkRequest extends MicrosoftRequestBase
{
	 /**
	  * Package-private; set only by the constructor.
	  */
	 String _downloadLink;
	
	public DropboxDownloadFileFromLinkRequest(String downloadLink, TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("DropboxDownloadFileFromLinkRequest", tokenState, success, error);
        _downloadLink = downloadLink;
	}
	
	@Override 
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	
	@Override
	public String resolveBaseURL()
	{
		return _downloadLink;
	}

	@Override
	public SessionTaskType resolveTaskType()
	{
        return SessionTaskType.DATA;
	}
	
	@Override 
	public SessionResponseType resolveResponseType()
	{
        return SessionResponseType.DATA;
	}
	
	@Override 
	public Object processDataResponse(byte[] fileData)
	{
        return fileData;
	}
	
	@Override
	public String resolveAction()
	{
        // the download link is the full URL
        return "";
	}
	
}
