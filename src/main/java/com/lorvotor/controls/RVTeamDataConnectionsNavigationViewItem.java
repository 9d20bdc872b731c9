/*
 * Navigation item for a workspace's data source catalog that works either as a tab or as a modal
 * picker. The constructor flags pick the path string and whether the display view is scoped to the
 * team's group id. The static show helpers build a non-tab, unrestricted instance with provider
 * info holding the selection block. They wrap it in a single modal navigation item opened as a
 * large column and report its view id through a StringBlock.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVTeamDataConnectionsNavigationViewItem extends RPTeamDashboardsNavigationViewItem
{

    public RVTeamDataConnectionsNavigationViewItem(String workspace, boolean restrictToTeam, boolean isTabMode)
    {
        super(workspace, null, RPRepoViewMode.VIEW);
        _isTabMode = isTabMode;
        _restrictToTeam = restrictToTeam;
    }

    public RVTeamDataConnectionsNavigationViewItem(String contextId, String workspace, boolean restrictToTeam, boolean isTabMode)
    {
        this(workspace, restrictToTeam, isTabMode);
    }
    /**
     * Tab mode picks the path; restrictToTeam decides whether createDisplayView passes the group
     * id as context.
     */
    boolean _isTabMode;
    boolean _restrictToTeam;

    /**
     * Holds the selection callback and any predefined sections; it is set only by showPopup here.
     */
    private RevealDataCatalogDataSourceProviderViewInfo _providerInfo;
    public RevealDataCatalogDataSourceProviderViewInfo setProviderInfo(RevealDataCatalogDataSourceProviderViewInfo value)
    {
        _providerInfo = value;
        return _providerInfo;
    }
    public RevealDataCatalogDataSourceProviderViewInfo getProviderInfo()
    {
        return _providerInfo;
    }

    @Override
    public String getAnalyticsPath()
    {
        return getPath();
    }

    /**
     * pathPart is the path in tab mode; uniquePart is the path otherwise and also the identifier
     * prefix.
     */
    public static String pathPart = "dashboards";
    public static String uniquePart = "datasources";

    @Override
    public String getPath()
    {
        return _isTabMode ? pathPart : uniquePart;
    }

    @Override
    public String getUniqueIdentifier()
    {
        // For a group id of g1 this yields datasources_g1, whatever the tab mode.
        return uniquePart + "_" + getGroupId();
    }

    @Override
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // Unrestricted items get a null context, so the catalog view is not scoped to a group.
        String context = _restrictToTeam ? getGroupId() : null;
        return new RevealDataCatalogNavigationViewBase(context, this, null, null,null);
    }

    @Override
    protected boolean getSupportsAdding()
    {
        return false;
    }

    /**
     * The popup opens only after the existing catalog data sources for the document arrive, so the
     * view id is reported through getTopLevelViewId rather than returned.
     */
    public static void show(CPViewBase context, String workspaceId, DashboardDocument dashboard, ObjectBlock callback, final StringBlock getTopLevelViewId)
    {
        final String workspace = workspaceId;
        final ObjectBlock selectionBlock = callback;
        final DashboardDocument document = dashboard;
        RVDataCatalogHelper.getExistingCatalogDataSources(context, document, new ListBlock() {
                    @Override
                    public void invoke(ArrayList response) {
                        ArrayList existingDataSources = response;
                        String viewId = RVTeamDataConnectionsNavigationViewItem.showPopup(workspace, document, existingDataSources, selectionBlock);
                        getTopLevelViewId.invoke(viewId);
                    }
                });
    }

    /**
     * Picker of the workspace's data sources where only one of the given provider can be chosen.
     */
    public static String showForProvider(CPViewBase context, String workspaceId, final String providerKey, final ObjectBlock callback, StringBlock getTopLevelViewId)
    {
        // No document is passed, so no existing or sample sections are added. Each selection is
        // forwarded only if it is a RevealDataCatalogDataSource whose provider equals providerKey;
        // any other selection is ignored. The view id is reported and returned straight away.
        String viewId = showPopup(workspaceId, null, null, new ObjectBlock() {
            public void invoke(Object selected) {
                if (selected instanceof RevealDataCatalogDataSource && CPStringUtility.areStringsEqual(((RevealDataCatalogDataSource) selected).getProvider(), providerKey))
                    callback.invoke(selected);
            }
        });
        getTopLevelViewId.invoke(viewId);
        return viewId;
    }

    private static String showPopup(String workspace, DashboardDocument document, ArrayList existingDataSources, ObjectBlock selectionBlock)
    {
        // Not restricted to the team and not in tab mode, so the path is datasources and the view
        // has no group context.
        RVTeamDataConnectionsNavigationViewItem popupView = new RVTeamDataConnectionsNavigationViewItem(workspace, false, false);

        popupView.setProviderInfo(new RevealDataCatalogDataSourceProviderViewInfo(selectionBlock));
        // Existing and sample sections appear only with a document; the existing section is added
        // only when that list is non-null.
        if (document != null)
        {
            if (existingDataSources != null)
            {
                popupView.getProviderInfo().registerPredefinedFirstSection(RVProviderGroupHelper.PROVIDER_GROUP_ID_EXISTING, existingDataSources);
            }
            popupView.getProviderInfo().registerPredefinedLastSection(RVProviderGroupHelper.PROVIDER_GROUP_ID_SAMPLES, RVDataCatalogHelper.getSampleDataSources());
        }

        popupView.getProviderInfo().setShowSimpleOverflowMenu(true);
        popupView.setIsInModal(true);
        EMSingleModalNavigationItem navigationItem = new EMSingleModalNavigationItem(EMIcons.icons().getDatasourceIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources), "catalog", popupView);
        // The id from showLargeColumn is what callers receive as the top-level view id.
        return navigationItem.showLargeColumn();
    }
}
