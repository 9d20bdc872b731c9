/*
 * Same flow as the general permissions request, but it targets Files/EnsureImageFilePermissions
 * and sends only the item and parent ids, with no link flags.
 */
package com.lorvotor.controls;

public class LorvotorEnsureImageFilePermissionsRequest extends LorvotorAPIRequestBase
{
	String _itemId;
	String _parentItemId;
	
	public LorvotorEnsureImageFilePermissionsRequest(String itemId, String parentItemId,
			RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("EnsureImageFilePermissions", success, error);
		
		_itemId = itemId;
		_parentItemId = parentItemId;
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	/**
	 * The body holds just ItemId and ParentItemId; both are written even when null.
	 */
	@Override
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		
		json.setValueForKey("ItemId", _itemId);
		json.setValueForKey("ParentItemId", _parentItemId);
		
		return json.convertToString();
	}	
	
	/**
	 * The reply is wrapped in an EMShareFileInfo.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		return new EMShareFileInfo(json);
	}	
	
	@Override
	public String resolveAction()
	{
		return "Files/EnsureImageFilePermissions";
	}
}
