/*
 * Defines the unread-mentions overview widget: it supplies its view provider, an icon-only
 * thumbnail, library icon, default name and description. Copies made through the backing-store
 * factory methods are again mentions widgets in the same context. It allows only one instance per
 * overview, offers no edit or duplicate option, and counts as built in only for user workspace
 * types.
 */
package com.lorvotor.controls;

class EMOverviewMentionsWidget extends EMOverviewWidget {

    public EMOverviewMentionsWidget(String contextId, CPJSONObject value) {
        super(contextId, value);
    }

    @Override
    public EMOverviewWidgetViewProvider createViewProvider(String overviewId) {
        // The view provider receives this widget instance and the overview id it will be shown in.
        return new EMOverviewMentionsWidgetViewProvider(this.getContextId(), overviewId, this);
    }

    @Override
    public String getDefaultName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unreadMentions);
    }

    @Override
    protected PathIcon getLibraryIcon() {
        return EMIcons.icons().getMentionsWidgetLibIcon(this.getContextId());
    }

    @Override
    protected String getFallbackWidgetType() {
        // Used when no widget type is otherwise known, so an untyped instance of this class
        // reports itself as a mentions widget.
        return EMOverviewWidget.widgetTypeMentions;
    }

    @Override
    public String getRecyclingId() {
        // A constant, so every mentions widget reports the same recycling id regardless of its
        // identifier.
        return "mentions"; // $NON-NLS-1$
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new EMOverviewMentionsWidget(this.getContextId(), json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // Built from null JSON, so the only state set here is the identifier assigned on the next
        // line.
        EMOverviewMentionsWidget newWidget = new EMOverviewMentionsWidget(this.getContextId(), null);
        newWidget.setIdentifier(id);
        return newWidget;
    }

    @Override
    public boolean getSupportsEditOption() {
        return false;
    }

    @Override
    public boolean hasOutofBoxSupportForWorkspaceDocType(String docType) {
        // Only user document types get this widget out of the box.
        return DocumentLink.isUser(docType);
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String overviewId, ExecutionBlock reloadFunction) {
        final PathIcon icon = EMIcons.icons().getEmptyNoMentionsIcon();
        // The thumbnail shows just the empty-mentions icon and keeps the reload block for later
        // refreshes.
        return new EMOverviewWidgetIconOnlyThumbProvider(this, icon, reloadFunction);
    }

    @Override
    public String resolveDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsWidgetDescription);
    }

    @Override
    public String getAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelOverviewMentions;
    }

    @Override
    public EMOverviewWidgetEditorProvider createEditorProvider(String overviewId) {
        // Returns null, consistent with getSupportsEditOption reporting false.
        return null;
    }

    @Override
    public boolean getSupportsDuplicate() {
        return false;
    }

    @Override
    public boolean getSupportsMultipleInstancesOfSameWidgetType() {
        return false;
    }

}
