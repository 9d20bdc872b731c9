/*
 * Linked-document manager for overview documents, reached through a lazily created static
 * singleton that setManager can replace. Views register a SPEvoOverviewDelegate per overview id
 * and get back a registration id for unregistering. When a document arrives,
 * notifyDocumentReceived casts the object it is given to the delegate and passes it the overview.
 * Static helpers update, fetch and create overviews through the singleton, and static drag-index
 * fields are shared by the bookmark widget and its card delegates during reordering.
 */
package com.lorvotor.controls;

class SPEvoOverviewManager extends EMLinkedDocumentManager {

    static SPEvoOverviewManager _manager;

    @Override
    public String getDocumentType() {
        return DocumentLink.documentTypeOverview;
    }

    @Override
    public String getCollectionKey() {
        return DocumentLink.overviewCollectionKey;
    }

    @Override
    protected String getGoogleAnalyticsCategory() {

        return EMGoogleAnalyticsConstants.categoryOverviews;
    }

    @Override
    protected boolean getSupportsUserState() {
        return true;
    }

    @Override
    protected void navigateToDocument(String identifier, String parentIdentifier) {

    }

    public static String register(String identifier, SPEvoOverviewDelegate delegate) {

        return manager().registerCallback(identifier, delegate);
    }

    public static void unregister(String registrationId, String identifier) {

        manager().unregisterCallback(registrationId, identifier);
    }

    public static SPEvoOverviewManager manager() {
        if (_manager == null) {
            _manager = new SPEvoOverviewManager();
        }
        return _manager;
    }

    public static void setManager(SPEvoOverviewManager manager) {
        _manager = manager;
    }

    public static void update(SPEvoOverview overview, String parentId, ExecutionBlock completion, CloudErrorBlock error) {
        // The update overloads pass a parent id and true; updateQuietly passes no parent and
        // false.
        manager().updateDocument(overview, parentId, true, completion, error);
    }
    public static void update(SPEvoOverview overview, String parentId) {
        manager().updateDocument(overview, parentId, true, null, null);
    }

    public static void updateQuietly(SPEvoOverview overview) {
        manager().updateDocument(overview, null, false, null, null);
    }

    public static SPEvoOverview getOverview(String identifier) {
        return (SPEvoOverview) manager().resolveDocumentById(identifier);
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject json) {

        return new SPEvoOverview(json);
    }

    @Override
    public PathIcon resolveIconForDocumentId(String identifier) {
        return EMIcons.icons().getOverviewIcon();
    }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument document) {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview);
    }

    @Override
    public String resolveDocumentTypeName(String documentType, boolean pluralize) {
        return NativeEMLocalizeUtil.localize(  (pluralize? EMLocalizationKeys.overviews : EMLocalizationKeys.overview) );
    }

    @Override
    public EMPrimaryNavigationViewItem createViewItem(String viewName, String teamId) {

        return new SPEvoOverviewNavigationViewItem(viewName, teamId);
    }

    @Override
    protected void notifyDocumentReceived(LinkedDocument document, boolean quietUpdate, Object identifier) {

        ((SPEvoOverviewDelegate) identifier).overviewReceived((SPEvoOverview) document);
    }

    public static SPEvoOverview create(EMTeam team) {

        SPEvoOverview overview = new SPEvoOverview();
        // The id comes from the team id, e.g. team t42 gives t42_overview, so overviews created
        // for the same team share one id.
        overview.setIdentifier(team.getIdentifier() + "_overview");
        overview.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview));

        // Added under the team as its parent, with the team's document type and no callbacks.
        manager().addDocument(overview, team.getIdentifier(), team.getDocType(), null, null);

        return overview;
    }

    @Override
    public boolean isSupportedParentLink(DocumentLink parentLink) {

        // Only parent links whose document type is a workspace base are accepted.
        return DocumentLink.isWorkspaceBase(parentLink.getDocumentType());
    }

    public static String dropContentKey = "DropContentItem";

    public static int draggingContentCurrentIndex;
    public static int draggingContentOriginalIndex;

    /**
     * Set by the card delegate's dragStarted, moved by the widget while dragging, and reset to -1
     * by dragFinished.
     */
    public static int draggingBookmarkCurrentIndex;
    public static int draggingBookmarkOriginalIndex;

}
