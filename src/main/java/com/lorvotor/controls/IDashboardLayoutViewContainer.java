package com.lorvotor.controls;

/**
 * Exposes its layout view and takes the dashboard document to show.
 */
public interface IDashboardLayoutViewContainer
{
    //property declaration for DashboardLayoutView property DashboardLayoutView
    DashboardLayoutView getDashboardLayoutView();

    //Methods
    void setDashboard(IDashboardDocument dashboard);
}

//END INTERFACE
