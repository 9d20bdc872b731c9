/*
 * Wraps one maximized, non-focusable WidgetView that draws the edited widget. Widget, data, theme,
 * layout and unload events are forwarded to it. A chart-mode flag decides whether the flip grid is
 * hidden or shown, and the flag is reapplied without animation after every widget update.
 */
package com.lorvotor.controls;

public class RPEditorVisualizationView extends RPEditorViewBase
{
    WidgetView _view;

    /**
     * Starts true, so the flip grid stays hidden until changeChartMode(false, ...) is called.
     */
    boolean _chartMode = true;

    public RPEditorVisualizationView(WidgetEditorDelegate delegate, WidgetViewFeaturesDelegate featuresDelegate)
    {
        super(delegate, featuresDelegate);

        _view = new WidgetView(null, null, VisualizationType.PIVOT, "", false, true);
        _view.setIsFocusable(false);
        _view.setIsMaximized(true);
        _view.ignoreMargin = true;
        // The editor delegate is held through a CPWeakObject, while the features delegate is
        // assigned directly.
        _view.editorDelegate = new CPWeakObject(delegate);
        _view.featuresDelegate = featuresDelegate;

        addView(_view);
    }

    public void changeChartMode(boolean chartMode, boolean animated)
    {
        _chartMode = chartMode;

        updateFlipGridState(animated);
    }

    public void updateFlipGridState(boolean animated)
    {
        if (_chartMode)
        {
            _view.hideFlipGrid(animated);
        }
        else
        {
            _view.showFlipGrid(animated);
        }
    }

    @Override
    public void setWidget(WidgetWrapper widget)
    {
        super.setWidget(widget);

        _view.setWidget(widget);
    }

    @Override
    public void widgetUpdated(boolean fetchingData)
    {
        // Empty state is toggled first, then the view refreshes and is told about new data. The
        // flip-grid state matching _chartMode is set last, after the refresh.
        _view.toggleEmptyState(widgetProxy, widgetProxy.widgetIsEmptyState());

        _view.refresh(fetchingData);

        _view.widgetDataUpdated(fetchingData);

        updateFlipGridState(false);
    }

    @Override
    public void themeUpdated()
    {
        _view.themeUpdated();
    }

    @Override
    public void widgetRetrievingData()
    {
        _view.retrievingData(false);
    }

    public void widgetResourceReceived()
    {
        _view.resourceReceived();
    }

    @Override
    public void layoutContent(int x, int y, int width, int height)
    {
        super.layoutContent(x, y, width, height);

        measureView(_view, x, y, width, height);
    }

    @Override
    public void unload()
    {
        super.unload();

        _view.unload();
    }

    @Override
    public String getTitle()
    {
        return "Visualization";
    }
}
