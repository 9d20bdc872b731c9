/*
 * Shows the user's favorite dashboards by reusing the recent-dashboards navigator and pointing its
 * stored file list at the favorites held in the resolved user state. It logs a first demo
 * analytics event for the favorites action when created. It also supplies favorites-specific empty
 * state icon and text, and allows sorting.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Class for navigator view of favorite dashboards
 */
public class RPFavoriteDashboardsNavigatorView extends RPRecentDashboardsNavigatorView
{    
	public RPFavoriteDashboardsNavigatorView(String workspaceId, String path, EMPrimaryNavigationViewItem navigationItem)
	{
    	super(workspaceId, path, navigationItem);
    	// Runs during construction, so it reads the action from this class's override.
    	EMGoogleAnalyticsUtility.registerFirstDemoEvent(this.getGoogleAnalyticsAction());
    }
	
	protected ArrayList setPreferenceFiles(ArrayList dashboards)
	{
    	// Saving writes the list straight into the favorites held in user state and returns that
    	// same list.
    	RPTeamUserState.resolveUserState().setFavoriteDashboards(dashboards);
    	return dashboards;
	}
	
	protected ArrayList getPreferenceFiles()
	{
		ArrayList dashboards = RPTeamUserState.resolveUserState().getFavoriteDashboards();
    	return dashboards;
	}    
    
    protected void removeFavorite(CPGridViewCellBase cell, String file)
    {
    	super.removeFavorite(cell, file);
    	// After the base removal, the topmost popup is closed and the cell is removed from the
    	// grid right away.
    	CPPopupManager.closeTopMostPopup(false);
    	this.deleteCell(cell);
    }    
    
    protected PathIcon getEmptyStateIcon()
    {
    	return EMIcons.icons().getEmptyStateRevealFavoritesIcon();
    }
    
    protected String getEmptyStateTitle()
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealFavoritesTitle);
    }
    
    protected String getEmptyStateSubtitle()
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealFavoritesSubTitle);    	
    }
    
    protected String getGoogleAnalyticsAction()
    {
    	return EMGoogleAnalyticsConstants.actionNavigateFavorites;
    }
    
    protected boolean getAllowSortingFiles()
    {
    	return true;
    }
}
