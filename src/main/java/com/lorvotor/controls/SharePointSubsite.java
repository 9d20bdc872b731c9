/*
 * Stores a SharePoint subsite as an activity-tracking object whose title, resource and secondary
 * resource are kept as JSON keys. The two factory overrides let the base class create new
 * instances of this same type, either from a unique id or from JSON data.
 */
package com.lorvotor.controls;

public class SharePointSubsite extends ActivityTrackingBackingStore
{
    public SharePointSubsite(CPJSONObject data)
    {
        super(data);
    }

    public SharePointSubsite()
    {
        super();
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String uniqueId)
    {
        // The new object is empty except for its identifier.
        SharePointSubsite newObj = new SharePointSubsite();
        newObj.setIdentifier(uniqueId);
        return newObj;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
    {
        SharePointSubsite newObj = new SharePointSubsite(data);
        return newObj;
    }

    /**
     * Each setter writes its key into the backing JSON and returns the value it was given.
     */
    public String setTitle(String value) {
        setValueForKey("title", value);
        return  value;
    }
    public String getTitle() {
        return  resolveStringForKey("title");
    }
    public String setResource(String value) {
        setValueForKey("resource", value);
        return  value;
    }
    public String getResource() {
        return  resolveStringForKey("resource");
    }
    public String setSecondaryResource(String value) {
        setValueForKey("secondaryResource", value);
        return  value;
    }
    public String getSecondaryResource() {
        return  resolveStringForKey("secondaryResource");
    }
}
