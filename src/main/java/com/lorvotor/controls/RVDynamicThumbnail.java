/*
 * Renders a preview of either one widget or a dashboard's widgets as a flow layout. Callers pick
 * the source with setWidget or setDashboard. Each call drops the old dashboard callback, then
 * rebuilds the layout, the theme and the per-item data, and draws only at a nonzero size. The
 * layout and resolve methods read the same fields. A set widget wins over the dashboard, and a
 * dashboard with a single widget id is narrowed to that widget.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseWidget;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * Subclass of the DynamicThumbnailBase that shows a preview of a widget or dashboard. */
public class RVDynamicThumbnail extends DynamicThumbnailBase {
    DashboardDocument _dashboard;
    WidgetDocument _widget;
    /**
     * Id returned when registering the dashboard callback; it is cleared together with the
     * dashboard so the unregister call runs once.
     */
    String _regId;
    /**
     * When non-empty and a dashboard is set, this narrows the preview to the widget with this id.
     */
    String _dashboardWidgetId;

    /**
     * Initializes the dynamic thumbnail instance
     * @param contextId An id string in the execution context.
     */
    public RVDynamicThumbnail(String contextId) {
        super(contextId);
    }

    /**
     * Renders the widgets of a dashboard.
     * @param dashboard The DashboardDocument instance that needs to be rendered.
     */
    public void setDashboard(DashboardDocument dashboard)
    {
        setDashboard(dashboard, null);
    }

    /**
     * Renders the widgets of a dashboard, or only one of them when a widget id is given.
     * @param dashboard The DashboardDocument instance that needs to be rendered.
     * @param singleWidgetId The id of the only widget to render, or null to render all of them.
     */
    public void setDashboard(DashboardDocument dashboard, String singleWidgetId)
    {
        // Unregisters the old dashboard's callback before the fields are replaced; otherwise the
        // old dashboard would keep asking this view to render.
        cleanupDashboardConnection();

        this._dashboard = dashboard;
        this._dashboardWidgetId = singleWidgetId;
        if (dashboard != null)
        {
            // Re-renders whenever the dashboard reports an external widget change.
            this._regId = dashboard.registerForExternalWidgetCallback(new ExecutionBlock() {
                @Override
                public void invoke() {
                    RVDynamicThumbnail.this.renderIfNeeded();
                }
            });
        }
        // The widget must be cleared because a set widget takes precedence over the dashboard in
        // every resolve method.
        this._widget = null;
        this.renderIfNeeded();
    }

    /**
     * Renders a single widget.
     * @param widget The WidgetDocument instance that needs to be rendered.
     */
    public void setWidget(WidgetDocument widget)
    {
        this._widget = widget;
        // Drops the dashboard and its callback. The widget already wins in every lookup, so this
        // only stops further dashboard callbacks.
        cleanupDashboardConnection();
        this.renderIfNeeded();
    }

    private void renderIfNeeded() {
        // The definition is always rebuilt; drawing happens only when both width and height are
        // positive.
        this.reloadDef();
        if (this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0 )
            this.render(false);
    }

    /**
     * Rebuilds the flow layout, the theme and the preview data from the current widget or
     * dashboard.
     */
    private void reloadDef() {
        // This view is passed in, and its flow layout overrides below give the item count and
        // spans.
        this._def = FlowLayoutManager.buildFlowLayoutDefinition(this, false, FlowLayoutDirection.PORTRAIT);
        this._theme = DashboardThemeManager.getTheme(this._dashboard != null ? this._dashboard.getThemeId() : null);
        this._data = new ArrayList();
        // Holds one data array per layout item; an entry is null when no widget resolves at that
        // index.
        for (int i = 0; i < this._def.numberOfItems; i++) {
            this._data.add(resolveData(i));
        }
    }

    @Override
    protected Widget getWidgetAtIndex(int index) {
        if (this._widget != null)
            return this._widget.getWidgetModel();
        if (this.getIsSingleWidgetDashboardView())
            index = this._dashboard.getWidgetIndex(this._dashboardWidgetId);
        return this._dashboard != null ? this._dashboard.resolveWidget(index) : null;
    }

    private void cleanupDashboardConnection() {
        if (this._dashboard != null)
        {
            if (this._regId != null)
            {
                this._dashboard.unregisterExternalWidgetCallback(this._regId);
                this._regId = null;
            }
            this._dashboard = null;
        }
    }

    private boolean getIsSingleWidgetDashboardView() {
        return this._dashboard != null && !CPStringUtility.isNullOrEmpty(this._dashboardWidgetId);
    }

