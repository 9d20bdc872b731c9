/*
 * Dashboard variant of the filter section. Filters are listed from the workspace's file filter ids
 * and managed through the file filter manager. The shared-with-me view is limited to dashboard
 * files, and new filters come from a dashboard provider with its my-analytics and filter modes
 * switched on.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVFilterNavItemsDashboardSupport extends RVFilterNavItemsBaseSupport
{
    public RVFilterNavItemsDashboardSupport(String contextId, String workspaceId, String type, String title)
    {
        super(contextId, workspaceId, type, title);
    }

    @Override
    public boolean filtersChanged(ArrayList newFilters)
    {
        // Passes the ids remembered at the last build, which may be null, and the new list to the
        // shared docsChanged helper.
        return RVMyAnalyticsDashboardsTabItem.docsChanged(this._filterIds, newFilters, false);
    }

    @Override
    protected EMLinkedDocumentManager getFilterDocumentManager()
    {
        return RevealFileFilterManager.manager(this.getContextId());
    }

    @Override
    protected ArrayList getFilterIds(EMWorkspaceBase ws)
    {
        return ws.getRevealFileFilterIds();
    }

    @Override
    protected EMPrimaryNavigationViewItem createSharedWithMeViewItem()
    {
        ArrayList supportedDocumentTypes = new ArrayList();
        supportedDocumentTypes.add(DocumentLink.documentTypeDashboardFile);

        // The owner is the workspace, or the user file's id for personal analytics.
        String ownerId = this.getWorkspaceId() != null ? this.getWorkspaceId() : EMUserFileManager.getUserFile(this.getContextId()).getIdentifier();

        EMPrimaryNavigationViewItem sharedWithMe = new EMSharedWithNavigationViewItem(this.getContextId(), ownerId, supportedDocumentTypes, true, true);
        return sharedWithMe;
    }

    @Override
    protected EMLinkedDocumentProvider createProviderForNewFilter()
    {
        // The owner and document type are chosen the same way as in the base class's addFilter, so
        // the provider targets the same owner a stored filter would.
        String ownerId = this.getWorkspaceId() == null ? EMUserFileManager.getUserFile(this.getContextId()).getIdentifier() : this.getWorkspaceId();
        String dtype = this.getWorkspaceId() == null ? EMUserFileManager.manager(this.getContextId()).getDocumentType() : EMManager.docTypeForDocId(this.getContextId(), this.getWorkspaceId());

        RevealDashboardProviderViewInfo viewInfo = new RevealDashboardProviderViewInfo();
        // Both the view info and the provider are put in my-analytics mode, and the view info is
        // also put in filter mode.
        viewInfo.setMyAnalyticsMode(true);
        viewInfo.setFilterMode(true);

        RevealDashboardProvider provider = new RevealDashboardProvider(this.getContextId(), this.getWorkspaceId(), dtype, ownerId, viewInfo);
        provider.setMyAnalyticsMode(true);
        return provider;
    }

    @Override
    protected String getHeaderTextForNewFilter()
    {
        return NativeEMLocalizeUtil.localize(this.getWorkspaceId() == null ? EMLocalizationKeys.dashboardFilterHeaderMyAnalytics : EMLocalizationKeys.dashboardFilterHeaderWorkspace);
    }

    @Override
    protected String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelDashboard;
    }

    @Override
    protected String getFilterTitleFieldName()
    {
        return "Title";
    }

}
