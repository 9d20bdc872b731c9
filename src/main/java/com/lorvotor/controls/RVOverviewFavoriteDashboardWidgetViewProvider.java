/*
 * Shows the current user's favorite dashboards as a list inside an overview widget. The
 * constructor registers this object for changes to the team user state's favorite-dashboards
 * property. When that property changes, propertyUpdated refreshes the list, and unload removes the
 * registration. createViewInfo sets up the dashboard list, and createProvider builds the provider
 * that reads it. The empty-state title, message and icon come from localized favorites keys.
 */
package com.lorvotor.controls;

public class RVOverviewFavoriteDashboardWidgetViewProvider extends EMOverviewWidgetViewProviderWithDocumentProvider implements ActivityTrackingPropertyDelegate
{
    /**
     * Registration id returned when the callback was registered; unload passes it back to
     * unregister, and a null value skips unregistering.
     */
    String _userStateRegId;
    public RVOverviewFavoriteDashboardWidgetViewProvider (String cid, String overviewId, String visType, EMOverviewWidget widget)
    {
        super (cid, overviewId, visType, widget);
        // Registration happens at construction, so every instance must be unloaded to stop
        // propertyUpdated calls.
        _userStateRegId = RPTeamUserState.resolveUserState(this.getContextId()).registerPropertyCallback(RPTeamUserState.FAVORITE_DASHBOARDS, this);
    }

    @Override
    public EMLinkedDocumentProviderViewInfo createViewInfo (EMOverviewWidget widget, String layoutType, boolean isSource)
    {
        RevealDashboardProviderViewInfo viewInfo = new RevealDashboardProviderViewInfo();
        viewInfo.setMyAnalyticsMode(true);
        viewInfo.setFilterMode(true);
        viewInfo.setPredefinedFilterMode(true);
        viewInfo.setShowLocation(true);
        // Dashboard actions are turned off while the widget is shown inside the editor.
        viewInfo.disableActions = getIsInEditor();
        // The parent id is overridden with the favorites key, so the list is built from favorites
        // rather than from a folder.
        viewInfo.setOverrideParentId(RevealDashboardProvider.favortiesKeys);
        return viewInfo;
    }

    @Override
    protected EMLinkedDocumentProviderUserState createExpandedCustomProviderState(EMOverviewWidgetWithVisualization visualization)
    {
        return null;
    }

    @Override
    protected EMLinkedDocumentProvider createProvider (String layoutType, EMLinkedDocumentProviderViewInfo viewInfo, boolean isSource)
    {
        // The cast relies on createViewInfo returning a RevealDashboardProviderViewInfo; the
        // provider is scoped to the current user file's identifier.
        return new RevealDashboardProvider(this.getContextId(), null, DocumentLink.documentTypeUserFile, EMUserFileManager.getUserFile(this.getContextId()).getIdentifier(), (RevealDashboardProviderViewInfo)viewInfo);
    }

    @Override
    public String getEmptyStateTitle ()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noFavoriteDashboards);
    }

    @Override
    public String getEmptyStateMessage ()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noFavoriteDashboardsDescription);
    }

    @Override
    protected PathIcon getEmptyStateIcon ()
    {
        return EMIcons.icons().getNoFavoriteDashboardIcon();
    }

    @Override
    public void unload ()
    {
        // The user state is resolved again and checked for null, so unload still completes when it
        // can no longer be resolved.
        super.unload();
        if (_userStateRegId != null)
        {
            RPTeamUserState userState = RPTeamUserState.resolveUserState(this.getContextId());
            if (userState != null)
            {
                userState.unregisterPropertyCallback(_userStateRegId, RPTeamUserState.FAVORITE_DASHBOARDS);
            }
        }
    }

    @Override
    public void propertyUpdated (ActivityTrackingBackingStore store, String propertyName)
    {
        // The pagers are reset and then reloaded, in that order, so the list is fetched again
        // after the favorites change.
        this.getProvider().resetPagers(true);
        this.getProvider().reloadPagers();
    }
}
