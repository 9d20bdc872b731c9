/*
 * Posts an item id, its parent id and two link flags to Files/EnsurePermissions, then wraps the
 * JSON reply in an EMShareFileInfo for the success block.
 */
package com.lorvotor.controls;

public class LorvotorEnsureFilePermissionsRequest extends LorvotorAPIRequestBase
{
	String _itemId;
	String _parentItemId;
	boolean _getInAppLink;
	boolean _getDownloadLink;
	
	public LorvotorEnsureFilePermissionsRequest(String itemId, String parentItemId,
			boolean getInAppLink, boolean getDownloadLink, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("EnsureFilePermissions", success, error);
		
		_itemId = itemId;
		_parentItemId = parentItemId;
		_getInAppLink = getInAppLink;
		_getDownloadLink = getDownloadLink;
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	/**
	 * All four fields are always written, even when an id is null. The two booleans tell the
	 * service whether an in-app link and a download link are wanted.
	 */
	@Override
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		
		json.setValueForKey("ItemId", _itemId);
		json.setValueForKey("ParentItemId", _parentItemId);
		json.setValueForKey("GetInAppLink", _getInAppLink);
		json.setValueForKey("GetDownloadLink", _getDownloadLink);
		
		return json.convertToString();
	}
	
	/**
	 * Each reply becomes a new EMShareFileInfo built from the whole JSON object.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		return new EMShareFileInfo(json);
	}
	
	@Override
	public String resolveAction()
	{
		return "Files/EnsurePermissions";
	}
}
