package com.lorvotor.controls;

/**
 * A view item that renders as a separator in the secondary nav.
 */
class EMPrimaryNavigationSeparatorViewItem extends EMPrimaryNavigationViewItem
{
    /**
     * Get the path the navigator manager recognizes when building paths
     */
    public String getPath()
    {
        // A separator contributes no navigation or analytics path part.
        return null;
    }

    /**
     * Get the path that should be used when representing the item in the analytics
     */
    public String getAnalyticsPath()
    {
        return null;
    }

    /**
     * The key used to identify the cell
     * @returns cell key
     */
    public String getSecondaryCellIdentifier()
    {
        // The fixed key equals EMPrimaryNavigationSubitem.separatorKey.
        return "sep";
    }

    /**
     * The title for the cell
     * @returns cell title
     */
    public String getTitle()
    {
        return null;
    }

    /**
     * The unique identifier of the view item
     */
    public String getUniqueIdentifier()
    {
        return null;
    }

    public int getPreferredItemHeight()
    {
        // Height is the theme's padding5 value rather than a normal row height.
        return ThemeManager.theme().getPadding5();
    }

    /**
     * Create a secondary cell that shows the text specified
     * @param key key to display on item
     * @param title title to display on cell
     * @returns constructed cell with the given key and title
     */
    public EMAppSideBarItem createSecondaryCell(String key, String title)
    {
        // key is ignored; only the title reaches the separator cell.
        EMAppSepSideBarItem sideBarItem = new EMAppSepSideBarItem(title);
        return sideBarItem;
    }

    /**
     * Overrideable method for creating the object that should be displayed on the screen when showing the view item
     * @returns view.
     */
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // Separators have no display view.
        return null;
    }

    public EMPrimaryNavigationSeparatorViewItem()
    {
        super();
    }

    public EMPrimaryNavigationSeparatorViewItem(String contextId)
    {
        super(contextId);
    }
}
