package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * An item which represents a navigatable item in the secondary nav of primary nav items
 */
class EMPrimaryNavigationSubitem
{
    /**
     * Group key to allow ungrouped tabs to be visible
     */
    public static String noGroupKey = "nogroup";

    /**
     * The separator keyword for accessibility purposes
     */
    public static String separatorKey = "sep";

    /**
     * Whether the item can be navigated to.
     */
    public boolean getIsNavigatableItem()
    {
        // Add, empty-state and non-visual items are never navigatable. Path matching in
        // EMPrimaryNavigationItem requires this to be true before selecting a subitem.
        return !getIsAddItem() && !getIsEmptyStateItem() && !getNonVisual();
    }

    /**
     * Whether the item supports reordering
     */
    public boolean getSupportsReordering()
    {
        return false;
    }

    /**
     * Whether the subitem is visible in the sidebar
     */
    private boolean _isSideBarVisible;
    public boolean setIsSideBarVisible(boolean value)
    {
        _isSideBarVisible = value;
        return value;
    }
    public boolean getIsSideBarVisible()
    {
        return _isSideBarVisible;
    }

    /**
     * The view item that will be presented when the subitem is chosen
     */
    EMPrimaryNavigationViewItem _viewItem;

    public void changeViewItem(EMPrimaryNavigationViewItem viewItem)
    {
        _viewItem = viewItem;
    }

    /**
     * Whether the item was chosen
     */
    private boolean _isSelected;
    public boolean setIsSelected(boolean value)
    {
        _isSelected = value;
        return value;
    }
    public boolean getIsSelected()
    {
        return _isSelected;
    }

    /**
     * Whether the item represents an add item
     */
    boolean _isAddItem;
    public boolean getIsAddItem()
    {
        return _isAddItem;
    }

    /**
     * Hide the item
     */
    private boolean _isHiddenItem;
    public boolean setIsHiddenItem(boolean value)
    {
        _isHiddenItem = value;
        return value;
    }
    public boolean getIsHiddenItem()
    {
        return _isHiddenItem;
    }

    /**
     * Flag to indent the item within the sidebar.
     */
    private boolean _shouldIndent;
    public boolean setShouldIndent(boolean value)
    {
        _shouldIndent = value;
        return value;
    }
    public boolean getShouldIndent()
    {
        return _shouldIndent;
    }

    /**
     * The icon to display for the navigation item
     */
    PathIcon _icon;

    /**
     * The alternate text to display in cases when a subcell should show text and not be rendered out based on a viewItem.
     */
    String _alternateText;
    public String getAlternateText()
    {
        return _alternateText;
    }

    /**
     * Whether the item represents an empty state item
     */
    boolean _isEmptyItem;
    public boolean getIsEmptyStateItem()
    {
        return _isEmptyItem;
    }

    /**
     * Whether the item is "non-visual" i.e. it is not represented visually in the list of subitems but can be used to group items.
     */
    private boolean _nonVisual;
    public boolean setNonVisual(boolean value)
    {
        _nonVisual = value;
        return value;
    }
    public boolean getNonVisual()
    {
        return _nonVisual;
    }

    /**
     * The action to perform for the cell when selected
     */
    ObjectBlock _action;
    public ObjectBlock getAction()
    {
        return _action;
    }

    /**
     * Accessibility key to identify the item
     */
    String _accessibilityKey;
    public String getAccessibilityKey()
    {
        return _accessibilityKey;
    }

    /**
     * Group name the item is nested under.
     */
    String _group;

    /**
     * Whether to hide the group header when calculating and showing the group the item is organized in
     */
    private boolean _hideGroupHeader;
    /**
     * Set only by the constructor and the factories below.
     */
    private boolean setHideGroupHeader(boolean value)
    {
        _hideGroupHeader = value;
        return value;
    }
    public boolean getHideGroupHeader()
    {
        return _hideGroupHeader;
    }

    /**
     * Navigation item group the item is nested under.
     */
    String _navigationItemGroup;

    /**
     * Key for the onboarding that occurs when tapping on the "add" item.
     */
    private String _onboardingKeyForAddItem;
    public String setOnboardingKeyForAddItem(String value)
    {
        _onboardingKeyForAddItem = value;
        return value;
    }
    public String getOnboardingKeyForAddItem()
    {
        return _onboardingKeyForAddItem;
    }

