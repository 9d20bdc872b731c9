/*
 * Creates a folder. The caller sets the target path, the request POSTs {"path": ...} as JSON to
 * files/create_folder, and the returned metadata is wrapped in a DropboxFile tagged with the token
 * state's additional identifier.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxCreateFolderRequest extends DropboxRequestBase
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
	
	public DropboxCreateFolderRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("DropBox_CreateFolder", tokenState, success, error);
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
	    // Errors go to the base unchanged; unlike the delete request, no status code is remapped.
	    super.error(error);
	}
	
	@Override
	public String resolveAction()
	{
		return "files/create_folder";
	}
}
