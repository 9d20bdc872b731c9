/*
 * Non-visual navigation item that answers its path segment by hiding the application's popup and
 * then asking the onboarding manager for the same context to show the new-user onboarding bubbles.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// /////////////////////////////////////////////////////////
// Main class
// /////////////////////////////////////////////////////////
class EMOnboardingBubblesNavigationItem extends EMNonVisualNavigationItem
{
    public EMOnboardingBubblesNavigationItem(String contextId)
    {
        super(contextId);
    }
    
    public String getNavigationPath()
    {
        String retValue = pathPart;
        
        return retValue;
    }
    
    /**
     * getNavigationPath returns this value unchanged, so it is the path segment this item answers
     * to.
     */
    public static String pathPart = "onboardingBubbles";
    
    protected void performAction(ArrayList parts, String query)
    {
        EMApplicationBase.app(this.getContextId()).hideEmilyPopup();
        EMOnBoardingManager.manager(this.getContextId()).showNewUserOnboardingBubbles();
    }
}
