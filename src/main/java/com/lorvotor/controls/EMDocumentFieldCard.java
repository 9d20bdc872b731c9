/*
 * Document card subclass whose factory methods rebuild the same subclass, either around a given
 * JSON store or as a new card for the same document with a given identifier.
 */
package com.lorvotor.controls;

class EMDocumentFieldCard extends EMDocumentCard
{
    public EMDocumentFieldCard(String contextId, CPJSONObject backingStore)
    {
        super(contextId, backingStore);
    }

    public EMDocumentFieldCard(String contextId, String documentId, String documentType)
    {
        super(contextId, documentId, documentType);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject newBackingStore)
    {
        return new EMDocumentFieldCard(getContextId(), newBackingStore);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // Document id and type are copied from this card before the new identifier is set.
        EMDocumentCard newInstance = new EMDocumentFieldCard(getContextId(), getDocumentId(), getDocumentType());
        newInstance.setIdentifier(identifier);
        return newInstance;
    }
}
