/*
 * Per-overview user state kept in a JSON-backed store inherited from EMUserStateBase: the my-tasks
 * range filter, a list of collapsed team ids and one selected tab per widget. The factory
 * overrides make the base class create SPEvoOverviewUserState instances whenever it builds a store
 * from JSON or from an identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewUserState extends EMUserStateBase {
    public SPEvoOverviewUserState() {
        super();
    }

    public SPEvoOverviewUserState(CPJSONObject backingObject, LinkedDocument parentObject) {
        super(backingObject, parentObject);
    }

    public SPEvoOverviewUserState(CPJSONObject backingObject, String documentLinkValue, String coreVersion) {
        super(backingObject, documentLinkValue, coreVersion);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingObject) {
        return new SPEvoOverviewUserState(backingObject, (LinkedDocument) null);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        SPEvoOverviewUserState obj = new SPEvoOverviewUserState();
        obj.setIdentifier(identifier);
        return obj;
    }

    private static final String KEY_MYTASKSFILTER = "mtf";

    /**
     * used to filter the my tasks widget
     */
    public String setMyTasksFilter(String inValue)
    {
        // Stores the range under a fixed key and returns the same value, so callers can chain it.
        updateStringValue(KEY_MYTASKSFILTER, inValue);
        return inValue;
    }

    public String getMyTasksFilter()
    {
        return resolveStringForKey(KEY_MYTASKSFILTER);
    }

    public static String collapsedTeamKey ="ctk";

    protected ArrayList getCollapsedTeamKeys(){
       return resolveStringsListForKey(collapsedTeamKey);
    }

    /**
     * Adds the team id to the collapsed list; isTeamCollapsed tests membership and
     * markTeamExpanded removes the id.
     */
    public void markTeamCollapsed(String teamId){
        addValueToStringsList(collapsedTeamKey,teamId);
    }
    public void markTeamExpanded(String teamId){
        removeValueFromStringsList(collapsedTeamKey,teamId);
    }
    public boolean isTeamCollapsed(String teamId){
        return doesStringsListContainValue(collapsedTeamKey, teamId);
    }

    /**
     * Each widget's tab is stored under its own key derived from the widget id; for example,
     * widget "w1" uses "w1_tab".
     */
    public void saveSelectedTabForWidget(String widgetId, String tabId){
        String tabKey = resolveTabKey(widgetId);
        updateStringValue(tabKey, tabId);
    }

    public String getSelectedTabForWidget(String widgetId){
        return resolveStringForKey(resolveTabKey(widgetId));
    }

    private String resolveTabKey(String widgetId){
        return widgetId +"_tab";
    }


}
