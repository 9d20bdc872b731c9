/*
 * Casts its argument to NavigateToDashboardAPIArgs and passes the index, path parts, workspace id
 * and navigation item on to resolveDashboardNavigation, then returns null.
 */
package com.lorvotor.controls;

class NavigateToDashboardViewerAPICall extends EMAPICall {

    @Override
    public Object execute( Object args ) {
        NavigateToDashboardAPIArgs uiArgs = ( NavigateToDashboardAPIArgs )args;
        RPTeamDashboardsNavigationViewItem.resolveDashboardNavigation( uiArgs.getIndex(), uiArgs.getPathParts(), uiArgs.getWorkspaceId(), uiArgs.getNavItem() );

        return null;
    }
}
