/*
 * Non-visual navigation item that opens the general settings view, optionally at a sub item. The
 * title is the open-profile text when the last path part matches the profile item's navigation
 * path, and the open-general-settings text otherwise. performAction moves to the main window,
 * closes its popups and shows a settings item at medium size. The static methods build local and
 * full URLs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// /////////////////////////////////////////////////////////
// Main class
// /////////////////////////////////////////////////////////
class EMOpenGeneralSettingsNavigationItem extends EMNonVisualNavigationItem
{
    public EMOpenGeneralSettingsNavigationItem(String contextId)
    {
        super(contextId);
    }
    
    
    // resolve
    public String getNavigationPath()
    {
        String retValue = generalSettingsItemPath;
        
        return retValue;
    }
    
    public PathIcon getIcon()
    {
        return EMIcons.icons().getSettingsIcon();
    }
    
    public String resolveTitleForPathParts( ArrayList parts )
    {
        String retValue = super.resolveTitleForPathParts(parts);
        
        // With no parts, the base title is kept. With any parts, one of the two localized titles
        // always replaces it, even when the last part is this item's own segment.
        if (parts != null && parts.size() > 0)
        {
            String part = (String)parts.get(parts.size() - 1);
            
            
            if (CPStringUtility.areStringsEqual(part, EMProfileInformationNavigationViewItem.navigationPath))
            {
                retValue = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openUserProfile);
            }
            else
            {
                retValue = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openGeneralSettings);
            }
            
            
        }
        
       
        
        return retValue;
    }
    
    
    
    // execute 
    protected void performAction(ArrayList parts, String query)
    {
        String secondPart = null;
        
        // Index 0 is this item's own segment, so the sub item path comes from index 1 and stays
        // null without it.
        if (parts.size() > 1)
        {
            secondPart = (String)parts.get(1);
        }
        
        String contextId = this.getContextId();
        
        // From a secondary window, the settings item and the popup closing use the main window's
        // context, and that window gets focus.
        if(!CPWindowManager.isMainWindow(contextId))
        {
            contextId = CPWindowManager.getMainWindowContextId(contextId);
            CPWindowManager.giveFocusToWindow(contextId);
        }
        
        // The new settings item receives the main window's context and the sub item path, which
        // may be null.
        EMGeneralSettingsNavigationItem item = new EMGeneralSettingsNavigationItem(contextId);
        
        item.setSubItemPath(secondPart);
        
        // All popups of the main window are closed before showMedium is called.
        CPPopupManager.manager(contextId).closeAllPopups();
        
        item.showMedium();
        
        // Navigation history is read from this item's own context. With no previous path, the
        // empty path is navigated to.
        CPNavigatorManager nav = CPNavigatorManager.manager(this.getContextId());
        
        if (nav.previousPath() == null)
        {
            nav.navigateTo("", false, true);
        }
        
        
    }
    
    
    
   
    
    // statics
    private static String generalSettingsItemPath = "openGeneralSettings";
    

    /**
     * For example, profile gives "/openGeneralSettings/profile" and null gives
     * "/openGeneralSettings".
     */
    public static String resolveLocalUrl( String subItemPath )
    {
        String retValue = "/" + generalSettingsItemPath;
        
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
