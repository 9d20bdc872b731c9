/*
 * A navigation tab under the path "personal" holding one subitem, which wraps the home overview
 * view item. The tab has no sidebar and a null title, and its analytics path is its path.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoMyOverviewsNavigationTabItem extends EMPrimaryNavigationTabItem
{
    public static String navPath = "personal";

    public String getPath()
    {
        return navPath;
    }

    public SPEvoMyOverviewsNavigationTabItem()
    {
        this.setupItems(new ArrayList());
    }

    /**
     * The list passed in gets the single subitem, with a null first argument, and is then set as
     * the tab's items.
     */
    protected void setupItems(ArrayList nvis)
    {
        EMPrimaryNavigationSubitem nvis3 = new EMPrimaryNavigationSubitem(null, new SPEvoHomeOverviewNavigationViewItem());
        nvis.add(nvis3);

        this.setItems(nvis);
    }

    public boolean getSupportsSideBar()
    {
        return false;
    }

    public String getTitle() { return null; }

    public String getAnalyticsPath()
    {
        return this.getPath();
    }
}
