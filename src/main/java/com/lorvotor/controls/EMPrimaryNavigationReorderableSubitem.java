package com.lorvotor.controls;

/**
 * A subitem whose only difference is reporting getSupportsReordering() as true. Its constructors
 * pass straight through to the base.
 */
class EMPrimaryNavigationReorderableSubitem extends EMPrimaryNavigationSubitem
{
    /**
     * Whether the item supports reordering
     */
    public boolean getSupportsReordering()
    {
        return true;
    }

    /**
     * Create a new EMPrimaryNavigationReorderableSubitem
     * @param icon icon to display with the view item
     * @param viewItem view item to render when the subitem chosen
     * @param navigationItemGroup navigation group for the subcell
     */
    public EMPrimaryNavigationReorderableSubitem(PathIcon icon, EMPrimaryNavigationViewItem viewItem, String navigationItemGroup)
    {
        // Passes a null group. Unlike the base two-argument constructor, the navigation group
        // comes from the caller.
        this(icon, viewItem, null, navigationItemGroup);
    }

    /**
     * Create a new EMPrimaryNavigationReorderableSubitem
     * @param icon icon to display with the view item
     * @param viewItem view item to render when the subitem chosen
     * @param group group to display for the subcell
     * @param navigationItemGroup navigation group for the subcell
     */
    public EMPrimaryNavigationReorderableSubitem(PathIcon icon, EMPrimaryNavigationViewItem viewItem, String group, String navigationItemGroup)
    {
        super(icon, viewItem, group, navigationItemGroup);
    }

    /**
     * Create a new EMPrimaryNavigationReorderableSubitem
     * @param icon icon to display with the view item
     * @param viewItem view item to render when the subitem chosen
     * @param group group to display for the subcell
     * @param accessibilityKey accessibility key to uniquely identify the item
     * @param navigationItemGroup navigation group for the subcell
     */
    public EMPrimaryNavigationReorderableSubitem(PathIcon icon, EMPrimaryNavigationViewItem viewItem, String group, String accessibilityKey, String navigationItemGroup)
    {
        super(icon, viewItem, group, accessibilityKey, navigationItemGroup);
    }
}
