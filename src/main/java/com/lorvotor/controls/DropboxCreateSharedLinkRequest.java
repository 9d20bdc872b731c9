/*
 * Requests a shared link for the path set by the caller. It POSTs {"path": ...} as JSON to
 * sharing/create_shared_link_with_settings on the API host and wraps the JSON reply in a
 * DropboxFile.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxCreateSharedLinkRequest extends DropboxRequestBase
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
	
	public DropboxCreateSharedLinkRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("DropBox_CreateSharedLink", tokenState, success, error);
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
		JSONObject.setValueForKey("path", getPath());
		return JSONObject.convertToString();
	}
	
	@Override
	public Object processJSONResponse(CPJSONObject JSONString)
	{
		// The link reply is read through CloudFile key lookups, using the same wrapper type as
		// file metadata.
		return new DropboxFile(JSONString, getTokenState().getAdditionalIdentifier());
	}
	@Override 
	public void error(CloudError error)
	{
        super.error(error);
	}
	
	@Override
	public String resolveAction()
	{
		return "sharing/create_shared_link_with_settings";
	}

	
	@Override
	public String resolveBaseURL()
	{
		// Given explicitly here, while the create-folder and delete requests take the base URL
		// from DropboxRequestBase.
		return "https://api.dropboxapi.com/2/";
	}
}
