package com.lorvotor.controls;

/**
 * Reads the site URL from the lowercase "webUrl" key.
 */
public class SharePointSiteGraphObject extends BackingStoreObjectBase
{
    public SharePointSiteGraphObject(CPJSONObject data)
    {
        super(data);
    }

    /// <value> The web url of this site entry. </value>
    public String getWebUrl()
    {
        return resolveStringForKey("webUrl");
    }
}
