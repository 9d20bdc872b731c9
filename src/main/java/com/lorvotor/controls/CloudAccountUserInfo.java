/*
 * Wraps a JSON source through BackingStoreObjectBase. Every accessor here returns null, so
 * subclasses such as CloudAccountUserInfoFromJWT supply values by overriding them.
 */
package com.lorvotor.controls;

public class CloudAccountUserInfo extends BackingStoreObjectBase
{
    public CloudAccountUserInfo()
    {
        super();
    }

    public CloudAccountUserInfo(CPJSONObject source)
    {
        super(source);
    }

    public String getDisplayName()
    {
    	return null;
    }

    public String getEmail()
    {
    	return null;
    }

    public String getFirstName()
    {
    	return null;
    }

    public String getUserId()
    {
    	return null;
    }
}
