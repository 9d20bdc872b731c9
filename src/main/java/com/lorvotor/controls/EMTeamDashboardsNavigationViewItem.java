/*
 * Abstract base for team dashboard navigation items that fixes the string markers used in ids.
 * isDashboard and isDashboardLink each test one prefix and return false for null or empty ids.
 */
package com.lorvotor.controls;

abstract class EMTeamDashboardsNavigationViewItem extends EMTeamNavigationViewItem
{
    public static String newDatasourceId = "newdatasource";
    public static String newDashboardId = "newdash";
    public static String dashboardPathIdentifer = "d~";
    public static String dashboardLinkingPathIdentifer = "dl~";
    public static String dashboardParameterIdentifier = "~p~";

    public static boolean isDashboard(String id)
    {
        // "dl~5" is not a dashboard id here, because "dl~" does not start with "d~"; only
        // isDashboardLink matches it.
        return id == null || id.length() == 0 ? false : NativeStringUtility.startsWith(id, dashboardPathIdentifer);
    }

    public static boolean isDashboardLink(String id)
    {
        return id == null || id.length() == 0 ? false : NativeStringUtility.startsWith(id, dashboardLinkingPathIdentifer);
    }

    public EMTeamDashboardsNavigationViewItem(String teamId)
    {
        super(teamId);
    }
}
