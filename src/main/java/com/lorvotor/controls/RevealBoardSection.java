/*
 * Section of a Reveal board holding links to Reveal files; its factory methods keep copies as
 * RevealBoardSection, and it lets the base hide archived items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealBoardSection extends EMBoardSectionBase
{
    public RevealBoardSection(String contextId)
    {
        super(contextId);
    }

    public RevealBoardSection(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new RevealBoardSection(this.getContextId(), json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        RevealBoardSection backingStore = new RevealBoardSection(this.getContextId());
        backingStore.setIdentifier(identifier);

        return backingStore;
    }

    /**
     * List stored under the Reveal file id key; RevealBoardManager reads each entry as
     * DocumentLink JSON when cascading archive changes.
     */
    public ArrayList getRevealFiles()
    {
        return resolveListForKey(DocumentLink.revealFileIdCollectionKey);
    }

    protected String getFallbackDocType()
    {
        return RevealBoardSectionManager.docType;
    }

    /**
     * Returning true lets the base hide archived items in this section.
     */
    protected boolean getSupportsHidingArchivedItems()
    {
        return true;
    }

}
