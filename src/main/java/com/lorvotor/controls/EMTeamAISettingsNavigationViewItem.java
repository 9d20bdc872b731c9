/*
 * Opens an AI settings view for one team, passing along the team id and this item. The constant
 * "AISettings" serves as the path, the analytics path and the unique identifier. A single
 * constructor flag shows or hides the nav bar on both large and small screens.
 */
package com.lorvotor.controls;

class EMTeamAISettingsNavigationViewItem extends EMPrimaryNavigationViewItem {

    protected String _teamId;

    public static String navigationPath = "AISettings";

    public EMTeamAISettingsNavigationViewItem(String contextId, String teamId, boolean showNavBar) {
        super(contextId);

        _teamId = teamId;
        _showNavBar = showNavBar;
    }

    @Override
    public String getAnalyticsPath() {
        return getPath();
    }

    @Override
    public String getPath() {
        return navigationPath; 
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {        
        return new EMTeamAISettingsView(_teamId, this);
    }

    @Override
    public boolean getHasNavBarLargeScreen() {
        return _showNavBar;
    }

    @Override
    public boolean getHasNavBarSmallScreen() {
        return _showNavBar;
    }

    @Override
    public int getNoNavBarOffset() {      
        return 0;
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aI);
    }
    /**
     * Assigned in the constructor and read by both nav-bar getters.
     */
    boolean _showNavBar;

    @Override
    public String getUniqueIdentifier() {
        return getPath();
    }  
}
