/*
 * Non-visual navigation item whose sub path picks the notifications or the guides target of an AI
 * dropdown. resolveTitleForPathParts names the target from the last path part. performAction moves
 * to the main window, then either calls the app's chat features directly or selects a tab and
 * clicks the onboarding dropdown button. The static methods build local and full URLs for a sub
 * item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenAIDropdownNavigationItem extends EMNonVisualNavigationItem
{
    public EMOpenAIDropdownNavigationItem(String contextId)
    {
        super(contextId);
    }
    
    
    // resolve
    public String getNavigationPath()
    {
        String retValue = aIDropdownItemPath;
        
        return retValue;
    }
    
    public PathIcon getIcon()
    {
        return EMIcons.icons().getAIIcon();
    }
    
    public String resolveTitleForPathParts( ArrayList parts )
    {
        String retValue = super.resolveTitleForPathParts(parts);
        
       
        // Only the last part counts, so a path ending in guides gets the guides title. Any other
        // last part keeps the base title.
        if (parts != null && parts.size() > 0)
        {
            String part = (String)parts.get(parts.size() - 1);
            
            if (CPStringUtility.areStringsEqual(part, aIDropdownNotifications))
            {
                retValue = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.openAINotifications), EMUtility.appInfo(this.getContextId()).getAIName());
            }
            else if (CPStringUtility.areStringsEqual(part, aIDropdownHelpGuidesPath) == true)
            {              
                retValue = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.openAIGuides), EMUtility.signInManager(this.getContextId()).getProductName());
            }
        }
        
        return retValue;
    }
    

    
    // execute 
    protected void performAction(ArrayList parts, String query)
    {
        // Index 0 holds this item's own segment, as resolveLocalUrl builds it, so the sub item is
        // at index 1. Unlike resolveTitleForPathParts, this method does not accept null parts.
        String secondPart = null;
        
        if (parts.size() > 1)
        {
            secondPart = (String)parts.get(1);
        }
        
        String contextId = this.getContextId();
        
        // From a secondary window, only the local contextId moves to the main window, which is
        // also focused. The dropdown lookup and the user file below use the main window. The
        // appInfo, app and navigator calls still use this item's own context.
        if(!CPWindowManager.isMainWindow(contextId))
        {
            contextId = CPWindowManager.getMainWindowContextId(contextId);
            CPWindowManager.giveFocusToWindow(contextId);
        }
        
        // With chat support, guides shows the tutorials list and notifications opens the chat. Any
        // other sub item does nothing in this branch.
        if (EMApplicationInfo.appInfo(getContextId()).getSupportsEmilyChat())
        {
            if (CPStringUtility.areStringsEqual(secondPart, aIDropdownHelpGuidesPath))
            {
                EMApplicationInfo.appInfo(getContextId()).showTutorialsList();
            }
            else if (CPStringUtility.areStringsEqual(secondPart, aIDropdownNotifications))
            {
                EMApplicationBase.app(this.getContextId()).openEmilyChat();
            }
        }
        else
        {
            // Tab 0 is notifications and tab 1 is guides; a missing or unknown sub item also
            // selects 0. The index is written to the user state before triggerClick. If no view is
            // registered for AI_DROPDOWN, nothing happens.
            int defaultIndex = 0 ;
            
            CPIconButton btn = (CPIconButton)EMOnBoardingManager.manager(contextId).onboardingViewForKey(EMOnBoardingFlags.AI_DROPDOWN);
            
            if (btn != null)
            {
                if (CPStringUtility.areStringsEqual(secondPart, aIDropdownHelpGuidesPath))
                {
                    defaultIndex = 1;
                }
                else if (CPStringUtility.areStringsEqual(secondPart, aIDropdownNotifications))
                {
                    defaultIndex = 0;
                }
                
                EMUserFile userFile = EMUserFileManager.getUserFile(contextId);
                
                if (userFile != null)
                {
                    userFile.getUserState().setSelectedEmilyTab(defaultIndex);
                }
                
                btn.triggerClick();
            }
        }
        
        
        
        // When there is no previous path, the empty path is navigated to, so the app does not stay
        // on this action-only path.
        CPNavigatorManager nav = CPNavigatorManager.manager(this.getContextId());
        
        if (nav.previousPath() == null)
        {
            nav.navigateTo("", false, true);
        }
    }
    
    
    // statics
    private static String aIDropdownItemPath = "openAIDropdown";
    public static String aIDropdownNotifications = "notifications";
    public static String aIDropdownHelpGuidesPath = "guides";
    /**
     * For example, guides gives "/openAIDropdown/guides" and null gives "/openAIDropdown". An
     * empty string leaves a trailing slash.
     */
    public static String resolveLocalUrl( String subItemPath )
    {
        String retValue = "/" + aIDropdownItemPath;
        
        if ( subItemPath != null )
        {
            retValue += "/" + subItemPath;
        }
        
        return retValue;
    }
    
    public static String resolveUrl( String subItemPath )
    {
        // Puts the base service URL in front of the local path.
        String retValue = LorvotorAPIRequestBase.getBaseServiceFabricURL() + resolveLocalUrl(subItemPath);
        
        return retValue;
    }
}
