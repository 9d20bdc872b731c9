/*
 * Document card for an overview that differs from the base card only by allowing the full path in
 * its subtitle. The backing-store factories rebuild a card from saved JSON, or create one with a
 * null doc id and doc type plus the given identifier.
 */
package com.lorvotor.controls;

class EMOverviewCard extends EMDocumentCard
{
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMOverviewCard(this.getContextId(), jsonObject);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier){
        EMOverviewCard overview = new EMOverviewCard(this.getContextId(), null, null);
        overview.setIdentifier(identifier);
        return overview;
    }
    
    public EMOverviewCard(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
    }
    
    public EMOverviewCard(String contextId, String docId, String docType)
    {
        super(contextId, docId, docType);
    }
    
    public boolean getSupportsFullPathInSubtitle()
    {
        return true;
    }
}
