/*
 * Drives the bookmarks widget's state from user-file updates. It subscribes to user-file
 * notifications when constructed and unsubscribes on unload. It switches between the no-data and
 * ready states depending on whether the file holds any bookmark ids. The list itself is drawn by
 * the separate bookmarks view it creates as its primary view.
 */
package com.lorvotor.controls;

class SPEvoOverviewBookmarksWidgetViewProvider extends EMOverviewWidgetViewProvider implements EMUserFileDelegate {
    String _regId;
    public SPEvoOverviewBookmarksWidgetViewProvider(String contextId, String overviewWindowId, EMOverviewWidget widget) {
        super(contextId, overviewWindowId, widget);

        // The registration id is kept so unload can unregister this provider from user-file
        // notifications.
        this._regId = EMUserFileManager.registerUserFileNotifications(this.getContextId(), this);
    }

    @Override
    public void updatedUserFileReceived(EMUserFile userfile) {
        // Zero bookmark ids selects the no-data state. Any count above zero selects ready.
        if (userfile.getBookmarkIds().size() == 0) {
            this.setPrimaryState(stateNoData);
        } else {
            this.setPrimaryState(stateReady);
        }
    }

    @Override
    protected void updateUI(CPViewBase views, CPViewBase previousViews, EMOverviewWidget widget, boolean isNewWidget) {

    }

    @Override
    public CPViewBase createPrimaryView() {
        return new SPEvoOverviewV2BookmarksWidgetView(this.getContextId(), this.getOverviewId());
    }

    @Override
    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksEmptyStateTitle);
    }

    @Override
    public String getEmptyStateMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksEmptyStateMessage);
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyNoBookmarksIcon();
    }

    @Override
    public void unload() {
        super.unload();

        // The null check and reset mean repeated unload calls unregister only once.
        if (this._regId != null) {
            EMUserFileManager.unregisterUserFileNotifications(this.getContextId(), this._regId);
            this._regId = null;
        }
    }
}
