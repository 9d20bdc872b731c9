/*
 * Keyed cache that stores one document per document id, wrapping it in a JSON object with a single
 * "Document" entry and unwrapping it on lookup. resolveDocumentForDocumentId returns null when no
 * entry exists for the id, and each write builds a new wrapper object.
 */
package com.lorvotor.controls;

class EMKeyedDocumentCache extends BackingStoreObjectBase
{
    public EMKeyedDocumentCache()
    {
        super();
    }

    public EMKeyedDocumentCache(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }

    static String longTermStorageDocumentKey = "Document";

    public Object resolveDocumentForDocumentId(String documentId)
    {
        Object doc = null;
        CPJSONObject jsonDoc = resolveJSONForKey(documentId);
        if (jsonDoc != null)
        {
            doc = jsonDoc.resolveObjectForKey(longTermStorageDocumentKey);
        }
        return doc;
    }

    public void setDocumentForDocumentId(String documentId, Object document)
    {
        CPJSONObject jsonDoc = new CPJSONObject();
        jsonDoc.setValueForKey(longTermStorageDocumentKey, document);
        setJSONForKey(documentId, jsonDoc);
    }
}
