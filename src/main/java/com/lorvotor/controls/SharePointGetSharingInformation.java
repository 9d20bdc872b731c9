/*
 * Builds a POST request that asks SharePoint for one item's sharing information. The path
 * identifier given to the constructor is used twice: resolveBaseURL turns it into the item URL
 * through SharePointFile.getItemByIdUrl, and resolveAction takes its list ID and item ID as the
 * @a1 and @a2 query values. Permission and picker settings are expanded in the same call. The
 * parsed JSON object is handed back unchanged, so callers read the sharing fields from it
 * themselves.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointGetSharingInformation extends SharePointRequestBase
{
	// region Private Variables

	private String _pathIdentifier;
    
    private String setPathIdentifier(String value)
    {
        return this._pathIdentifier = value;
    }
    
	public String getPathIdentifier() { 
        return _pathIdentifier; 
    }

	// endregion

	// region Public Variables

	private SharePointUser _sharePointUser;
    
    private SharePointUser setSharePointUser(SharePointUser value)
    {
        return this._sharePointUser = value;
    }
    
	public SharePointUser getSharePointUser() { 
        return _sharePointUser; 
    }

	// endregion 

	// region Constructor 

	/** 
	* Initializes an instance of SharePointGetSharingInformation.
	*/
	public SharePointGetSharingInformation(String pathIdentifier, TokenState state, RequestSuccessBlock completion, RequestErrorBlock error)
	{
		super("SharePointGetShareObject", state, completion, error);
		this.setPathIdentifier(pathIdentifier);
	}

	// endregion

	// region Overrides

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap dict = new HashMap();
		dict.put("Accept", "application/json");
		return dict;
	}

	@Override
	public String resolveBaseURL()
	{
		return SharePointFile.getItemByIdUrl(this.getPathIdentifier());
	}
	@Override
	public String resolveAction()
	{
		// Both IDs are taken from the same path identifier, so it has to be one SharePointFile can
		// parse for the list ID, the item ID and the base URL.
		return "/GetSharingInformation?@a1=" + SharePointFile.extractListId(this.getPathIdentifier()) + "&@a2=" + SharePointFile.extractListItemId(this.getPathIdentifier()) + "&$Expand=permissionsInformation,pickerSettings";
	}

	@Override
	public Object processJSONResponse(CPJSONObject obj)
	{
		// No model object is built here, and the raw parsed object becomes the request's result.
		return obj;
	}
	@Override
	public String resolvePostContent()
	{
		// An empty JSON object is sent as the body, because every argument of this POST travels in
		// the query string.
		return "{}";
	}

	// endregion
}
