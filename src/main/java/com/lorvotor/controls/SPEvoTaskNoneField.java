/*
 * Ties the base none field to the task document type; each backing-store copy is a fresh instance
 * for the same context that ignores the passed data, and the id-based copy also sets its
 * identifier.
 */
package com.lorvotor.controls;

/**
 * None field for tasks
 **/
class SPEvoTaskNoneField extends EMDocumentNoneField {
    public SPEvoTaskNoneField (String contextId) {
        super(contextId);
    }

    @Override
    protected String getFallbackFieldDocType () {
        return DocumentLink.documentTypeTask;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject (CPJSONObject data) {
        return new SPEvoTaskNoneField(getContextId());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId (String id) {
        SPEvoTaskNoneField backingStore = new SPEvoTaskNoneField(getContextId());
        backingStore.setIdentifier(id);
        return backingStore;
    }
}