    /**
     * Create a new EMPrimaryNavigationSubitem
     * @param icon icon to display with the view item
     * @param viewItem view item to render when the subitem chosen
     */
    public EMPrimaryNavigationSubitem(PathIcon icon, EMPrimaryNavigationViewItem viewItem)
    {
        // A null group, with noGroupKey as the navigation group.
        this(icon, viewItem, null, EMPrimaryNavigationSubitem.noGroupKey);
    }

    public EMPrimaryNavigationSubitem(String contextId, PathIcon icon, EMPrimaryNavigationViewItem viewItem)
    {
        this(icon, viewItem);
    }

    /**
     * Create a new EMPrimaryNavigationSubitem
     * @param icon icon to display with the view item
     * @param viewItem view item to render when the subitem chosen
     * @param group group to display for the subcell
     * @param navigationItemGroup navigation group for the subcell
     */
    public EMPrimaryNavigationSubitem(PathIcon icon, EMPrimaryNavigationViewItem viewItem, String group, String navigationItemGroup)
    {
        // The accessibility key defaults to the empty string, not null.
        this(icon, viewItem, group, "", navigationItemGroup);
    }

    public EMPrimaryNavigationSubitem(String contextId, PathIcon icon, EMPrimaryNavigationViewItem viewItem, String group, String navigationItemGroup)
    {
        this(icon, viewItem, group, navigationItemGroup);
    }

    /**
     * Create a new EMPrimaryNavigationSubitem
     * @param icon icon to display with the view item
     * @param viewItem view item to render when the subitem chosen
     * @param group group
     * @param accessibilityKey accessibility key identifying the item
     * @param navigationItemGroup navigation group for the subcell
     */
    public EMPrimaryNavigationSubitem(PathIcon icon, EMPrimaryNavigationViewItem viewItem, String group, String accessibilityKey, String navigationItemGroup)
    {
        _icon = icon;
        _viewItem = viewItem;
        _group = group;
        _alternateText = null;
        _accessibilityKey = accessibilityKey;
        _navigationItemGroup = navigationItemGroup;

        // The group header is shown by default; the factories below hide it.
        this.setHideGroupHeader(false);
    }

    public EMPrimaryNavigationSubitem(String contextId, PathIcon icon, EMPrimaryNavigationViewItem viewItem, String group, String accessibilityKey, String navigationItemGroup)
    {
        this(icon, viewItem, group, accessibilityKey, navigationItemGroup);
    }

    /**
     * Create an empty state item
     * @param alternateText alternate text to use in place of an empty view item
     * @param group group
     * @param navigationItemGroup navigation item group
     * @returns item with the given attributes
     */
    public static EMPrimaryNavigationSubitem createEmptyStateItem(String alternateText, String group, String navigationItemGroup)
    {
        // Has no icon and no view item, so path building and matching in the parent item pass over
        // it; only the alternate text represents it.
        EMPrimaryNavigationSubitem subitem = new EMPrimaryNavigationSubitem(null, null, group, navigationItemGroup);
        subitem._alternateText = alternateText;
        subitem._isEmptyItem = true;
        subitem.setHideGroupHeader(true);
        return subitem;
    }

    /**
     * Create an add state item
     * @param alternateText alternate text to use in place of an empty view item
     * @param group group
     * @param navigationItemGroup navigation item group
     * @param action action to perform when user chooses the item
     * @returns item with the given attributes
     */
    public static EMPrimaryNavigationSubitem createAddStateItem(String alternateText, String group, String navigationItemGroup, ObjectBlock action)
    {
        // Like the empty-state item, but it carries the action to run when chosen. Being an add
        // item, it is never navigatable.
        EMPrimaryNavigationSubitem subitem = new EMPrimaryNavigationSubitem(null, null, group, navigationItemGroup);
        subitem._alternateText = alternateText;
        subitem._action = action;
        subitem._isAddItem = true;
        subitem.setHideGroupHeader(true);
        return subitem;
    }

    public static EMPrimaryNavigationSubitem createAddStateItem(String contextId, String alternateText, String group, String navigationItemGroup, ObjectBlock action) { return createAddStateItem(alternateText, group, navigationItemGroup, action); }

