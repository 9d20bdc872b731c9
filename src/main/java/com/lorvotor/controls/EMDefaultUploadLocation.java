/*
 * Stores a provider id and a remote folder id as string values in a JSON backing object under
 * fixed keys.
 */
package com.lorvotor.controls;

class EMDefaultUploadLocation extends BackingStoreObjectBase
{
	public EMDefaultUploadLocation(CPJSONObject backingObject)
	{
		super(backingObject);
	}
	
	public EMDefaultUploadLocation()
	{
		super();
	}
	
    /**
     * Setters return the value they were given, which lets callers chain the value into an
     * expression.
     */
    public String setProviderId(String value)
    {
    	setValueForKey("ProviderId", value);
    	return value;
    }
    
    public String getProviderId()
    {
        return resolveStringForKey("ProviderId");
    }
    
    public String setRemoteFolderId(String value)
    {
    	setValueForKey("RemoteFolderId", value);
    	return value;
    }
    
    public String getRemoteFolderId()
    {
        return resolveStringForKey("RemoteFolderId");
    }
}
