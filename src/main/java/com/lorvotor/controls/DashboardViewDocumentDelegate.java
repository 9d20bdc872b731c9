/*
 * Listener contract for changes to a dashboard document: widgets added, deleted, moved or updated,
 * title changes, global filters added, deleted or updated, replacement of the whole document, and
 * the has-changes flag. DashboardViewDelegateSupport broadcasts these calls.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public interface DashboardViewDocumentDelegate
{
    public void widgetAdded(Widget w, int index);

    public void titleUpdated(String newTitle);

    public void widgetDeleted(int index);

    /**
     * from and to are widget positions before and after the move.
     */
    public void widgetMoved(int from, int to);

    public void widgetUpdated(Widget w);

    public void dashboardFilterAdded(GlobalFilter f, int index);

    public void dashboardFilterDeleted(GlobalFilter f, int index);

    public void dashboardFilterUpdated(GlobalFilter f, int index);

    public void dashboardDocumentChanged(DashboardDocument newDocument);

    public void dashboardDocumentHasChangesModified(boolean hasChanges);
}