    public static EMPrimaryNavigationSubitem createAddStateItemWithIcon(String contextId, PathIcon icon, String alternateText, String group, String navigationItemGroup, ObjectBlock action)
    {
        EMPrimaryNavigationSubitem subitem = createAddStateItem(alternateText, group, navigationItemGroup, action);
        subitem._icon = icon;
        return subitem;
    }

    /**
     * A container row shown by its text; its rows are in getSubItems.
     */
    public EMPrimaryNavigationSubitem(String contextId, PathIcon icon, String alternateText, EMPrimaryNavigationViewItem viewItem, String group, String accessibilityKey, String navigationItemGroup)
    {
        this(icon, viewItem, group, accessibilityKey, navigationItemGroup);
        _alternateText = alternateText;
    }

    /**
     * A paywalled item's action needs a paid plan; the row shows it as such.
     */
    boolean _isPaywalled;
    public boolean setIsPaywalled(boolean value)
    {
        _isPaywalled = value;
        return value;
    }
    public boolean getIsPaywalled()
    {
        return _isPaywalled;
    }

    ArrayList _subItems = new ArrayList();
    public ArrayList getSubItems()
    {
        return _subItems;
    }

    boolean _isCollapsed;
    public boolean setIsCollapsed(boolean value)
    {
        _isCollapsed = value;
        return value;
    }
    public boolean getIsCollapsed()
    {
        return _isCollapsed;
    }

    PathIcon _collapsedIcon;
    public PathIcon setCollapsedIcon(PathIcon value)
    {
        _collapsedIcon = value;
        return value;
    }

    PathIcon _expansionIcon;
    public PathIcon setExpansionIcon(PathIcon value)
    {
        _expansionIcon = value;
        return value;
    }

    /**
     * The icon shown in place of the overflow button; its click runs the action.
     */
    PathIcon _customOverflowIcon;
    public PathIcon setCustomOverflowIcon(PathIcon value)
    {
        _customOverflowIcon = value;
        return value;
    }

    public ObjectBlock setAction(ObjectBlock value)
    {
        _action = value;
        return value;
    }

    /**
     * A path that also selects this row, e.g. the id of the group its list belongs to.
     */
    String _alternatePath;
    public String setAlternatePath(String value)
    {
        _alternatePath = value;
        return value;
    }

    /**
     * create a subitem that is just a separator
     */
    public static EMPrimaryNavigationSubitem createSeparator()
    {
        // Each separator gets a freshly generated UID as its group, so no two separators share
        // one. separatorKey fills the navigation group, and being non-visual keeps it
        // non-navigatable.
        EMPrimaryNavigationSubitem subitem = new EMPrimaryNavigationSubitem(null, new EMPrimaryNavigationSeparatorViewItem(), NativeStringUtility.generateUID(), EMPrimaryNavigationSubitem.separatorKey);
        subitem.setNonVisual(true);
        subitem.setHideGroupHeader(true);
        return subitem;
    }

    public static EMPrimaryNavigationSubitem createSeparator(String contextId) { return createSeparator(); }

    /**
     * Create a non-visual subitem that has the view item specified
     * @param showGroupHeader whether the group header should be shown
     */
    public static EMPrimaryNavigationSubitem createSeparatorWithView(EMPrimaryNavigationViewItem viewItem, boolean showGroupHeader, String group, String navigationItemGroup)
    {
        EMPrimaryNavigationSubitem subitem = new EMPrimaryNavigationSubitem(null, viewItem, group, navigationItemGroup);
        subitem.setNonVisual(true);
        // Inverted: the header is hidden when showGroupHeader is false.
        subitem.setHideGroupHeader(!showGroupHeader);
        return subitem;
    }

    public EMPrimaryNavigationViewItem getViewItem()
    {
        return _viewItem;
    }

    public PathIcon getIcon()
    {
        return _icon;
    }

    public String getGroup()
    {
        return _group;
    }

    public String getNavigationItemGroup()
    {
        return _navigationItemGroup;
    }

    public void unload()
    {
        // Subitems without a view item, such as empty and add items, have nothing to unload.
        if (this.getViewItem() != null)
        {
            this.getViewItem().unload();
        }
    }
}
