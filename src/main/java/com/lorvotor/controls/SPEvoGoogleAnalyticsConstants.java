/*
 * String constants for analytics categories, actions and screen names, grouped by name prefix. The
 * fields are public static but not final, so any code in the package can reassign a value and
 * every later reader sees the new one.
 */
package com.lorvotor.controls;

class SPEvoGoogleAnalyticsConstants
{
    public static String categoryLogin = "Login";
    public static String categoryProviders = "Providers";
    public static String categorySearch = "Search";

    /**
     * The value strings are what get recorded and do not always match the field names, for example
     * the repeated-widget action and the cloud file screen.
     */
    public static String actionOpenFile = "OpenFile";
    public static String actionSearchTriggered = "SearchTriggered";
    public static String actionRepeatedWidgetTypeInSectionAdded = "RepeatedWidgetTypeInSection";
    public static String actionPinStarted = "PinStarted";
    public static String actionPinCompleted = "PinCompleted";

    /**
     * Screen names, one per screen that is tracked.
     */
    public static String boardSelectorScreen = "BoardSelectorScreen";
    public static String boardWidgetSelectorScreen = "BoardWidgetSelectorScreen";
    public static String boardSectionSelectorScreen = "BoardSectionSelectorScreen";
    public static String createTeamScreen = "CreateTeamScreen";
    public static String addTeamMembersScreen = "AddTeamMembersScreen";
    public static String searchScreen = "SearchScreen";
    public static String searchResultsScreen = "SearchResultsScreen";
    public static String cloudFileNavigationScreen = "CloudFileNavigatorScreen";
    public static String homeScreen = "HomeScreen";
}
