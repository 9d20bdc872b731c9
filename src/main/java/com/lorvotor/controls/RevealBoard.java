/*
 * Board document for Reveal pins lists. Its factory methods return RevealBoard so that copies made
 * by the base keep this type, and its fallback and section doc types point at the Reveal board
 * types.
 */
package com.lorvotor.controls;

public class RevealBoard extends EMBoardBase
{
    public RevealBoard(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    public RevealBoard(String contextId)
    {
        super(contextId);
    }

    /**
     * New empty board in the same context that carries only the given identifier.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        RevealBoard backingStore = new RevealBoard(this.getContextId());
        backingStore.setIdentifier(identifier);

        return backingStore;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new RevealBoard(this.getContextId(), json);
    }

    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeRevealBoard;
    }

    protected String getSectionDocType()
    {
        return DocumentLink.documentTypeRevealBoardSection;
    }

}
