/*
 * Handles the "openLvl1Nav" navigation path. For titles, a trailing "myAnalytics" segment is
 * replaced by a localized title. performAction reads the second path part as a target id and
 * switches to the main window when needed. It then resolves that id through the app info and
 * navigates to the resolved item's last visited path. The static helpers build local and full URLs
 * from the same path constant that getNavigationPath returns.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenLevel1NavigationItem extends EMNonVisualNavigationItem
{
    /**
     * Path segment this item answers to; resolveLocalUrl builds URLs from the same value, so
     * routing and generated links stay in step.
     */
    static private String level1NavPath = "openLvl1Nav";
    public static String level1MyAnalyticsPath = "myAnalytics";
    public EMOpenLevel1NavigationItem(String contextId)
    {
        super(contextId);        
    }
    
    @Override
    public String getNavigationPath()
    {
       return level1NavPath;
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getVisualizationsRestIcon();
    }

    @Override
    public String resolveTitleForPathParts(ArrayList parts)
    {
        String retVal = super.resolveTitleForPathParts(parts);

        // Only the last part is checked. For example, ["openLvl1Nav", "myAnalytics"] gives the
        // localized My Analytics title, and any other ending keeps the base class title.
        if (parts != null && parts.size() > 0)
        {
            String part = (String)parts.get(parts.size() - 1);

            if (CPStringUtility.areStringsEqual(part, level1MyAnalyticsPath))
            {
                retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
            }
        }

        return retVal;
    }

    @Override
    protected void performAction(ArrayList parts, String backPath)
    {
        String target = null;
        // parts[0] is this item's own segment, so the target id is parts[1]; with a single part,
        // null is passed on to resolveNavigationItem.
        if (parts.size() > 1)
        {
            target = (String)parts.get(1);
        }

        String contextId = getContextId();
        // From a secondary window, the main window's context is focused and used for both the
        // lookup and the navigation below.
        if (!CPWindowManager.isMainWindow(contextId)) {
            contextId = CPWindowManager.getMainWindowContextId(contextId);
            CPWindowManager.giveFocusToWindow(contextId);
        }

        EMPrimaryNavigationItem level4Item=null;

        level4Item = EMUtility.appInfo(contextId).resolveNavigationItem(target);

        // Nothing happens if the target does not resolve or has no last path to return to.
        if (level4Item != null && level4Item.getLastPath() != null)
        {
            CPNavigatorManager.manager(contextId).navigateTo(level4Item.getLastPath(), true);
        }
    }

    /**
     * resolve the application local URL for path parts.
     * Ex. /openLvl1Nav/thenPathPart
     */
    public static String resolveLocalUrl(String thenPath)
    {
        // Example: "x" gives "/openLvl1Nav/x", and null gives just "/openLvl1Nav".
        String retVal = "/" + level1NavPath;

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
        return LorvotorAPIRequestBase.getBaseServiceFabricURL() + resolveLocalUrl(thenPath);
    }
}
