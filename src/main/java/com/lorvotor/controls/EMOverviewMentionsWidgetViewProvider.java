/*
 * Drives an overview widget's state from an EMMentionsWidgetListView. updateUI derives ready,
 * no-data or not-loaded from the list's flags; while the view is connected its empty-state
 * callback sets the state directly; disconnecting replaces that callback with null.
 */
package com.lorvotor.controls;

class EMOverviewMentionsWidgetViewProvider extends EMOverviewWidgetViewProvider {

    public EMOverviewMentionsWidgetViewProvider(String contextId, String overviewId, EMOverviewWidget widget) {
        super(contextId, overviewId, widget);
    }

    @Override
    public CPViewBase createPrimaryView() {
        // The list view gets this context and overview id; the remaining three arguments are null.
        return new EMMentionsWidgetListView(this.getContextId(), this.getOverviewId(), null, null, null);
    }

    @Override
    protected void updateUI(CPViewBase primaryView, CPViewBase secondaryView, EMOverviewWidget widget, boolean doApplyPopulate) {
        if (primaryView != null) {
            EMMentionsWidgetListView listView = (EMMentionsWidgetListView) primaryView;
            // Order matters: chats present means ready even if a request is still running; no
            // chats and no request in flight means no data; no chats while requesting means not
            // loaded yet.
            if (listView.getHasChats()) {
                this.setPrimaryState(EMOverviewWidgetViewProvider.stateReady);
            } else if (!listView.getIsRequestingChats()) {
                this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
            } else {
                this.setPrimaryState(EMOverviewWidgetViewProvider.stateNotLoaded);
            }
        }
    }

    /**
     * true from the list means it is empty, so the widget shows no-data; false means ready.
     */
    void emptyStateChanged(boolean value) {
        if (value) {
            this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
        } else {
            this.setPrimaryState(EMOverviewWidgetViewProvider.stateReady);
        }
    }

    @Override
    protected void setupPrimaryUI(CPViewBase primaryView) {
        super.setupPrimaryUI(primaryView);

        // Read after the base setup, cast to the mentions list type; a different primary view type
        // would throw ClassCastException.
        final EMMentionsWidgetListView listView = (EMMentionsWidgetListView) this.getPrimaryView();
        if (listView != null) {
            listView.registerEmptyStateChanged(new ExecutionBoolBlock() {
                public void invoke(boolean value) {
                    emptyStateChanged(value);
                }
            });
        }
    }

    @Override
    protected void disconnectPrimaryView(CPViewBase primaryView) {
        super.disconnectPrimaryView(primaryView);

        // Replacing the callback with null stops empty-state changes from reaching
        // emptyStateChanged through this provider.
        final EMMentionsWidgetListView listView = (EMMentionsWidgetListView) this.getPrimaryView();
        if (listView != null) {
            listView.registerEmptyStateChanged(null);
        }
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyNoMentionsIcon();
    }

    @Override
    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsEmptyStateTitle);
    }

    @Override
    public String getEmptyStateMessage() {
        // Always the personal variant of the empty-state message.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsEmptyStateMessagePersonal);
    }
}
