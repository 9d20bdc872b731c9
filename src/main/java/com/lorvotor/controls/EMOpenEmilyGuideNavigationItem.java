/*
 * Non-visual navigation item that opens the help guide named by the path's second part. Its title
 * comes from the guide-title lookup for the last part. performAction moves to the main window and
 * shows the guide there. The static methods build local and full URLs for a guide id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// /////////////////////////////////////////////////////////
// Main class
// /////////////////////////////////////////////////////////
class EMOpenEmilyGuideNavigationItem extends EMNonVisualNavigationItem
{
    public EMOpenEmilyGuideNavigationItem(String contextId)
    {
        super(contextId);
    }
    
    
    // resolve
    public String getNavigationPath()
    {
        String retValue = emilyGuideItemPath;
        
        return retValue;
    }
    
    public PathIcon getIcon()
    {
        return EMIcons.icons().getLinkIcon();
    }
    
    public String resolveTitleForPathParts( ArrayList parts )
    {
        String retValue = super.resolveTitleForPathParts(parts);
        
        if (parts != null && parts.size() > 0)
        {
            String part = (String)parts.get(parts.size() - 1);
            
            String title = EmilyDropdownHelpGuidesTabView.resolveGuideTitleForId(part);
            
            // A guide id with no title, null or empty, keeps the base title.
            if (CPStringUtility.isNullOrEmpty(title) == false)
            {
                retValue = title;
            }
        }
        
        return retValue;
    }
    
    
    
    // execute 
    protected void performAction(ArrayList parts, String query)
    {
        String secondPart = null;
        
        if (parts.size() > 1)
        {
            secondPart = (String)parts.get(1);
        }
        
        String contextId = this.getContextId();
        
        // showHelpGuide gets the main window's context, while the navigation history below still
        // comes from this item's own context.
        if(!CPWindowManager.isMainWindow(contextId))
        {
            contextId = CPWindowManager.getMainWindowContextId(contextId);
            CPWindowManager.giveFocusToWindow(contextId);
        }
        
        
        // When the path has no second part, secondPart is null and is passed through as is.
        EmilyDropdownHelpGuidesTabView.showHelpGuide(contextId, secondPart, null);
        
        CPNavigatorManager nav = CPNavigatorManager.manager(this.getContextId());
        
        // With no previous path, the empty path is navigated to, so the app does not stay on this
        // action-only path.
        if (nav.previousPath() == null)
        {
            nav.navigateTo("", false, true);
        }
    }
    
    
    
   
    
    // statics
    private static String emilyGuideItemPath = "openEmilyGuide";
    public static String emilyHelpGuidePath = "guidePath";
    

    /**
     * Appends the sub item after this item's own segment; a null sub item gives just the segment.
     */
    public static String resolveLocalUrl( String subItemPath )
    {
        String retValue = "/" + emilyGuideItemPath;
        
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
