/*
 * Reads account user details from the backing JSON: the display name from "name", the email from
 * "upn" and the user id from "sub". getSharePointUser builds a SharePointUser from the
 * "sharePointUserInfo" object on its first call and caches it for later calls.
 */
package com.lorvotor.controls;

public class SharePointAccountUserInfo extends CloudAccountUserInfo
{
	private SharePointUser _sharePointUser = null;

    public SharePointAccountUserInfo(CPJSONObject json)
    {
        super(json);
    }

    @Override
    public String getDisplayName()
    {
        return resolveStringForKey("name");
    }


    @Override
    public String getEmail()
    {
        return resolveStringForKey("upn");
    }


    @Override
    public String getUserId()
    {
        return resolveStringForKey("sub");
    }

    public SharePointUser getSharePointUser()
    {
    	if (this._sharePointUser == null)
    	{
        	CPJSONObject json = resolveJSONForKey("sharePointUserInfo");
        	this._sharePointUser = new SharePointUser(json);
    	}
    	return this._sharePointUser;
    }
}
