/*
 * Card for a Reveal board that shows the full path in its subtitle, and whose factory methods keep
 * copies as RevealBoardCard.
 */
package com.lorvotor.controls;

public class RevealBoardCard extends EMDocumentCard
{
    public RevealBoardCard(String contextId, String identifier, String documentType)
    {
        super(contextId, identifier, documentType);
    }

    public RevealBoardCard(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    public boolean getSupportsFullPathInSubtitle()
    {
        return true;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new RevealBoardCard(this.getContextId(), json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // Built with a null identifier and document type; only the identifier is set afterwards.
        RevealBoardCard newCard = new RevealBoardCard(this.getContextId(), null, null);
        newCard.setIdentifier(identifier);
        return newCard;
    }

}
