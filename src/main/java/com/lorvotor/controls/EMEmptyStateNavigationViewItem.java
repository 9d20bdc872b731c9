/*
 * Navigation item that describes an empty-state screen. It stores the icon, texts, nav bar
 * settings and top button, and passes them to EMEmptyStateNavigationView when the screen is built.
 * Its constructors chain down to the four-argument one, each variant adding a nav bar flag, nav
 * bar title, top button or context id. Fields that a chain does not set keep Java defaults, so the
 * nav bar is off and the top button is null.
 */
package com.lorvotor.controls;

class EMEmptyStateNavigationViewItem extends EMPrimaryNavigationViewItem {

    public EMEmptyStateNavigationViewItem(String key, PathIcon icon, String title, String message) {
        _key = key;
        _emptyIcon = icon;
        _title = title;
        _message = message;
        _isSmallIcon = false;
    }

    /**
     * Context-id variants run the matching constructor first and then set _contextId, which the
     * constructors without a context id never write.
     */
    public EMEmptyStateNavigationViewItem(String contextId, String key, PathIcon icon, String title, String message) {
        this(key, icon, title, message);
        _contextId = contextId;
    }

    public EMEmptyStateNavigationViewItem(String key, PathIcon icon, boolean isSmallIcon, String title, String message, String navbarTitle, String topButtonTitle, ObjectBlock topButtonAction) {
        this(key, icon, title, message);
        _isSmallIcon = isSmallIcon;
        _topButtonTitle = topButtonTitle;
        _topButtonAction = topButtonAction;
        _navbarTitle = navbarTitle;
    }

    public EMEmptyStateNavigationViewItem(String contextId, String key, PathIcon icon, boolean isSmallIcon, String title, String message, String navbarTitle, String topButtonTitle, ObjectBlock topButtonAction) {
        this(key, icon, isSmallIcon, title, message, navbarTitle, topButtonTitle, topButtonAction);
        _contextId = contextId;
    }

    /**
     * Builds through the nav bar constructor and then adds the top button, so _isSmallIcon ends up
     * false.
     */
    public EMEmptyStateNavigationViewItem(String key, PathIcon icon, String title, String message, boolean hasNavBar, String navbarTitle, String topButtonTitle, ObjectBlock topButtonAction) {
        this(key, icon, title, message, hasNavBar, navbarTitle);
        _topButtonTitle = topButtonTitle;
        _topButtonAction = topButtonAction;
    }

    public EMEmptyStateNavigationViewItem(String contextId, String key, PathIcon icon, String title, String message, boolean hasNavBar, String navbarTitle, String topButtonTitle, ObjectBlock topButtonAction) {
        this(key, icon, title, message, hasNavBar, navbarTitle, topButtonTitle, topButtonAction);
        _contextId = contextId;
    }

    public EMEmptyStateNavigationViewItem(String key, PathIcon icon, String title, String message, boolean hasNavBar, String navbarTitle) {
        this(key, icon, title, message);
        _hasNavBar = hasNavBar;
        _navbarTitle = navbarTitle;
        _isSmallIcon = false;
    }

    public EMEmptyStateNavigationViewItem(String contextId, String key, PathIcon icon, String title, String message, boolean hasNavBar, String navbarTitle) {
        this(key, icon, title, message, hasNavBar, navbarTitle);
        _contextId = contextId;
    }

    /**
     * A missing nav bar title becomes an empty string instead of null.
     */
    public String getTitle() { if(_navbarTitle == null) return ""; else return _navbarTitle; };

    public String getUniqueIdentifier() {
        // The key "files" yields "files_EMPTY", and a null key yields "null_EMPTY" through string
        // concatenation.
        return _key + "_EMPTY";
    }

    /**
     * Both screen sizes use the same flag.
     */
    public boolean getHasNavBarLargeScreen() { return _hasNavBar; }
    public boolean getHasNavBarSmallScreen()
    {
        return _hasNavBar;
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new EMEmptyStateNavigationView(this, _emptyIcon, _isSmallIcon, _title, _message, _topButtonTitle, _topButtonAction);
    }

    public EMAppSideBarItem createSecondaryCell(String reuseIdentifier, String titleKey) {
        // The side-bar cell is disabled and ignores selection, so it is shown but cannot be
        // chosen.
        EMAppSideBarItem ptr_EMAppSideBarItem = new EMAppSideBarItem(reuseIdentifier, titleKey);
        ptr_EMAppSideBarItem.disable();
        ptr_EMAppSideBarItem.setIgnoreItemSelection(true);
        return ptr_EMAppSideBarItem;
    }


    @Override
    public String getAnalyticsPath()
    {
        // The path and analytics names are fixed and shared by every empty-state item; only
        // getUniqueIdentifier depends on the key.
        return "Empty State";
    }

    @Override
    public String getPath()
    {
        return "empty";
    }
    @Override
    public String getSecondaryCellIdentifier()
    {
        return "emptyNavItem";
    }



    String _key;
    PathIcon _emptyIcon;
    String _title;
    String _message;
    boolean _isSmallIcon;
    boolean _hasNavBar;
    String _navbarTitle;
    String _topButtonTitle;
    ObjectBlock _topButtonAction;
}
