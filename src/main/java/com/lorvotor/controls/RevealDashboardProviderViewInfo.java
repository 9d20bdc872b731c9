/*
 * Carries the display options for a dashboard document list: a selection callback, my analytics
 * mode, search results and filter mode, a restricted view name and a parent id override. Several
 * getters derive a setting instead of returning a field. Location is shown for search results or
 * the recents view, section grouping is off in my analytics mode, and sorting is on only without a
 * restricted view name. Each setter returns the value it stores.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderViewInfo extends EMLinkedDocumentProviderViewInfo {

    /**
     * The user state compares the restricted view name against these short codes; "s" removes the
     * table view and the extra columns there.
     */
    public static String RESTRICTED_VIEW_SAMPLES = "s";
    public static String RESTRICTED_VIEW_RECENTS = "r";
    private String _restrictedViewName;

    private boolean _filterMode;

    private ObjectBlock _selectionBlock;
    private boolean _myAnalyticsMode;

    private String _overrideParentId;

    private boolean _searchResultsMode;


    public RevealDashboardProviderViewInfo(ObjectBlock selectionBlock) {

        // Delegating to the no-argument constructor turns on the filter bar and filter description
        // before the selection block is stored.
        this();

        setSelectionBlock(selectionBlock);

    }


    /**
     * Files listed across folders (search results, recents) show where each one lives.
     */
    public boolean getShowLocation() {
        // For example, in the recents view ("r") the location shows even when _showLocation was
        // never set.
        return _showLocation || _searchResultsMode || RESTRICTED_VIEW_RECENTS.equals(_restrictedViewName);
    }

    private boolean _showLocation;

    public boolean setShowLocation(boolean value) {
        _showLocation = value;
        return value;
    }

    private boolean _predefinedFilterMode;

    /**
     * Set when the list shows a fixed selection (such as favorites) rather than a filter the user
     * builds.
     */
    public boolean setPredefinedFilterMode(boolean value) {
        _predefinedFilterMode = value;
        return value;
    }

    public RevealDashboardProviderViewInfo() {
        supportsFilterBar = true;
        supportsFilterDescription = true;
    }


    public ObjectBlock setSelectionBlock(ObjectBlock value) {
        _selectionBlock = value;
        return value;
    }

    public ObjectBlock getSelectionBlock() {
        return _selectionBlock;
    }


    public boolean setMyAnalyticsMode(boolean value) {
        _myAnalyticsMode = value;
        return value;
    }


    public boolean getMyAnalyticsMode() {
        return _myAnalyticsMode;
    }


    public boolean setSearchResultsMode(boolean value) {
        _searchResultsMode = value;
        return value;
    }

    public boolean getSearchResultsMode() {
        return _searchResultsMode;
    }


    public boolean setFilterMode(boolean value) {
        _filterMode = value;
        return value;
    }

    public boolean getFilterMode() {
        return _filterMode;
    }


    public String setRestrictedViewName(String value) {
        _restrictedViewName = value;
        return value;
    }

    public String getRestrictedViewName() {
        return _restrictedViewName;
    }


    public boolean getSupportsGroupBySection() {
        return !getMyAnalyticsMode();
    }


    public String setOverrideParentId(String value) {
        _overrideParentId = value;
        return value;
    }

    public String getOverrideParentId() {
        return _overrideParentId;
    }

    public boolean getIsSortingEnabled() {
        // Any restricted view, samples or recents alike, turns sorting off.
        return getRestrictedViewName() == null;
    }


}
