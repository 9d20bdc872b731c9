/*
 * Reads a Google account's profile through the inherited resolveStringForKey: the display name
 * from name, the email from email and the user id from sub.
 */
package com.lorvotor.controls;

public class GoogleAccountUserInfo extends CloudAccountUserInfo
{

    public GoogleAccountUserInfo()
    {
    }
    
    public GoogleAccountUserInfo(CPJSONObject userInfo)
    {
        super(userInfo);
    }
    
    @Override
    public String getDisplayName()
    {
        return resolveStringForKey("name");
    }

    @Override
    public String getEmail()
    {
        return resolveStringForKey("email");
    }

    @Override
    public String getUserId()
    {
        return resolveStringForKey("sub");
    }
    
}
