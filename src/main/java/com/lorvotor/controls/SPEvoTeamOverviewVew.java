/*
 * Team overview screen built on the shared overview view; it adds only its onboarding bubble id,
 * and overviewReceived just delegates to the base.
 */
package com.lorvotor.controls;

public class SPEvoTeamOverviewVew extends SPEvoOverviewBaseView {
	
    public SPEvoTeamOverviewVew(SPEvoOverviewNavigationViewItem viewItem) {
        super(viewItem);
    }

    /*override*/
    public void overviewReceived(SPEvoOverview overview) {
    	
    	super.overviewReceived(overview);

    }

    protected String getOnBoardingBubbleId() {
    	return EMOnBoardingFlags.NEW_USER_TEAM_OVERVIEW;
    }
}
