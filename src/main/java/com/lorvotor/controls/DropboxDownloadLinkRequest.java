/*
 * Asks files/get_temporary_link for a temporary link to the path set by the caller and returns
 * only the link string from the JSON reply.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxDownloadLinkRequest extends DropboxRequestBase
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
	
	public DropboxDownloadLinkRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock onError)
	{
		super("DropBox_DownloadLink", tokenState, success, onError);
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	@Override
	public String resolvePostContent()
	{
		CPJSONObject JSONObject = new CPJSONObject();
        // A null path is sent as {"path": ""} instead of a null value.
        JSONObject.setValueForKey("path", (getPath() == null)
        ? ""
        : getPath());
        
		return JSONObject.convertToString();
	}
	
	@Override
	public SessionResponseType resolveResponseType()
	{
        return SessionResponseType.JSON;
	}
	
	@Override
	public Object processJSONResponse(CPJSONObject JSONString)
	{
        // Only the link field is kept; every other field of the reply is dropped.
        return JSONString.resolveStringForKey("link");
	}
	
	@Override
	public String resolveAction()
	{
        return "files/get_temporary_link";
	}
}
