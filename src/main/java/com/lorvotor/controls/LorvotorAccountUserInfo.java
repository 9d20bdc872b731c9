/*
 * Reads the display name, email and user id from the "name", "email" and "sub" keys of the JSON
 * data handed to the base class.
 */
package com.lorvotor.controls;

public class LorvotorAccountUserInfo extends CloudAccountUserInfo {

    public LorvotorAccountUserInfo(CPJSONObject data)
    {
        super(data);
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
