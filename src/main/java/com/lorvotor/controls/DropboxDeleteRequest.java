/*
 * Deletes whatever sits at the path set by the caller. It POSTs {"path": ...} to files/delete and
 * wraps the returned metadata in a DropboxFile.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxDeleteRequest extends DropboxRequestBase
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
	
	public DropboxDeleteRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("DropBox_Delete", tokenState, success, error);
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
		return new DropboxFile(JSONString, getTokenState().getAdditionalIdentifier());
	}
	@Override 
	public void error(CloudError error)
	{
		// a 409 conflict is reported as not found
		if (error.getErrorCode() == 409)
		{
			error.setErrorCode(404);
		}
	    super.error(error);
	}
	
	@Override
	public String resolveAction()
	{
		return "files/delete";
	}
}
