/*
 * Builds the analytics navigation tab for a user identifier. It picks the sub-navigation entries
 * and whether the tab has a side bar from two checks: whether that identifier matches the current
 * user file, and whether data catalogs are enabled. The other methods return fixed icons,
 * localized titles, a path and identifiers for the tab.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPTeamDashboardsNavigationTabItem extends EMTeamBaseNavigationTabItem {

	/**
	 * Set in the constructor and returned by getSupportsSideBar.
	 */
	boolean _hasSideBar;
	
    public RPTeamDashboardsNavigationTabItem(String userIdentifier) {
        super(userIdentifier);

        ArrayList subnavigationItems = new ArrayList();	        	        
        // The dashboards entry is always first, in view mode with a null path.
        subnavigationItems.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getDashboardIcon(), new RPTeamDashboardsNavigationViewItem(userIdentifier, (String) null, RPRepoViewMode.VIEW)));
        		

		// The current user's own tab also gets favorites, recent, data connections when catalogs
		// are enabled, and samples, in that order.
		if (EMUserFileManager.getUserFile().getIdentifier().equals(userIdentifier)) {		
			this._hasSideBar = true;
			subnavigationItems.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getStarIcon(), new RPTeamFavoritesNavigationViewItem(userIdentifier, false)));
			subnavigationItems.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getClockIcon(), new RPTeamRecentNavigationViewItem(userIdentifier, false)));
			if (EMFeaturesUtility.dataCatalogsEnabled()){
				subnavigationItems.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getDatasourceIcon(), new RVTeamDataConnectionsNavigationViewItem(userIdentifier, true, false)));
			}
			subnavigationItems.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getSamplesIcon(), new RPSamplesNavigationViewItem(userIdentifier, false)));
		} else if(EMFeaturesUtility.dataCatalogsEnabled()) {
			this._hasSideBar = true;
			subnavigationItems.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getDatasourceIcon(), new RVTeamDataConnectionsNavigationViewItem(userIdentifier, true, false)));
		}
		else
		    this._hasSideBar = false;
		
        // The list is handed over only after every entry has been added.
        this.setItems(subnavigationItems);
    }
	
	public String getTabDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tabsDescriptionAnalytics);
    }
    
    public PathIcon getDescriptionIcon() {
        return EMIcons.icons().getCustomTabsAnalyticsIcon();
    }
	
    public PathIcon getIcon() {
        return EMIcons.icons().getVisualizationsRestIcon();
    }
    
    public PathIcon getSelectedIcon() {
        return EMIcons.icons().getVisualizationsActiveIcon();
    }

    public String getPath() {
        return EMRevealFileManager.pathPart;
    }

    public String getAnalyticsPath() {
        // Returns the same value as getPath.
        return this.getPath();
    }
	
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics);
    }
	
    public String getToolTipTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }
	
	public String getScorecardActionId() {
		return EMGoogleAnalyticsConstants.actionVisitDashboards;
	}

    public String getUniqueId() {
        return "rvl";
    }
	
	public boolean getSupportsSideBar() {
		return this._hasSideBar;
	}

	@Override
	protected boolean getSupportsLastPathInUserSate() {
		return false;
	}
}
