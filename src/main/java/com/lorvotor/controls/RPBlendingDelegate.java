/*
 * Callbacks for a blending editor: dashboard and widget updated, join completed, and preview grid
 * scrolled right.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public interface RPBlendingDelegate {

    void dashboardAndWidgetUpdated(DashboardDocument dash, ArrayList savedDataSources, Widget w);

    void joinCompleted(DashboardDocument dash, Widget w);
    
    void scrollPreviewGridToTheRight();
}
