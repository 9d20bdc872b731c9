/*
 * Describes a timeline of workspace documents. It rebuilds copies of itself from stored JSON or
 * from an identifier, and it creates the timeline view using the workspace start and end date
 * keys. It also lists the columns it can show and opens a document by previewing it. Both copy
 * factories pass on the current context, document id, type and view info, so each copy describes
 * the same document as the original.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoWorkspacesTimelineSpecs extends SPEvoTimelineSpecs {

    public SPEvoWorkspacesTimelineSpecs(String contextId, CPJSONObject backingStore, String docId, String docType, EMLinkedDocumentProviderViewInfo info) {
        super(contextId, backingStore, docId, docType, info);
    }

    public SPEvoWorkspacesTimelineSpecs(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo info) {
        // Passes a null backing store to the base constructor. createNewBackingStoreObjectWithId
        // uses this form and then assigns the identifier itself.
        super(contextId, null, docId, docType, info);

    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject cpjsonObject) {
        return new SPEvoWorkspacesTimelineSpecs(getContextId(), cpjsonObject, getDocId(), getDocType(), getViewInfo());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String docId) {
        SPEvoWorkspacesTimelineSpecs workspace = new SPEvoWorkspacesTimelineSpecs(getContextId(), getDocId(), getDocType(), getViewInfo());
        workspace.setIdentifier(docId);
        return workspace;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView(String viewKey) {
        // The view reads each item's span from the workspace start and end date keys.
        return new SPEvoDocumentsTimelineView(getContextId(), viewKey, EMWorkspaceBase.startDateKey, EMWorkspaceBase.endDateKey);
    }

    /**
     * Shared by every instance and filled on the first call to supportedVisibleColumns. Every
     * caller gets this same list, so a change made to it shows up for all workspace timelines.
     */
    static ArrayList _allCols;

    @Override
    public ArrayList supportedVisibleColumns() {
        if (_allCols == null) {
            _allCols = new ArrayList();
            _allCols.add(EMWorkspaceStatusField.defaultFieldKey);
            _allCols.add(EMWorkspaceStartEndDateField.defaultAltFromKey);
            _allCols.add(EMWorkspaceStartEndDateField.defaultAltToKey);
            _allCols.add(EMWorkspaceBaseSchema.KEY_COMPLETED);
        }
        return _allCols;
    }

    @Override
    public String openDocument(String docKey, String docType) {
        // The manager is chosen from the suffix of the document key and only shows a preview. The
        // method always returns null.
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(getContextId(), docKey);
        manager.previewDocument(docKey, null);
        return null;
    }

    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock clickHandler) {
        // No custom section header is built, so every request returns null.
        return null;
    }



}
