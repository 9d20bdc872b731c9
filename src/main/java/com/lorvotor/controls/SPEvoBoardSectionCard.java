/*
 * Card for a board section document. Both backing-store factories return this class, and the
 * id-based copy is built with null type and id and then given the identifier.
 */
package com.lorvotor.controls;

class SPEvoBoardSectionCard extends EMDocumentCard {
    public SPEvoBoardSectionCard(CPJSONObject json) {
        super(json);
    }

    public SPEvoBoardSectionCard(String type, String id) {
        super(type, id);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new SPEvoBoardSectionCard(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        SPEvoBoardSectionCard renew = new SPEvoBoardSectionCard(null, null);
        renew.setIdentifier(id);
        return renew;
    }
}
