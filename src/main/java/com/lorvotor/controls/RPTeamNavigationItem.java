/*
 * Fills a workspace's tab list with tab items, each pairing a path part, a localized title, an
 * analytics action or none, icons and the navigation item that backs the tab. A dashboards tab in
 * view mode is always added first. When the workspace id equals the current user file's
 * identifier, favorites, recent and samples tabs follow, with data sources placed before samples
 * when data catalogs are enabled. Any other workspace gets only the data sources tab after
 * dashboards, and only when data catalogs are enabled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPTeamNavigationItem extends EMTeamBaseNavigationItem {



    public RPTeamNavigationItem(String workspaceId) {
        super(workspaceId);
    }

    protected void populateTabs(ArrayList tabs) {
        String identifier = getWorkspaceId();

        // The dashboards item is created with a null folder, so it is the repository root.
        tabs.add(new EMSingleNavigationTabItem(identifier, EMRevealFileManager.pathPart, "dashbords", null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), EMGoogleAnalyticsConstants.actionVisitDashboards,
                EMIcons.icons().getDashboardIcon(), EMIcons.icons().getDashboardIcon(),
                new RPTeamDashboardsNavigationViewItem(identifier, null, RPRepoViewMode.VIEW)));

        // The favorites and recent items are created in tab mode, so favorites reports
        // "dashboards" as its path.
        if (EMUserFileManager.getUserFile().getIdentifier().equals(identifier)) {
            tabs.add(new EMSingleNavigationTabItem(identifier, RPTeamFavoritesNavigationViewItem.uniquePart, "favs", null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.favorites), null,
                    EMIcons.icons().getStarIcon(), EMIcons.icons().getStarIcon(),
                    new RPTeamFavoritesNavigationViewItem(identifier, true)));
            tabs.add(new EMSingleNavigationTabItem(identifier, RPTeamRecentNavigationViewItem.uniquePart, "recent", null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.recent), null,
                    EMIcons.icons().getClockIcon(), EMIcons.icons().getClockIcon(),
                    new RPTeamRecentNavigationViewItem(identifier, true)));

            if (EMFeaturesUtility.dataCatalogsEnabled()) {
                tabs.add(new EMSingleNavigationTabItem(identifier, RVTeamDataConnectionsNavigationViewItem.uniquePart, "datsources", null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources), null,
                        EMIcons.icons().getDatasourceIcon(), EMIcons.icons().getDatasourceIcon(),
                        new RVTeamDataConnectionsNavigationViewItem(identifier, true, true)));
            }
            tabs.add(new EMSingleNavigationTabItem(identifier, RPSamplesNavigationViewItem.uniquePart, "samples", null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.samples), null,
                    EMIcons.icons().getSamplesIcon(), EMIcons.icons().getSamplesIcon(),
                    new RPSamplesNavigationViewItem(identifier, true)));

        } else {
            // Without data catalogs, a workspace other than the user's ends up with the dashboards
            // tab alone.
            if (EMFeaturesUtility.dataCatalogsEnabled()) {
                tabs.add(new EMSingleNavigationTabItem(identifier, RVTeamDataConnectionsNavigationViewItem.uniquePart, "datsources", null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources), null,
                        EMIcons.icons().getDatasourceIcon(), EMIcons.icons().getDatasourceIcon(),
                        new RVTeamDataConnectionsNavigationViewItem(identifier, true, true)));
            }
        }
    }
}
