/*
 * A bookmarks widget type for the overview. It supplies its own view provider, library icon, name,
 * description and thumbnail. It turns off editing, duplication and multiple instances of its type.
 * Both backing-store factory methods build another instance of this same class: one from archived
 * JSON, the other blank with a given identifier.
 */
package com.lorvotor.controls;

class SPEvoOverviewBookmarksWidget extends EMOverviewWidget {


    /**
     * Public static and not final. It serves as the fallback widget type, while getRecyclingId
     * returns the same text from its own literal.
     */
    public static String widgetTypeBookmarks = "bookmarks";
    public SPEvoOverviewBookmarksWidget(String contextId, CPJSONObject configJSON) {
        super(contextId, configJSON);
    }

    @Override
    public EMOverviewWidgetViewProvider createViewProvider(String overviewId) {
        return new SPEvoOverviewBookmarksWidgetViewProvider(this.getContextId(), overviewId, this);
    }

    @Override
    public String getDefaultName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarks);
    }

    @Override
    protected PathIcon getLibraryIcon() {
        return EMIcons.icons().getBookmarksWidgetLibIcon(this.getContextId());
    }

    @Override
    protected String getFallbackWidgetType() {
        return SPEvoOverviewBookmarksWidget.widgetTypeBookmarks;
    }

    @Override
    public String getRecyclingId() {
        return "bookmarks";
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(
            CPJSONObject configJSON) {
        // Unarchiving builds this same class from the given JSON and carries over only the context
        // id.
        return new SPEvoOverviewBookmarksWidget(this.getContextId(),
                configJSON);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
            String identifier) {
        // Null config gives a blank widget whose identity comes only from setIdentifier.
        SPEvoOverviewBookmarksWidget newCopy = new SPEvoOverviewBookmarksWidget(
                this.getContextId(), null);
        newCopy.setIdentifier(identifier);
        return newCopy;
    }

    @Override
    public boolean getSupportsEditOption() {
        return false;
    }

    @Override
    public boolean getSupportsDuplicate() {
        return false;
    }

    @Override
    public String resolveDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksWidgetDesc);
    }

    @Override
    public EMOverviewWidgetEditorProvider createEditorProvider(String windowId) {
        // No editor provider is offered, which matches getSupportsEditOption returning false.
        return null;
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String overviewId, ExecutionBlock initializationCompleteBlock) {
        // The thumbnail uses the same no-bookmarks icon that the view provider shows as its
        // empty-state icon.
        return new EMOverviewWidgetIconOnlyThumbProvider(this, EMIcons.icons().getEmptyNoBookmarksIcon(), initializationCompleteBlock);
    }

    @Override
    public String getAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelBookmarks;
    }

    @Override
    public boolean getSupportsMultipleInstancesOfSameWidgetType() {
        return false;
    }
}
