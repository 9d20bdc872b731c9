/*
 * View provider bound at construction to one vis type. Empty-state support, the empty-state icon
 * and view-item updates go to the visualization item resolved through the widget, falling back to
 * the superclass when there is no widget or item.
 */
package com.lorvotor.controls;

abstract class EMOverviewWidgetWithVisualizationViewProvider extends EMOverviewWidgetViewProvider {
    String _visType;

    protected EMOverviewWidgetWithVisualizationViewProvider(String contextId, String overviewId, String visType, EMOverviewWidget widget) {
        super(contextId, overviewId, widget);
        _visType = visType;
    }

    public String getVisType() {
        return _visType;
    }

    public EMOverviewVisualizationItem getVisItem() {
        EMOverviewWidget wid = this.getWidget();
        if (wid != null) {
            // Resolving through the widget means an unregistered _visType yields the widget's
            // fallback item.
            return ((EMOverviewWidgetWithVisualization) wid).resolveVisItem(this.getVisType());
        }
        return null;
    }

    protected boolean getSupportsEmptyState() {
        EMOverviewVisualizationItem item = this.getVisItem();
        if (item != null) {
            return item.getSupportsEmptyState();
        }
        return super.getSupportsEmptyState();
    }

    protected PathIcon getEmptyStateIcon() {
        EMOverviewVisualizationItem item = this.getVisItem();
        if (item != null) {
            return item.getEmptyStateIcon();
        }
        return super.getEmptyStateIcon();
    }

    protected void viewItemUpdated(EMOverviewWidgetNavigationViewItem viewItem, EMOverviewWidget wid, boolean isRefreshing) {
        EMOverviewVisualizationItem item = this.getVisItem();
        if (item != null) {
            // The item handles the update first; the superclass step always runs after it.
            item.viewItemUpdated(viewItem, wid, this, isRefreshing);
        }
        super.viewItemUpdated(viewItem, wid, isRefreshing);
    }
}
