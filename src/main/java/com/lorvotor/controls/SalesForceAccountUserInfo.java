/*
 * Wraps an account JSON object as cloud user info, reading the display name, email and user id
 * from the "name", "email" and "user_id" keys.
 */
package com.lorvotor.controls;

public class SalesForceAccountUserInfo extends CloudAccountUserInfo {

    public SalesForceAccountUserInfo(CPJSONObject account)
    {
        super(account);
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
        return resolveStringForKey("user_id");
    }
}
