/*
 * Org-specific user state built on the workspace base state; its two factory overrides make the
 * backing store create new instances of this same class.
 */
package com.lorvotor.controls;

class EMOrgUserState extends EMWorkspaceBaseUserState
{
    public EMOrgUserState(CPJSONObject json, LinkedDocument doc)
    {
        super(json, doc);
    }

    public EMOrgUserState()
    {
    }


    protected 
    ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new EMOrgUserState(json, null);
    }

    protected 
    ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String docId)
    {
        EMOrgUserState doc = new EMOrgUserState();
        doc.setIdentifier(docId);

        return doc;
    }
}
