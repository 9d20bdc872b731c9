/*
 * Workspace overview view that only supplies the new-user project-overview onboarding bubble id.
 * Everything else is inherited from SPEvoOverviewBaseView.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceOverviewView extends SPEvoOverviewBaseView {
	
    public SPEvoWorkspaceOverviewView(SPEvoOverviewNavigationViewItem overviewItem) {
    	super(overviewItem);
	}
	
    protected String getOnBoardingBubbleId() {
        return EMOnBoardingFlags.NEW_USER_PROJECT_OVERVIEW;
    }
	
}
