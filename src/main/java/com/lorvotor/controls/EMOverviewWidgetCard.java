/*
 * Document card for overview widgets. It overrides both backing-store factory methods so that
 * objects created from a card, by dictionary or by id, are overview widget cards in the same
 * context.
 */
package com.lorvotor.controls;

class EMOverviewWidgetCard extends EMDocumentCard
{
    public EMOverviewWidgetCard(String contextId, CPJSONObject dictionary)
    {
        super(contextId, dictionary);
    }
    
    public EMOverviewWidgetCard(String contextId, String docId, String docType)
    {
        super(contextId, docId, docType);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary)
    {
        return new EMOverviewWidgetCard(getContextId(), dictionary);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String docId)
    {
        // Builds from a null dictionary and then assigns the identifier, yielding a card known
        // only by its id.
        EMOverviewWidgetCard card = new EMOverviewWidgetCard(getContextId(), null);
        card.setIdentifier(docId);
        return card;
    }
}
