/*
 * Linked document whose backing-store factory methods produce more SimpleLinkedDocument instances,
 * built either from JSON or from an id. It has no fallback doc type and returns null for child
 * document ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SimpleLinkedDocument extends EMLinkedDocument {
    public SimpleLinkedDocument(CPJSONObject json)
    {
        super(json);
    }

    public SimpleLinkedDocument(String contextId, CPJSONObject json)
    {
        this(json);
    }
    
    public SimpleLinkedDocument()
    {
        super();
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new SimpleLinkedDocument(json);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // The id is set after default construction because the no-argument constructor takes none.
        SimpleLinkedDocument s = new SimpleLinkedDocument();
        s.setIdentifier(id);
        return s;
    }

    @Override
    protected String getFallbackDocType() {
        return null;
    }

    @Override
    public ArrayList childDocumentIdsForKey(String string) {
        return null;
    }
    
    
}