    @Override
    public int numberOfItemsInFlowLayout()
    {
        // A set widget, or a dashboard narrowed to one widget, gives 1. A dashboard of 6 widgets
        // gives 6. Nothing set gives 0.
        return (this._widget != null || this.getIsSingleWidgetDashboardView()) ? 1 : (this._dashboard != null ? this._dashboard.getWidgets().size() : 0);
    }

    @Override
    public int horizontalBlocksForItemInFlowLayout(int index)
    {
        if (this._dashboard != null && !this.getIsSingleWidgetDashboardView())
        {
            // Auto layout derives the span from the widget's position and the widget count;
            // otherwise the widget's stored column span is used.
            if (this._dashboard.getUseAutoLayout())
            {
                return DashboardViewController.getAutoLayoutColSpan(index, this._dashboard.getWidgets().size());
            }
            else
            {
                BaseWidget widget = (BaseWidget)this._dashboard.getWidgets().get(index);
                return widget.getColumnSpan();
            }
        }

        // A single widget spans the whole viewport width, and likewise its full height below.
        return this.numberOfHorizontalBlocksInFlowLayoutViewport();
    }

    @Override
    public int verticalBlocksForItemInFlowLayout(int index)
    {
        if (this._dashboard != null && !this.getIsSingleWidgetDashboardView())
        {
            if (this._dashboard.getUseAutoLayout())
            {
                return DashboardViewController.getAutoLayoutRowSpan(index, this._dashboard.getWidgets().size());
            }
            else
            {
                BaseWidget widget = (BaseWidget)this._dashboard.getWidgets().get(index);
                return widget.getRowSpan();
            }
        }

        return this.numberOfVerticalBlocksInFlowLayoutViewport();
    }

    private double[] resolveData(int index) {
        if (this._widget != null)
            return resolveDataForWidget(this._widget.getIdentifier(), index);
        else if (this._dashboard != null)
        {
            if (this.getIsSingleWidgetDashboardView())
            {
                index = this._dashboard.getWidgetIndex(this._dashboardWidgetId);
            }

            Widget widget = this._dashboard.resolveWidget(index);
            if (widget != null)
                return resolveDataForWidget(widget.getId(), index);
        }

        return null;
    }

    private double[] resolveDataForWidget(String identifier, int widgetIndex) {
        // With no widget id, dashboard id D1 and index 2, the key becomes D12temp and then
        // D12temp_widgetData.
        if (identifier == null)
        {
            identifier = Integer.toString(widgetIndex);
            if (this._dashboard != null && this._dashboard.getIdentifier() != null)
                identifier = this._dashboard.getIdentifier() + identifier;
            // fallback key for a widget without identifier, built from the dashboard id and the widget index
            identifier = identifier + "temp";
        }

        if (identifier != null)
        {
            String keyName = identifier + "_widgetData";
            if (CPMemoryStateManager.manager(this.getContextId()).containsKey(keyName))
                return (double[])CPMemoryStateManager.manager(this.getContextId()).getValue(keyName);
            else
            {
                // The first lookup generates 50 values and stores them in the context's memory
                // state, so later renders of the same widget reuse the same preview data.
                double[] data = this.generateData(50);
                CPMemoryStateManager.manager(this.getContextId()).setValue(keyName, data);
                return data;
            }
        }

        return null;
    }

    protected VisualizationSettings resolveSettings(int index)
    {
        if (this._widget != null)
        {
            // With a widget set, the settings come from its model, or are null when it has no
            // model.
            return this._widget.getWidgetModel() != null ? this._widget.getWidgetModel().getVisualizationSettings() : null;
        }

        if (this._dashboard != null)
        {
            if (this.getIsSingleWidgetDashboardView())
                index = this._dashboard.getWidgetIndex(this._dashboardWidgetId);
            Widget widget = this._dashboard.resolveWidget(index);
            return widget != null ? widget.getVisualizationSettings() : null;
        }

        return null;
    }

    protected String resolveTitle(int index)
    {
        if (this._widget != null)
        {
            // The title is returned only when the model marks it visible; otherwise the result is
            // null.
            return this._widget.getWidgetModel() != null && this._widget.getWidgetModel().getIsTitleVisible() ? this._widget.getWidgetModel().getTitle() : null;
        }
        else if (this._dashboard != null)
        {
            if (this.getIsSingleWidgetDashboardView())
                index = this._dashboard.getWidgetIndex(this._dashboardWidgetId);
            Widget widget = this._dashboard.resolveWidget(index);
            return widget != null && widget.getIsTitleVisible() ? widget.getTitle() : null;
        }

        return null;
    }

    @Override
    public void unload(){
        super.unload();
        // Also unregisters the dashboard callback, so an unloaded thumbnail is no longer asked to
        // render.
        cleanupDashboardConnection();
    }
}
