/*
 * Callbacks report three outcomes for a dashboard file: it was received or reloaded, a request for
 * it by id failed, or it was removed.
 */
package com.lorvotor.controls;

public interface IDashboardFileDelegate
{

    void dashboardFileReceived(IDashboardDocument newDashboard, boolean isReloadingThisExistingDocument);

    void dashboardFileRequestFailed(String dashboardId, CloudError error);

    void dashboardFileRemoved(String dashboardId);
}

//END INTERFACE
