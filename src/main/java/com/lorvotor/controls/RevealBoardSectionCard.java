/*
 * A document card for board sections. Both constructors pass straight to EMDocumentCard. The two
 * factory overrides build new instances of this same class in the current context, either from a
 * JSON backing object or from a bare identifier.
 */
package com.lorvotor.controls;

/**
 * RevealBoardSectionCard shows a section inside a board.
 */
public class RevealBoardSectionCard extends EMDocumentCard {

    /**
     * @hidden
     */
    public RevealBoardSectionCard(String contextId, CPJSONObject object) {
        super(contextId, object);
    }

    /**
     * @hidden
     */
    public RevealBoardSectionCard(String contextId, String documentIdentifier, String documentType) {
        super(contextId, documentIdentifier, documentType);
    }

    /**
     * @hidden
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject object) {
        return new RevealBoardSectionCard(getContextId(), object);
    }

    /**
     * @hidden
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Document id and type stay null, and only the identifier is set afterwards, so this card
        // is keyed by its id alone.
        final RevealBoardSectionCard card = new RevealBoardSectionCard(getContextId(), null, null);
        card.setIdentifier(identifier);
        return card;
    }

}
