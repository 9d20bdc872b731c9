/*
 * Lists the children of a drive folder with a GET, using the drive root when no path is set and
 * otherwise the item whose id is held in path, and asks for up to 1000 items through $top. Each
 * returned item becomes a MicrosoftFile tied to the owner user id and the token's additional
 * identifier, and folders first have their size replaced by their child count. With foldersOnly
 * set, non-folder items are dropped. An empty listing triggers checkFileReadAccess, and if that
 * yields an error it is reported and null is returned instead of a list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftGetFilesRequest extends MicrosoftRequestBase
{

	public MicrosoftGetFilesRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock, com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("OneDriveGetFiles", state, successBlock, errorBlock);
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
	
	
	private boolean _foldersOnly;
	public boolean setFoldersOnly(boolean value)
	{
		return _foldersOnly = value;
	}
	public boolean getFoldersOnly()
	{
		return _foldersOnly;
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	public String resolveAction()
	{
		// A null path and an empty path both mean the drive root.
		if (getPath() == null || getPath().length() == 0)
		{
			return "drive/root/children?$top=1000";
			
		}
		else
		{
			// The path is used as an item id, so "ABC" gives "drive/items/ABC/children?$top=1000",
			// with the query string carried inside the action.
			return "drive/items/" + getPath() + "/children?$top=1000";
		}
		
	}

	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		ArrayList arr = new ArrayList();
		ArrayList values = responseJSON.resolveListForKey("value");
		int count = values.size();
		
		// If we have 0 items we will check if we have access to the file
		if (count == 0)
		{
			CloudError cError = this.checkFileReadAccess();
			if (cError != null)
			{
				this.error(cError);
				return null;
			}
		}
		
		for (int i = 0; i < count; i++)
		{
			CPJSONObject json = CPJSONObject.createFromJSONObject(values.get(i));
			CPJSONObject folderObj = json.resolveJSONForKey("folder");
			if (folderObj != null)
			{
				// This is set before the MicrosoftFile is built, so a folder with 12 children is
				// given a size of 12.
				json.setValueForKey("size", folderObj.resolveLongForKey("childCount"));
			}

    		MicrosoftFile file = new MicrosoftFile(json, this.getOwnerUserId(), getTokenState().getAdditionalIdentifier());
    		// With foldersOnly only folders are kept, otherwise every item is
			if(getFoldersOnly() && file.getIsFolder() || !getFoldersOnly()){
				arr.add(file);
			}
		}
		
		return arr;
	}
	
}
