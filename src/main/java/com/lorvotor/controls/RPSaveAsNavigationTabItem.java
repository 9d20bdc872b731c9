/*
 * Defines the save-as tab, which reuses the dashboard-selection tab with no workspace or click
 * action. It reports the view mode it was given instead of SELECT, so the base class builds team
 * views for that mode.
 */
package com.lorvotor.controls;

public class RPSaveAsNavigationTabItem extends RPSelectDashboardNavigationTabItem
{

    public RPSaveAsNavigationTabItem(RPRepoViewMode viewMode)
    {
        super(null, null);
        _viewMode = viewMode;
    }



    public String getPath()
    {
        return pathPart;
    }



    /**
     * Mutable static segment that both getPath and RPSaveAsNavigationItem.getStartUrl use, so the
     * URL and the tab match.
     */
    public static String pathPart = "saveAsTabItem";


    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs);
    }



    public PathIcon getIcon() {
        return EMIcons.icons().getSaveAsIcon();
    }



    public RPRepoViewMode getViewMode() {
        return _viewMode;
    }



    private RPRepoViewMode _viewMode;

}
