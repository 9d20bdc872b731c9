/*
 * Overview view for a personal context: it turns off copy-link support and links its onboarding
 * bubble to the new-user home flag.
 */
package com.lorvotor.controls;

public class SPEvoPersonalOverviewView extends SPEvoOverviewBaseView {

    public SPEvoPersonalOverviewView(SPEvoOverviewNavigationViewItem navViewItem) {
        super(navViewItem);
    }

    protected boolean getSupportsCopyLink() {
        return false;
    }

    protected String getOnBoardingBubbleId() {
        return EMOnBoardingFlags.NEW_USER_HOME_OVERVIEW;
    }
}
