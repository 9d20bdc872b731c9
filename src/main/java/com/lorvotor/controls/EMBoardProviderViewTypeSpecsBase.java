/*
 * Shared base for board view-type specs. It stores the section doc type and uses it to resolve the
 * section manager, and, with the board doc type cached on first use, the board manager. It gives
 * defaults that subclasses override: no supported visible columns, overview cards, and section
 * headers without table styling. Card height is the default data-card height when the provider
 * resolves a card for the doc, and zero otherwise.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMBoardProviderViewTypeSpecsBase extends EMLinkedDocumentProviderViewTypeSpecs {
    /**
     * Cached board doc type; null until getBoardManager first runs.
     */
    String _boardDocType;
    String _boardSectionDocType;
    public EMBoardProviderViewTypeSpecsBase(String contextId, String boardSectionDocType,  EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, viewInfo);
        _boardSectionDocType = boardSectionDocType;
    }

    public EMBoardProviderViewTypeSpecsBase(String contextId, String boardSectionDocType, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, docId, docType, viewInfo);
        _boardSectionDocType = boardSectionDocType;
    }

    public EMBoardProviderViewTypeSpecsBase(String contextId, String boardSectionDocType, CPJSONObject json,String docId, String docType,EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, json,docId,docType,viewInfo);
        _boardSectionDocType = boardSectionDocType;
    }

    protected String getBoardSectionDocType(){
        return _boardSectionDocType;
    }


    public EMBoardSectionManagerBase getSectionManager(){
        return (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), _boardSectionDocType);
    }

    public EMBoardBaseManager getBoardManager(){
        if(_boardDocType == null){
            // The doc type comes from the section manager once, but the manager is looked up on
            // every call.
            _boardDocType = getSectionManager().getBoardDocumentType();
        }
        return (EMBoardBaseManager)EMManager.managerForDocType(getContextId(), _boardDocType);
    }


    public ArrayList supportedVisibleColumns(){
        // Returns a new empty list on each call, so a spec that does not override this reports no
        // columns.
        return new ArrayList();
    }

    @Override
    public int resolveHeightForCard(EMLinkedDocumentProvider provider,final String docType,final String docId) {
        // Example: a doc for which the provider resolves no card gets height 0 rather than the
        // default card height.
        if(provider.resolveCardForDoc(docId, docType) != null) {
            return EMDataCard.resolveDefaultCardHeight(getContextId());
        }
        return 0;
    }

    public EMLinkedDocumentProviderCellBase createCard(boolean overflow, String sizingGuideName, String cellIdentifier){
        return new EMCardProviderOverviewCell(getContextId(), overflow, sizingGuideName, cellIdentifier);
    }

    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier,final ExecutionBlock onAddCallback) {
        // Passes false, so there is no table styling; the grid and list specs override this and
        // pass true.
        return new EMBoardProviderGroupBySectionHeaderCell(getContextId(), _boardSectionDocType, false, sizingGuideName, cellIdentifier, onAddCallback);
    }

}
