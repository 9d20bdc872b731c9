/*
 * Creates a sharing link for the drive item whose id is held in path. It POSTs a JSON body that
 * names the link type, taken from permissionType, to that item's createLink action. The parsed
 * reply object is handed back unchanged.
 */
package com.lorvotor.controls;

public class MicrosoftGetSharedLinkRequest extends MicrosoftRequestBase
{
	
	public MicrosoftGetSharedLinkRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock, com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("OneDriveGetSharedLink", state, successBlock, errorBlock);
		
	}
	
	private String _path;
	public String setPath(String value)
	{
		return _path = value;
	}
	public String getPath()
	{
		return _path;
	}
	
	private String _permissionType;
	public String setPermissionType(String value)
	{
		return _permissionType = value;
	}
	public String getPermissionType() {
		return _permissionType;
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	public String resolveAction()
	{
		// The path must be set before sending, because it is concatenated straight in as the item
		// id.
		return "drive/items/" + getPath() + "/createLink";
	}
	
	public SessionContentType resolveContentType() {
		return SessionContentType.JSON;
	}
	
	/**
	 * The body has a single key, so a permission type of "view" produces {"type":"view"}.
	 */
	public String resolvePostContent() {
		com.lorvotor.controls.CPJSONObject jsonObject = new com.lorvotor.controls.CPJSONObject();
		jsonObject.setValueForKey("type",getPermissionType());
		return jsonObject.convertToString();
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		return responseJSON;
	}

}
