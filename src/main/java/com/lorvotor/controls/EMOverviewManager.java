/*
 * Specializes the linked-document manager for overview documents: its overrides return
 * overview-specific type keys, paths, icons, localized names, and card, document and thumbnail
 * factories for the base class to use. An instance for a context is looked up through
 * manager(contextId), which casts whatever the context manager registered under ContextManagerKey.
 * The update overloads all funnel into updateDocument and differ only in the URL, flag and
 * callbacks they pass. New overviews are named in a text-editor popup whose callback feeds
 * finishAdding, which passes the named document to addDocument under its parent. Navigation,
 * template fields and the workspace tab's title, icon and description all branch on whether the
 * app reports Overviews V2 support.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewManager extends EMLinkedDocumentManager {

    public static final String ContextManagerKey = "EMOverviewManager";// $NON-NLS-1$
    /**
     * Static, so these drag indices are shared by every instance and every context rather than
     * held per manager.
     */
    public static int draggingContentCurrentIndex, draggingContentOriginalIndex;
    public static int draggingBookmarkCurrentIndex, draggingBookmarkOriginalIndex;
    /**
     * Static and non-final, so an assignment anywhere changes the value for every context.
     */
    public static String dropContentKey = "DropContentItem";
    public static String openPath = "openOverview";
    public static String myNavPath = "myoverviews"; // $NON-NLS-1$
    public static String overviewSuffix = "_ovw";

    ////////////////////////////////////////////////////////////////////////////
    // region Internal properties and methods
    ////////////////////////////////////////////////////////////////////////////
    public EMOverviewManager(String contextId) {
        super(contextId);
    }

    @Override
    public String getDocumentType() {
        return DocumentLink.documentTypeOverview;
    }

    @Override
    public String getCollectionKey() {
        return DocumentLink.overviewCollectionKey;
    }

    @Override
    public String getOpenDocumentPath() {
        return EMOverviewManager.openPath;
    }

    @Override
    public String getNavigationPathPart() {
        return EMOverviewsNavigationTabItem.navPath;
    }

    @Override
    protected String getAlternateUserIdPath() {
        return EMOverviewManager.myNavPath;
    }

    @Override
    public EMDocumentCard createCard(String docId) {
        // A freshly created card gets this manager's context and the overview document type along
        // with the id.
        return new EMOverviewCard(this.getContextId(), docId, this.getDocumentType());
    }

    @Override
    public EMDocumentCard restoreCard(CPJSONObject json) {
        return new EMOverviewCard(this.getContextId(), json);
    }

    @Override
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryOverviews;
    }

    // endregion Internal properties and methods

    public String register(final String key, final EMOverviewDelegate delegate) {
        // Returns the callback id that unregister needs later; any delegate registered here is
        // what notifyDocumentReceived later casts back to EMOverviewDelegate.
        return this.registerCallback(key, delegate);
    }

    public void unregister(final String key, final String cbId) {
        this.unregisterCallback(key, cbId);
    }

    ////////////////////////////////////////////////////////////////////////////
    // region Overriden EMLinkedDocumentManager methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public String getIdSuffix() {
        return EMOverviewManager.overviewSuffix;
    }

    public static EMOverviewManager manager(final String contextId) {
        // The cast throws ClassCastException if something other than an EMOverviewManager is
        // registered under ContextManagerKey for this context.
        return (EMOverviewManager) CPContextManager.resolveManager(contextId, EMOverviewManager.ContextManagerKey);
    }

    /**
     * Both update overloads pass true as the flag to updateDocument; the four-argument overload
     * also forwards the completion and error blocks.
     */
    public void update(final EMOverview overview, final String completeUrl, ExecutionBlock complete, CloudErrorBlock error) {
        this.updateDocument(overview, completeUrl, true, complete, error);
    }

    public void update(final EMOverview overview, final String completeUrl) {
        this.updateDocument(overview, completeUrl, true, null, null);
    }

    /**
     * Unlike update, this passes no URL, false as the flag and no callbacks.
     */
    public void updateQuietly(final EMOverview overview) {
        this.updateDocument(overview, null, false, null, null);
    }

    @Override
    public PathIcon resolveIconForDocumentId(final String documentId) {
        // Every overview id resolves to the same icon; the id is not inspected.
        return EMIcons.icons().getOverviewIcon();
    }

    @Override
    public PathIcon resolveColorIconForDocumentId(final String documentId) {
        return EMIcons.icons().getOverviewColorIcon();
    }

    public EMOverview getOverview(final String docId) {
        return (EMOverview) this.resolveDocumentById(docId);
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject jsonObject) {
        return new EMOverview(this.getContextId(), jsonObject);
    }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument doc) {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview);
    }

    @Override
    protected void navigateToDocument(String docId, String association) {
        // Without V2 support this override does nothing, so the base navigation never runs.
        if (EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2())
            super.navigateToDocument(docId, association);

    }

    /**
     * The callback is cast to EMOverviewDelegate and the fill flag is ignored, so only delegates
     * registered through register may reach this method without a ClassCastException.
     */
    @Override
    protected void notifyDocumentReceived(LinkedDocument document, boolean fill, Object callback) {
        ((EMOverviewDelegate) callback).overviewReceived((EMOverview) document);
    }

    @Override
    public boolean isSupportedParentLink(DocumentLink link) {
        String docType = link.getDocumentType();
        // Only workspace-base document types are accepted as parents of an overview.
        return DocumentLink.isWorkspaceBase(docType);
    }
    // endregion Overriden EMLinkedDocumentManager methods

    @Override
    public EMPrimaryNavigationViewItem createViewItem(String identifier, String pathPart) {
        return new EMOverviewNavigationViewItem(this.getContextId(), identifier, pathPart);
    }

    @Override
    public String resolveDocumentTypeName(String docType, boolean plural) {
        return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.overviews : EMLocalizationKeys.overview);
    }

    @Override
    protected void displayNewDocumentDialog(CPViewBase parentView, final String parentId, boolean loadAfter, StringBlock doneAdding, CloudErrorBlock error) {
        // The base dialog runs first; the name popup's StringBlock then hands the typed text and
        // the captured parentId to finishAdding.
        super.displayNewDocumentDialog(parentView, parentId, loadAfter, doneAdding, error);
        CPPopupManager.showTextEditorPopup(parentView, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(),
                new StringBlock() {
                    @Override
                    public void invoke(String value) {
                        finishAdding(value, parentId);
                    }
                });
    }

    private void finishAdding(String name, String parentId) {
        // A null or empty name creates nothing, so an empty submission leaves the parent
        // unchanged.
        if (name != null && name.length() > 0) {
            EMOverview newOverview = new EMOverview(this.getContextId());
            newOverview.setName(name);
            // The parent's document type is resolved from its id in this context before the new
            // overview is added under it, with no callbacks.
            this.addDocument(newOverview, parentId, EMManager.docTypeForDocId(this.getContextId(), parentId), null, null);
        }
    }

    /**
     * Builds the template description used when an overview is duplicated: with V2 it copies the
     * default name and layout and adds one overview-widget child that copies only its default
     * name; without V2 it copies just the cards collection and has no children.
     */
    public EMTemplateItemInfo getDefaultTemplateItemInfo() {
        EMDocumentDuplicationInfo documentDuplicationInfo = new EMDocumentDuplicationInfo();
        ArrayList<EMTemplateItemInfo> children = null;
        if (EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2()) {
            documentDuplicationInfo.addField(DocumentLink.defaultNameKey);
            documentDuplicationInfo.addField(EMOverview.layoutPropertyKey);

            children = new ArrayList<EMTemplateItemInfo>();
            EMDocumentDuplicationInfo welcomeWidgetDupeInfo = new EMDocumentDuplicationInfo();
            welcomeWidgetDupeInfo.addField(DocumentLink.defaultNameKey);
            // The child widget entry has a null id, so only its type and selected fields describe
            // it.
            children.add(new EMTemplateItemInfo(null, DocumentLink.documentTypeOverviewWidget, welcomeWidgetDupeInfo.getSelectValue(), null));
        } else {
            documentDuplicationInfo.addField(EMOverview.cardsCollectionProperty);
        }
        return new EMTemplateItemInfo(null, this.getDocumentType(), documentDuplicationInfo.getSelectValue(), children);
    }

    public EMWorkspaceAssetConfigProviderBase createWorkspaceAssetConfigProvider() {
        // The V2 flag is read three times to pick matching title key, icon and description key;
        // title and description are passed as keys while the final argument is already localized.
        final String title = EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2() ? EMLocalizationKeys.allOverviews : EMLocalizationKeys.overviewPins;
        final PathIcon icon = EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2() ? EMIcons.icons().getCustomTabsOverviewV2Icon(this.getContextId()) : EMIcons.icons().getCustomTabsOverviewPinsOnlyIcon(this.getContextId());
        final String tabDescription = EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2() ? EMLocalizationKeys.overviewTemplateDescription : EMLocalizationKeys.overviewPinsTemplateDescription;

        return new EMWorkspaceAssetConfigProvider(this.getContextId(), this.getDocumentType(), title, tabDescription, icon, true, this.getDocumentType(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviews));
    }

    public String resolveGAPinPathLabel(String docId) {
        return EMGoogleAnalyticsConstants.labelToOverview;
    }

    @Override
    public EMDocumentThumbnailInstructions createThumbnailInstructions(String docId, boolean largeMode) {
        return new EMOverviewThumbnailInstructions(this.getContextId(), docId, this.getDocumentType(), largeMode);
    }

    @Override
    public String resolveDocumentListName(boolean forDisplay) {
        // forDisplay true gives the plural label, false the singular one.
        if (forDisplay)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviews);
        else
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview);
    }

    @Override
    public EMDocumentThumbnailInstructions loadThumbnailInstructions(CPJSONObject json) {
        return new EMOverviewThumbnailInstructions(this.getContextId(), json);
    }

    @Override
    public boolean canBeShared(String docId) {
        // Overviews are never offered for sharing and are never treated as an
        // organization-supported document, whatever the id.
        return false;
    }

    @Override
    public boolean doesOrgSupportDocument() {
        return false;
    }

    @Override
    protected boolean getFillItems() {
        // Both flags are fixed to true for overviews, so the base class always fills items and
        // keeps user state for this type.
        return true;
    }

    @Override
    protected boolean getSupportsUserState() {
        return true;
    }

    /**
     * No path part is accepted for pushing.
     */
    public boolean supportsPushingPath(String pathPart) {
        return false;
    }

}
