/*
 * Card for a document schema. Both backing-store factory methods create EMDocumentSchemaCard
 * objects, so copies keep this type. The id-based copy keeps the document id and type and takes
 * only the new identifier.
 */
package com.lorvotor.controls;

class EMDocumentSchemaCard extends EMDocumentCard {
    public EMDocumentSchemaCard(String contextId, CPJSONObject dictionary) {
        super(contextId, dictionary);
    }

    public EMDocumentSchemaCard(String contextId, String docId, String docType) {
        super(contextId, docId, docType);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject d) {
        return new EMDocumentSchemaCard(getContextId(), d);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newGuid) {
        // The copy is built from the document id and type, then given the new identifier.
        EMDocumentSchemaCard newObj = new EMDocumentSchemaCard(getContextId(), getDocumentId(), getDocumentType());
        newObj.setIdentifier(newGuid);
        return newObj;
    }
}
