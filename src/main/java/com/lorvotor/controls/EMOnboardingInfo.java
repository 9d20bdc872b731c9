/*
 * Mutable record filled during onboarding. It holds the project name, tasks and invitees, industry
 * and department choices, objectives, template selection, entry-point flags and optional test
 * flags. The list fields start as empty raw ArrayLists, so callers can add to them at once; the
 * string fields start null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOnboardingInfo
{
    public String projectName;
    public String appStartPath;
    
    public ArrayList tasks = new ArrayList();
    public ArrayList invitees = new ArrayList();
    
    
    public String industryKey;
    public String industryName;
    
    public String departmentKey;
    public String departmentName;
    public String departmentLocalizationKey;
    
    public ArrayList mainObjectives = new ArrayList();
    
    public String templateDocType;
    public String selectedTemplateId;
    public String selectedTemplateName;
    public String selectedTemplateDescription;
    
    public ArrayList templateIds = new ArrayList();
    
    public boolean fromMarketingTemplate;
    public String fromMarketingTemplateRedirectPath;
    
    public boolean fromIndirectURL;
    
    public String finishedOnboardingNavigateToPath;
    
    public boolean hasDefaultProjectName;
    
    public boolean analyticsRole = false;
    
    public boolean useTestFlags = false;
    public CPJSONObject testFlags = new CPJSONObject();
    
    public boolean invitedViaTemplate;
    
    public EMOnboardingInfo()
    {
        
    }
    
    /**
     * True when the selected template id matches the onboarding manager's empty-template id.
     */
    public boolean getUseEmptyTemplate()
    {
        return CPStringUtility.areStringsEqual(selectedTemplateId, EMOnBoardingManager.ONBOARDING_EMPTY_TEMPLATE_ID);
    }
    
    
    /**
     * Gives the invited-user analytics label only when the user came in through an indirect URL;
     * otherwise it returns null, which callers must handle.
     */
    public String getGoogleAnalyticsInvitedUserValue()
    {
        if (this.fromIndirectURL)
        {
            return EMGoogleAnalyticsConstants.labelOnboardingInvitedUser;
        }
        else
        {
            return null;
        }
    }
}
