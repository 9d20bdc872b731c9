/*
 * Shared base for the board's view-type specs. By default it has no columns, uses overview cells
 * for cards, takes card height from the card the provider resolves, and creates non-vertical board
 * section header cells. Subclasses supply the view type and may override these defaults.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class SPEvoBoardProviderViewTypeSpecsBase extends EMLinkedDocumentProviderViewTypeSpecs {
    public SPEvoBoardProviderViewTypeSpecsBase() {
    }

    public SPEvoBoardProviderViewTypeSpecsBase(String docId, String prevDocType) {
        super(docId, prevDocType);
    }

    public SPEvoBoardProviderViewTypeSpecsBase(CPJSONObject json, String docId, String prevDocType) {
        super(json, docId, prevDocType);
    }

    /**
     * Returns a new empty list on each call.
     */
    public ArrayList allColumnsInOrder() {
        return new ArrayList();
    }

    /**
     * Falls back to 0 when the provider finds no card for the id.
     */
    public int resolveHeightForCard(EMLinkedDocumentProvider provider, String peDocId, String cardId) {
        EMDataCard card = provider.resolveCardForDoc(cardId, peDocId);
        if (card != null) {
            return card.getPreferredHeight();
        } else {
            return 0;
        }
    }

    public EMLinkedDocumentProviderCellBase createCard(boolean grid, String sizingGuideName, String cellIdentifier) {
        return new EMCardProviderOverviewCell(grid, sizingGuideName, cellIdentifier);
    }

    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier,
            ExecutionBlock cellSelectedBlock) {
        return new SPEvoBoardProviderGroupBySectionHeaderCell(false, sizingGuideName, cellIdentifier, cellSelectedBlock);
    }
}
