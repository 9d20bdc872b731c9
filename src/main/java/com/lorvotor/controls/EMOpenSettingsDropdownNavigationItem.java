/*
 * Handles the "openSettingsDropdown" path by opening the settings dropdown. performAction first
 * moves to the main window's context when called from another window. It then clicks the button
 * that the onboarding manager holds under the SETTINGS_DROPDOWN flag. If there is no previous path
 * to go back to, it navigates to the root path. The static helpers build local and full URLs from
 * the same path constant.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Internal class for working with the settings dropdown navigation path.
 */
class EMOpenSettingsDropdownNavigationItem extends EMNonVisualNavigationItem
{
    /**
     * Path segment this item answers to, shared with resolveLocalUrl.
     */
    static private String  settingsDropdownItemPath = "openSettingsDropdown";
    
    public EMOpenSettingsDropdownNavigationItem(String contextId)
    {
        super(contextId);        
    }

    
    @Override
    public String getNavigationPath()
    {
       return settingsDropdownItemPath;
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getSettingsIcon();
    }
    
    @Override
    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.openSettingsDropdown);
    }
    
    @Override
    protected void performAction(ArrayList parts, String backPath)
    {
        String target = null;
        if (parts.size() > 1)
        {
            target = (String)parts.get(1);
        }

        String contextId = getContextId();
        
        if (!CPWindowManager.isMainWindow(contextId)) {
            contextId = CPWindowManager.getMainWindowContextId(contextId);
            CPWindowManager.giveFocusToWindow(contextId);
        }
        
        // The onboarding manager stores the dropdown button under this flag; when no view is
        // stored there, no click happens.
        CPIconButton btn = (CPIconButton)(EMOnBoardingManager.manager(contextId).onboardingViewForKey(EMOnBoardingFlags.SETTINGS_DROPDOWN));
        
        if (btn != null)
        {
            btn.triggerClick();
        }
        
        // Uses this item's own context rather than the main window's. With no previous path, the
        // empty root path is navigated to in place of this action path.
        if (CPNavigatorManager.manager(getContextId()).previousPath() == null)
        {
            CPNavigatorManager.manager(getContextId()).navigateTo("", false, true);
        }
        

    }
    
    /**
     * resolve the application local URL for path parts.
     * Ex. /openSettingsDropdown/thenPart
     */
    public static String resolveLocalUrl(String thenPath)
    {
        // Example: "x" gives "/openSettingsDropdown/x", and null gives "/openSettingsDropdown".
        String retVal = "/" + settingsDropdownItemPath;

        if (thenPath != null)
        {
            retVal += "/" + thenPath;
        }

        return retVal;
    }
    
    /**
     * resolve the full url to open the application.
     */

    public static String resolveUrl(String thenPath)
    {
        // Prefixes the local URL with the base service URL.
        return LorvotorAPIRequestBase.getBaseServiceFabricURL() + resolveLocalUrl(thenPath);
    }
}
