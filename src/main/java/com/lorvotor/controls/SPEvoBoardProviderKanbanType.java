/*
 * View-type spec for showing a board's documents as columns: it supplies the kanban view-type
 * constant, a localized columns label, an icon and an analytics label, and it creates the kanban
 * display view. Both backing-store factories build this same class bound to this spec's doc id and
 * type, so copies keep the kanban view type.
 */
package com.lorvotor.controls;

class SPEvoBoardProviderKanbanType extends SPEvoBoardProviderViewTypeSpecsBase {
    public SPEvoBoardProviderKanbanType() {
    }

    public SPEvoBoardProviderKanbanType(String docId, String prevDocType) {
        super(docId, prevDocType);
    }

    public SPEvoBoardProviderKanbanType(CPJSONObject json, String docId, String prevDocType) {
        super(json, docId, prevDocType);
    }

    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN;
    }

    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.columns);
    }

    public PathIcon getIcon() {
        return EMIcons.icons().getKanbanIcon();
    }

    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelKanban;
    }

    public EMLinkedDocumentProviderViewTypeBase createView() {
        return new EMLinkedDocumentProviderKanbanDisplayView();
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new SPEvoBoardProviderKanbanType(json, getDocId(), getDocType());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        SPEvoBoardProviderKanbanType renew = new SPEvoBoardProviderKanbanType(getDocId(), getDocType());
        renew.setIdentifier(id);
        return renew;
    }

    /**
     * Sections cannot be expanded or collapsed in this view.
     */
    public boolean getSupportsSectionExpansionAndCollapsing() {
        return false;
    }
}
