package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Navigation item that opens a single document directly by its path:
 * 
 * /standalone/{docType}/{docId}
 * 
 * The tab part of the path sets the document type and the subitem part sets the document id.
 */
class EMStandaloneOpenDocNavigationItem extends EMPrimaryNavigationItem
{
    public static String path = "standalone"; //the routing path of this item

    EMStandAloneOpenDocNavigationTabItem _tab;
    
    public EMStandaloneOpenDocNavigationItem(String contextId)
    {
        super(contextId);
        
        ArrayList<EMPrimaryNavigationTabItem> tabs = new ArrayList<EMPrimaryNavigationTabItem>();

        _tab = new EMStandAloneOpenDocNavigationTabItem(contextId);
        tabs.add(_tab);
        
        // Always exactly one tab, which receives both path parts.
        this.setTabs(tabs);
    }

    @Override
    protected void checkCurrentTabPart(String tabName)
    {
        super.checkCurrentTabPart(tabName);
        
        // The tab part arrives as the document type.
        _tab.setDocType(tabName);
    }

    @Override
    protected void checkCurrentSubItemPart(String subItemName)
    {
        super.checkCurrentSubItemPart(subItemName);
        
        // setDocId looks up the manager by type, so the type must already be set from the tab
        // part.
        _tab.setDocId(subItemName);
    }

    @Override
    public String getNavigationPath()
    {
        return path;
    }

    @Override
    public String getPrimaryTitle()
    {
        return "";
    }

    @Override
    public PathIcon getIcon()
    {
        return null;
    }
    
}
