package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base class for all DataChart objects visualizing data using series.
 */
public class IgaSeriesViewer extends View
{
    /**
     * Assigned in the constructor; nothing in this class reassigns it.
     */
    SeriesViewer _implementation;
    /**
     * Protected accessor so subclasses reach the inner SeriesViewer; every property below
     * delegates through it.
     */
    protected SeriesViewer getSeriesViewer_i() { return _implementation; }
    /**
     * Maps an inner SeriesViewer to its outer view. Null in gives null out, and an obj that is not
     * a SeriesViewer throws ClassCastException at the cast.
     */
    static IgaSeriesViewer _createFromInternal(Context context, Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        SeriesViewer i = (SeriesViewer)obj;
        // The external object comes from the inner viewer's _createExternal and is cast to this
        // class. Any other type throws ClassCastException.
        return (IgaSeriesViewer)i._createExternal(context);
    }

    /**
     * Wraps an existing inner viewer. The order below matters: back-link, surface usage, proxies,
     * size, invalidate hook, then handing the container to the viewer.
     */
    IgaSeriesViewer(Context context, SeriesViewer implementation)
    {
        super(context);
        _implementation = implementation;
        // Registers this view as the inner viewer's external object before anything else.
        // _createFromInternal and getLegend rely on this back-link to get from an inner object to
        // its wrapper.
        _implementation.setExternalObject(this);
        // The surface usage is set here, before the container is provided, rather than left to the
        // caller.
        _implementation.setSurfaceUsage(ViewerSurfaceUsage.MINIMAL);
        _eventProxy = new DroidEventProxy(this);
        _proxy = new ComponentProxy(this, _eventProxy);
        // The view has not been laid out yet, so getWidth() and getHeight() are 0 here. The real
        // size reaches the proxy later through onSizeChanged.
        _proxy.setWidth(getWidth());
        _proxy.setHeight(getHeight());
        // Bridges redraw requests from the proxy to View.invalidate(), which schedules onDraw.
        // View.invalidate() must run on the UI thread, so NeedsInvalidate has to be raised there.
        _proxy.NeedsInvalidate = new NeedsInvalidateEventHandler()
        {
            @Override
            public void invoke()
            {
                IgaSeriesViewer.this.invalidate();
            }
        };
        // Runs last, so the viewer receives a container whose size and invalidate handler are
        // already set.
        implementation.provideContainer(_proxy);
    }

    private DroidEventProxy _eventProxy;
    private ComponentProxy _proxy;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // View.onTouchEvent returns true for clickable or long-clickable views, for example once a
        // click listener is set. The event is still passed on to the chart's event proxy.
        boolean handled = super.onTouchEvent(event);
        return _eventProxy.onTouchEvent(event) || handled;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // All chart rendering happens through the proxy onto the canvas Android supplies for this
        // draw pass.
        _proxy.doInvalidate(canvas);
    }

    @Override
    protected void onSizeChanged(int new_width, int new_height, int old_width, int old_height)
    {
        super.onSizeChanged(new_width, new_height, old_width, old_height);
        _proxy.doSizeChanged(new_width, new_height);
    }

    /**
     * Subclasses extend cleanup by overriding onDestroy. An override should call super so the
     * proxy is still destroyed.
     */
    protected void onDestroy()
    {
        _proxy.destroy();
    }
    /**
     * Public entry point for teardown, called explicitly by the owner. Nothing in this class calls
     * it on detach.
     */
    public void destroy()
    {
        onDestroy();
    }

    private IgaSeriesCollection _series = null;
    /**
     * The wrapper is created on first access and cached; later calls return the same instance
     * until setSeries replaces it.
     */
    public IgaSeriesCollection getSeries()
    {
        if (_series == null)
        {
            IgaSeriesCollection wrapper;
            wrapper = new IgaSeriesCollection();
            // When the viewer has no series collection, a new empty SeriesCollection is wrapped in
            // its place.
            wrapper._fromInner(getSeriesViewer_i().getSeries() == null ? new SeriesCollection() : getSeriesViewer_i().getSeries());
            _series = wrapper;
        }
        return _series;
    }
    /**
     * Replaces the series wrapper with one built from value. Items flow from the new wrapper into
     * the viewer's own collection through the sync target.
     */
    public void setSeries(IgaSeriesCollection value)
    {
        // Detaches the old wrapper first so it stops mirroring into the viewer's collection. Since
        // _series is nulled here, an exception further down leaves getSeries to build a fresh
        // wrapper on its next call.
        if (_series != null)
        {
            _series._setSyncTarget(null);
            _series = null;
        }
        IgaSeriesCollection wrapper = null;
        wrapper = new IgaSeriesCollection()._fromOuter(value);
        // Builds a sync target over the viewer's own series collection. Series.class is given as
        // the element type.
        final SyncableObservableCollection__1<Series> target = new SyncableObservableCollection__1<Series>(new TypeInfo(Series.class));
        // Falls back to a new empty SeriesCollection when the viewer has none, the same rule
        // getSeries uses.
        target._inner = getSeriesViewer_i().getSeries() == null ? new SeriesCollection() : getSeriesViewer_i().getSeries();
        // Cleared before the new wrapper is attached. Series already in the viewer are therefore
        // dropped rather than merged with those from value.
        target.clear();
        wrapper._setSyncTarget(target);
        // Cached only after the sync target is attached, so getSeries never returns a half-built
        // wrapper.
        _series = wrapper;
    }

    /**
     * The colors to use as interior colors for data series.
     * @return
     */
    public IgaBrush[] getBrushes()
    {
        // Brush arrays are converted through ComponentUtil in both directions, so the getter's
        // element type matches what the setter takes.
        return ComponentUtil.fromBrushCollection(getSeriesViewer_i().getBrushes());
    }
    /**
     * The colors to use as interior colors for data series.
     * @param value
     */
    public void setBrushes(IgaBrush[] value)
    {
        getSeriesViewer_i().setBrushes(ComponentUtil.toBrushCollection(value));
    }

    /**
     * The colors to use as outline colors for data series.
     * @return
     */
    public IgaBrush[] getOutlines()
    {
        return ComponentUtil.fromBrushCollection(getSeriesViewer_i().getOutlines());
    }
    /**
     * The colors to use as outline colors for data series.
     * @param value
     */
    public void setOutlines(IgaBrush[] value)
    {
        getSeriesViewer_i().setOutlines(ComponentUtil.toBrushCollection(value));
    }

    /**
     * The colors to use as interior colors for data series markers.
     * @return
     */
    public IgaBrush[] getMarkerBrushes()
    {
        return ComponentUtil.fromBrushCollection(getSeriesViewer_i().getMarkerBrushes());
    }
    /**
     * The colors to use as interior colors for data series markers.
     * @param value
     */
    public void setMarkerBrushes(IgaBrush[] value)
    {
        getSeriesViewer_i().setMarkerBrushes(ComponentUtil.toBrushCollection(value));
    }

    /**
     * The colors to use as outline colors for data series markers.
     * @return
     */
    public IgaBrush[] getMarkerOutlines()
    {
        return ComponentUtil.fromBrushCollection(getSeriesViewer_i().getMarkerOutlines());
    }
    /**
     * The colors to use as outline colors for data series markers.
     * @param value
     */
    public void setMarkerOutlines(IgaBrush[] value)
    {
        getSeriesViewer_i().setMarkerOutlines(ComponentUtil.toBrushCollection(value));
    }

    /**
     * Gets or sets whether to automatically apply markers to series lines and scatter series.
     * @return
     */
    public MarkerAutomaticBehavior getMarkerAutomaticBehavior()
    {
        return getSeriesViewer_i().getMarkerAutomaticBehavior();
    }
    /**
     * Gets or sets whether to automatically apply markers to series lines and scatter series.
     * @param value
     */
    public void setMarkerAutomaticBehavior(MarkerAutomaticBehavior value)
    {
        getSeriesViewer_i().setMarkerAutomaticBehavior(value);
    }

    /**
     * Gets or sets the point at which the crosshair lines intersect.
     * @return
     */
    public IgaPoint getCrosshairPoint()
    {
        // Points are converted through ComponentUtil in both directions.
        return ComponentUtil.fromPoint(getSeriesViewer_i().getCrosshairPoint());
    }
    /**
     * Gets or sets the point at which the crosshair lines intersect.
     * @param value
     */
    public void setCrosshairPoint(IgaPoint value)
    {
        getSeriesViewer_i().setCrosshairPoint(ComponentUtil.toPoint(value));
    }

    /**
     * Gets or sets the legend for this Series Viewer.
     * @return
     */
    public IgaLegendBase getLegend()
    {
        // A null inner legend maps to null. Otherwise the legend's external object is cast to
        // IgaLegendBase, and any other type throws ClassCastException.
        return getSeriesViewer_i().getLegend() == null ? null : (IgaLegendBase)getSeriesViewer_i().getLegend().getExternalObject();
    }
    /**
     * Gets or sets the legend for this Series Viewer.
     * @param value
     */
    public void setLegend(IgaLegendBase value)
    {
        // Null clears the legend; any other value is unwrapped to its inner legend through
        // getLegendBase_i.
        if (value == null)
        {
            getSeriesViewer_i().setLegend(null);
        }
        else
        {
            getSeriesViewer_i().setLegend(value.getLegendBase_i());
        }
    }

    /**
     * Gets or sets whether to animate series when the axis ranges change.
     * @return
     */
    public boolean getAnimateSeriesWhenAxisRangeChanges()
    {
        return getSeriesViewer_i().getAnimateSeriesWhenAxisRangeChanges();
    }
    /**
     * Gets or sets whether to animate series when the axis ranges change.
     * @param value
     */
    public void setAnimateSeriesWhenAxisRangeChanges(boolean value)
    {
        getSeriesViewer_i().setAnimateSeriesWhenAxisRangeChanges(value);
    }

    /**
     * Indicates whether to sync window to the axis visible range.
     * @return
     */
    public boolean getIsWindowSyncedToVisibleRange()
    {
        return getSeriesViewer_i().getIsWindowSyncedToVisibleRange();
    }
    /**
     * Indicates whether to sync window to the axis visible range.
     * @param value
     */
    public void setIsWindowSyncedToVisibleRange(boolean value)
    {
        getSeriesViewer_i().setIsWindowSyncedToVisibleRange(value);
    }

    /**
     * Indicates whether to simulate MouseMove during pinch or pan.
     * @return
     */
    public boolean getShouldSimulateHoverMoveCrosshairPoint()
    {
        return getSeriesViewer_i().getShouldSimulateHoverMoveCrosshairPoint();
    }
    /**
     * Indicates whether to simulate MouseMove during pinch or pan.
     * @param value
     */
    public void setShouldSimulateHoverMoveCrosshairPoint(boolean value)
    {
        getSeriesViewer_i().setShouldSimulateHoverMoveCrosshairPoint(value);
    }

    /**
     * Indicates how series are highlighted.
     * @return
     */
    public SeriesHighlightingMode getHighlightingMode()
    {
        return getSeriesViewer_i().getHighlightingMode();
    }
    /**
     * Indicates how series are highlighted.
     * @param value
     */
    public void setHighlightingMode(SeriesHighlightingMode value)
    {
        getSeriesViewer_i().setHighlightingMode(value);
    }

    /**
     * Gets or sets whether to show the horizontal scrollbar.
     * @return
     */
    public SeriesViewerScrollbarMode getHorizontalViewScrollbarMode()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarMode();
    }
    /**
     * Gets or sets whether to show the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarMode(value);
    }

    /**
     * Gets or sets whether to show the vertical scrollbar.
     * @return
     */
    public SeriesViewerScrollbarMode getVerticalViewScrollbarMode()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarMode();
    }
    /**
     * Gets or sets whether to show the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarMode(SeriesViewerScrollbarMode value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarMode(value);
    }

    /**
     * Gets or sets the position of the horizontal scrollbar.
     * @return
     */
    public SeriesViewerHorizontalScrollbarPosition getHorizontalViewScrollbarPosition()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarPosition();
    }
    /**
     * Gets or sets the position of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarPosition(value);
    }

    /**
     * Gets or sets the position of the vertical scrollbar.
     * @return
     */
    public SeriesViewerVerticalScrollbarPosition getVerticalViewScrollbarPosition()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarPosition();
    }
    /**
     * Gets or sets the position of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarPosition(value);
    }

    /**
     * Gets or sets the fill color of the horizontal scrollbar.
     * @return
     */
    public IgaBrush getHorizontalViewScrollbarFill()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getHorizontalViewScrollbarFill());
    }
    /**
     * Gets or sets the fill color of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarFill(IgaBrush value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarFill(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the outline color of the horizontal scrollbar.
     * @return
     */
    public IgaBrush getHorizontalViewScrollbarOutline()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getHorizontalViewScrollbarOutline());
    }
    /**
     * Gets or sets the outline color of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarOutline(IgaBrush value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarOutline(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the stroke thickness of the horizontal scrollbar.
     * @return
     */
    public double getHorizontalViewScrollbarStrokeThickness()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarStrokeThickness();
    }
    /**
     * Gets or sets the stroke thickness of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarStrokeThickness(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarStrokeThickness(value);
    }

    /**
     * Gets or sets the maximum opacity of the horizontal scrollbar.
     * @return
     */
    public double getHorizontalViewScrollbarMaxOpacity()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarMaxOpacity();
    }
    /**
     * Gets or sets the maximum opacity of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarMaxOpacity(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarMaxOpacity(value);
    }

    /**
     * Gets or sets the corner radius of the horizontal scrollbar.
     * @return
     */
    public double getHorizontalViewScrollbarCornerRadius()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarCornerRadius();
    }
    /**
     * Gets or sets the corner radius of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarCornerRadius(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarCornerRadius(value);
    }

    /**
     * Gets or sets the height of the horizontal scrollbar.
     * @return
     */
    public double getHorizontalViewScrollbarHeight()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarHeight();
    }
    /**
     * Gets or sets the height of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarHeight(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarHeight(value);
    }

    /**
     * Gets or sets the inset of the horizontal scrollbar.
     * @return
     */
    public double getHorizontalViewScrollbarInset()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarInset();
    }
    /**
     * Gets or sets the inset of the horizontal scrollbar.
     * @param value
     */
    public void setHorizontalViewScrollbarInset(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarInset(value);
    }

    /**
     * Gets or sets the start inset of the horizontal scrollbar track.
     * @return
     */
    public double getHorizontalViewScrollbarTrackStartInset()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarTrackStartInset();
    }
    /**
     * Gets or sets the start inset of the horizontal scrollbar track.
     * @param value
     */
    public void setHorizontalViewScrollbarTrackStartInset(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarTrackStartInset(value);
    }

    /**
     * Gets or sets the end inset of the horizontal scrollbar track.
     * @return
     */
    public double getHorizontalViewScrollbarTrackEndInset()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarTrackEndInset();
    }
    /**
     * Gets or sets the end inset of the horizontal scrollbar track.
     * @param value
     */
    public void setHorizontalViewScrollbarTrackEndInset(double value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarTrackEndInset(value);
    }

    /**
     * Gets or sets whether to add automatic inset to the horizontal scrollbar track.
     * @return
     */
    public boolean getHorizontalViewScrollbarShouldAddAutoTrackInsets()
    {
        return getSeriesViewer_i().getHorizontalViewScrollbarShouldAddAutoTrackInsets();
    }
    /**
     * Gets or sets whether to add automatic inset to the horizontal scrollbar track.
     * @param value
     */
    public void setHorizontalViewScrollbarShouldAddAutoTrackInsets(boolean value)
    {
        getSeriesViewer_i().setHorizontalViewScrollbarShouldAddAutoTrackInsets(value);
    }

    /**
     * Gets or sets the fill color of the vertical scrollbar.
     * @return
     */
    public IgaBrush getVerticalViewScrollbarFill()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getVerticalViewScrollbarFill());
    }
    /**
     * Gets or sets the fill color of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarFill(IgaBrush value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarFill(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the outline color of the vertical scrollbar.
     * @return
     */
    public IgaBrush getVerticalViewScrollbarOutline()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getVerticalViewScrollbarOutline());
    }
    /**
     * Gets or sets the outline color of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarOutline(IgaBrush value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarOutline(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the stroke thickness of the vertical scrollbar.
     * @return
     */
    public double getVerticalViewScrollbarStrokeThickness()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarStrokeThickness();
    }
    /**
     * Gets or sets the stroke thickness of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarStrokeThickness(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarStrokeThickness(value);
    }

    /**
     * Gets or sets the maximum opacity of the vertical scrollbar.
     * @return
     */
    public double getVerticalViewScrollbarMaxOpacity()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarMaxOpacity();
    }
    /**
     * Gets or sets the maximum opacity of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarMaxOpacity(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarMaxOpacity(value);
    }

    /**
     * Gets or sets the corner radius of the vertical scrollbar.
     * @return
     */
    public double getVerticalViewScrollbarCornerRadius()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarCornerRadius();
    }
    /**
     * Gets or sets the corner radius of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarCornerRadius(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarCornerRadius(value);
    }

    /**
     * Gets or sets the width of the vertical scrollbar.
     * @return
     */
    public double getVerticalViewScrollbarWidth()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarWidth();
    }
    /**
     * Gets or sets the width of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarWidth(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarWidth(value);
    }

    /**
     * Gets or sets the inset of the vertical scrollbar.
     * @return
     */
    public double getVerticalViewScrollbarInset()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarInset();
    }
    /**
     * Gets or sets the inset of the vertical scrollbar.
     * @param value
     */
    public void setVerticalViewScrollbarInset(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarInset(value);
    }

    /**
     * Gets or sets the start inset of the vertical scrollbar track.
     * @return
     */
    public double getVerticalViewScrollbarTrackStartInset()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarTrackStartInset();
    }
    /**
     * Gets or sets the start inset of the vertical scrollbar track.
     * @param value
     */
    public void setVerticalViewScrollbarTrackStartInset(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarTrackStartInset(value);
    }

    /**
     * Gets or sets the end inset of the vertical scrollbar track.
     * @return
     */
    public double getVerticalViewScrollbarTrackEndInset()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarTrackEndInset();
    }
    /**
     * Gets or sets the end inset of the vertical scrollbar track.
     * @param value
     */
    public void setVerticalViewScrollbarTrackEndInset(double value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarTrackEndInset(value);
    }

    /**
     * Gets or sets whether to add automatic inset to the vertical scrollbar track.
     * @return
     */
    public boolean getVerticalViewScrollbarShouldAddAutoTrackInsets()
    {
        return getSeriesViewer_i().getVerticalViewScrollbarShouldAddAutoTrackInsets();
    }
    /**
     * Gets or sets whether to add automatic inset to the vertical scrollbar track.
     * @param value
     */
    public void setVerticalViewScrollbarShouldAddAutoTrackInsets(boolean value)
    {
        getSeriesViewer_i().setVerticalViewScrollbarShouldAddAutoTrackInsets(value);
    }

    /**
     * Retrieves the highlighting behavior on the DataChart.
     * @return
     */
    public SeriesHighlightingBehavior getHighlightingBehavior()
    {
        return getSeriesViewer_i().getHighlightingBehavior();
    }
    /**
     * Retrieves the highlighting behavior on the DataChart.
     * @param value
     */
    public void setHighlightingBehavior(SeriesHighlightingBehavior value)
    {
        getSeriesViewer_i().setHighlightingBehavior(value);
    }

    /**
     * Gets or sets how the legend can highlight items in the chart.
     * @return
     */
    public LegendHighlightingMode getLegendHighlightingMode()
    {
        return getSeriesViewer_i().getLegendHighlightingMode();
    }
    /**
     * Gets or sets how the legend can highlight items in the chart.
     * @param value
     */
    public void setLegendHighlightingMode(LegendHighlightingMode value)
    {
        getSeriesViewer_i().setLegendHighlightingMode(value);
    }

    /**
     * Gets or sets the shape that legend items will have.
     * @return
     */
    public LegendItemBadgeShape getLegendItemBadgeShape()
    {
        return getSeriesViewer_i().getLegendItemBadgeShape();
    }
    /**
     * Gets or sets the shape that legend items will have.
     * @param value
     */
    public void setLegendItemBadgeShape(LegendItemBadgeShape value)
    {
        getSeriesViewer_i().setLegendItemBadgeShape(value);
    }

    /**
     * Gets or sets the mode that the legend item badges will be used.
     * @return
     */
    public LegendItemBadgeMode getLegendItemBadgeMode()
    {
        return getSeriesViewer_i().getLegendItemBadgeMode();
    }
    /**
     * Gets or sets the mode that the legend item badges will be used.
     * @param value
     */
    public void setLegendItemBadgeMode(LegendItemBadgeMode value)
    {
        getSeriesViewer_i().setLegendItemBadgeMode(value);
    }

    /**
     * Gets the rectangle in which the WindowRect can move.
     * @return
     */
    public IgaRect getViewportRect()
    {
        // Rectangles are converted through ComponentUtil on every read and write in this class.
        return ComponentUtil.fromRect(getSeriesViewer_i().getViewportRect());
    }

    /**
     * Gets or sets the actual viewport.
     * @return
     */
    public IgaRect getEffectiveViewport()
    {
        return ComponentUtil.fromRect(getSeriesViewer_i().getEffectiveViewport());
    }
    /**
     * Gets or sets the actual viewport.
     * @param value
     */
    public void setEffectiveViewport(IgaRect value)
    {
        getSeriesViewer_i().setEffectiveViewport(ComponentUtil.toRect(value));
    }

    /**
     * Gets the content Rect of the view.
     * @return
     */
    public IgaRect getContentViewport()
    {
        return ComponentUtil.fromRect(getSeriesViewer_i().getContentViewport());
    }

    /**
     * Gets or sets the rectangle in which the viewer is constrained to look at.
     * @return
     */
    public IgaRect getWindowRect()
    {
        return ComponentUtil.fromRect(getSeriesViewer_i().getWindowRect());
    }
    /**
     * Gets or sets the rectangle in which the viewer is constrained to look at.
     * @param value
     */
    public void setWindowRect(IgaRect value)
    {
        getSeriesViewer_i().setWindowRect(ComponentUtil.toRect(value));
    }

    /**
     * Gets or sets the highlighting transition duration, in milliseconds.
     * @return
     */
    public int getHighlightingTransitionDuration()
    {
        return getSeriesViewer_i().getHighlightingTransitionDuration();
    }
    /**
     * Gets or sets the highlighting transition duration, in milliseconds.
     * @param value
     */
    public void setHighlightingTransitionDuration(int value)
    {
        getSeriesViewer_i().setHighlightingTransitionDuration(value);
    }

    /**
     * Gets or sets the scrollbars transition duration, in milliseconds.
     * @return
     */
    public int getScrollbarsAnimationDuration()
    {
        return getSeriesViewer_i().getScrollbarsAnimationDuration();
    }
    /**
     * Gets or sets the scrollbars transition duration, in milliseconds.
     * @param value
     */
    public void setScrollbarsAnimationDuration(int value)
    {
        getSeriesViewer_i().setScrollbarsAnimationDuration(value);
    }

    /**
     * Indicates whether page panning and pinching is allowed or not.
     * @return
     */
    public boolean getIsPagePanningAllowed()
    {
        return getSeriesViewer_i().getIsPagePanningAllowed();
    }
    /**
     * Indicates whether page panning and pinching is allowed or not.
     * @param value
     */
    public void setIsPagePanningAllowed(boolean value)
    {
        getSeriesViewer_i().setIsPagePanningAllowed(value);
    }

    /**
     * Indicates which mode should be used for the hit testing in the content of the series viewer.
     * @return
     */
    public ChartHitTestMode getContentHitTestMode()
    {
        return getSeriesViewer_i().getContentHitTestMode();
    }
    /**
     * Indicates which mode should be used for the hit testing in the content of the series viewer.
     * @param value
     */
    public void setContentHitTestMode(ChartHitTestMode value)
    {
        getSeriesViewer_i().setContentHitTestMode(value);
    }

    /**
     * Indicates the value of the actual content hit test mode that is currently used by the chart.
     * @return
     */
    public ChartHitTestMode getActualContentHitTestMode()
    {
        return getSeriesViewer_i().getActualContentHitTestMode();
    }
    /**
     * Indicates the value of the actual content hit test mode that is currently used by the chart.
     * @param value
     */
    public void setActualContentHitTestMode(ChartHitTestMode value)
    {
        getSeriesViewer_i().setActualContentHitTestMode(value);
    }

    /**
     * Indicates whether interact of the series viewer surface is disabled.
     * @return
     */
    public boolean getIsSurfaceInteractionDisabled()
    {
        return getSeriesViewer_i().getIsSurfaceInteractionDisabled();
    }
    /**
     * Indicates whether interact of the series viewer surface is disabled.
     * @param value
     */
    public void setIsSurfaceInteractionDisabled(boolean value)
    {
        getSeriesViewer_i().setIsSurfaceInteractionDisabled(value);
    }

    /**
     * Indicates the behavior of the series viewer when the window responds to interaction.
     * @return
     */
    public WindowResponse getWindowResponse()
    {
        return getSeriesViewer_i().getWindowResponse();
    }
    /**
     * Indicates the behavior of the series viewer when the window responds to interaction.
     * @param value
     */
    public void setWindowResponse(WindowResponse value)
    {
        getSeriesViewer_i().setWindowResponse(value);
    }

    /**
     * Indicates the min window rect width.
     * @return
     */
    public double getWindowRectMinWidth()
    {
        return getSeriesViewer_i().getWindowRectMinWidth();
    }
    /**
     * Indicates the min window rect width.
     * @param value
     */
    public void setWindowRectMinWidth(double value)
    {
        getSeriesViewer_i().setWindowRectMinWidth(value);
    }

    /**
     * Gets or sets the crosshair visibility.
     * @return
     */
    public com.lorvotor.mobile.controls.Visibility getCrosshairVisibility()
    {
        return getSeriesViewer_i().getCrosshairVisibility();
    }
    /**
     * Gets or sets the crosshair visibility.
     * @param value
     */
    public void setCrosshairVisibility(com.lorvotor.mobile.controls.Visibility value)
    {
        getSeriesViewer_i().setCrosshairVisibility(value);
    }

    /**
     * Gets or sets the horizontal cursor line strokes color.
     * @return
     */
    public IgaBrush getHorizontalCrosshairBrush()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getHorizontalCrosshairBrush());
    }
    /**
     * Gets or sets the horizontal cursor line strokes color.
     * @param value
     */
    public void setHorizontalCrosshairBrush(IgaBrush value)
    {
        getSeriesViewer_i().setHorizontalCrosshairBrush(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the vertical cursor line strokes color.
     * @return
     */
    public IgaBrush getVerticalCrosshairBrush()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getVerticalCrosshairBrush());
    }
    /**
     * Gets or sets the vertical cursor line strokes color.
     * @param value
     */
    public void setVerticalCrosshairBrush(IgaBrush value)
    {
        getSeriesViewer_i().setVerticalCrosshairBrush(ComponentUtil.toBrush(value));
    }

    /**
     * Indicates the behavior of the series viewer in the context of value zooming coercion.
     * @return
     */
    public ZoomCoercionMode getZoomCoercionMode()
    {
        return getSeriesViewer_i().getZoomCoercionMode();
    }
    /**
     * Indicates the behavior of the series viewer in the context of value zooming coercion.
     * @param value
     */
    public void setZoomCoercionMode(ZoomCoercionMode value)
    {
        getSeriesViewer_i().setZoomCoercionMode(value);
    }

    /**
     * Gets or sets the background of the plot area.
     * @return
     */
    public IgaBrush getPlotAreaBackground()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getPlotAreaBackground());
    }
    /**
     * Gets or sets the background of the plot area.
     * @param value
     */
    public void setPlotAreaBackground(IgaBrush value)
    {
        getSeriesViewer_i().setPlotAreaBackground(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the InteractionState that specifies the action that happens 
     * by default when the user drags the viewer.
     * @return
     */
    public InteractionState getDefaultInteraction()
    {
        return getSeriesViewer_i().getDefaultInteraction();
    }
    /**
     * Gets or sets the InteractionState that specifies the action that happens 
     * by default when the user drags the viewer.
     * @param value
     */
    public void setDefaultInteraction(InteractionState value)
    {
        getSeriesViewer_i().setDefaultInteraction(value);
    }

    /**
     * Gets or sets the InteractionState that specifies the action that happens 
     * by default when the user drags with the right mouse button.
     * @return
     */
    public InteractionState getRightButtonDefaultInteraction()
    {
        return getSeriesViewer_i().getRightButtonDefaultInteraction();
    }
    /**
     * Gets or sets the InteractionState that specifies the action that happens 
     * by default when the user drags with the right mouse button.
     * @param value
     */
    public void setRightButtonDefaultInteraction(InteractionState value)
    {
        getSeriesViewer_i().setRightButtonDefaultInteraction(value);
    }

    /**
     * Gets or sets the preview rectangle.
     * @return
     */
    public IgaRect getPreviewRect()
    {
        return ComponentUtil.fromRect(getSeriesViewer_i().getPreviewRect());
    }
    /**
     * Gets or sets the preview rectangle.
     * @param value
     */
    public void setPreviewRect(IgaRect value)
    {
        getSeriesViewer_i().setPreviewRect(ComponentUtil.toRect(value));
    }

    /**
     * Gets window rect center X. This represents the zoom level on the X axis.
     * @return
     */
    public double getWindowPositionHorizontal()
    {
        return getSeriesViewer_i().getWindowPositionHorizontal();
    }
    /**
     * Gets window rect center X. This represents the zoom level on the X axis.
     * @param value
     */
    public void setWindowPositionHorizontal(double value)
    {
        getSeriesViewer_i().setWindowPositionHorizontal(value);
    }

    /**
     * Gets window rect center Y. This represents the zoom level on the Y axis.
     * @return
     */
    public double getWindowPositionVertical()
    {
        return getSeriesViewer_i().getWindowPositionVertical();
    }
    /**
     * Gets window rect center Y. This represents the zoom level on the Y axis.
     * @param value
     */
    public void setWindowPositionVertical(double value)
    {
        getSeriesViewer_i().setWindowPositionVertical(value);
    }

    /**
     * Gets or sets the title of the Chart.
     * @return
     */
    public String getTitle()
    {
        return getSeriesViewer_i().getTitle();
    }
    /**
     * Gets or sets the title of the Chart.
     * @param value
     */
    public void setTitle(String value)
    {
        getSeriesViewer_i().setTitle(value);
    }

    /**
     * Gets or sets the HorizontalAlignment of the Title.
     * @return
     */
    public HorizontalAlignment getTitleHorizontalAlignment()
    {
        return getSeriesViewer_i().getTitleHorizontalAlignment();
    }
    /**
     * Gets or sets the HorizontalAlignment of the Title.
     * @param value
     */
    public void setTitleHorizontalAlignment(HorizontalAlignment value)
    {
        getSeriesViewer_i().setTitleHorizontalAlignment(value);
    }

    /**
     * Gets or sets the HorizontalAlignment of the Subtitle.
     * @return
     */
    public HorizontalAlignment getSubtitleHorizontalAlignment()
    {
        return getSeriesViewer_i().getSubtitleHorizontalAlignment();
    }
    /**
     * Gets or sets the HorizontalAlignment of the Subtitle.
     * @param value
     */
    public void setSubtitleHorizontalAlignment(HorizontalAlignment value)
    {
        getSeriesViewer_i().setSubtitleHorizontalAlignment(value);
    }

    /**
     * Gets or sets a brush that specifies the text color for the chart title.
     * @return
     */
    public IgaBrush getTitleTextColor()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getTitleTextColor());
    }
    /**
     * Gets or sets a brush that specifies the text color for the chart title.
     * @param value
     */
    public void setTitleTextColor(IgaBrush value)
    {
        getSeriesViewer_i().setTitleTextColor(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets a brush that specifies the text color for the chart subtitle.
     * @return
     */
    public IgaBrush getSubtitleTextColor()
    {
        return ComponentUtil.fromBrush(getSeriesViewer_i().getSubtitleTextColor());
    }
    /**
     * Gets or sets a brush that specifies the text color for the chart subtitle.
     * @param value
     */
    public void setSubtitleTextColor(IgaBrush value)
    {
        getSeriesViewer_i().setSubtitleTextColor(ComponentUtil.toBrush(value));
    }

    /**
     * Gets or sets the subtitle of the Chart.
     * @return
     */
    public String getSubtitle()
    {
        return getSeriesViewer_i().getSubtitle();
    }
    /**
     * Gets or sets the subtitle of the Chart.
     * @param value
     */
    public void setSubtitle(String value)
    {
        getSeriesViewer_i().setSubtitle(value);
    }

    /**
     * Gets or sets the automatic margin width.
     * @return
     */
    public double getAutoMarginWidth()
    {
        // Goes through APIHelpers.fromPixelUnits, while the setter uses toPixelUnits with the same
        // first argument. A value set and then read back passes through the same pair of
        // conversions.
        return APIHelpers.fromPixelUnits(1, getSeriesViewer_i().getAutoMarginWidth());
    }
    /**
     * Gets or sets the automatic margin width.
     * @param value
     */
    public void setAutoMarginWidth(double value)
    {
        // Converted with APIHelpers.toPixelUnits before it is stored, the inverse of the
        // conversion the getter applies.
        getSeriesViewer_i().setAutoMarginWidth(APIHelpers.toPixelUnits(1, value));
    }

    /**
     * Gets or sets the automatic margin height.
     * @return
     */
    public double getAutoMarginHeight()
    {
        // Same pixel-unit conversion pair as getAutoMarginWidth.
        return APIHelpers.fromPixelUnits(1, getSeriesViewer_i().getAutoMarginHeight());
    }
    /**
     * Gets or sets the automatic margin height.
     * @param value
     */
    public void setAutoMarginHeight(double value)
    {
        // Same pixel-unit conversion pair as setAutoMarginWidth.
        getSeriesViewer_i().setAutoMarginHeight(APIHelpers.toPixelUnits(1, value));
    }

    /**
     * Gets whether anti-aliasing is enabled during interaction with the control (zooming, panning...etc).
     * @return
     */
    public boolean getIsAntiAliasingEnabledDuringInteraction()
    {
        return getSeriesViewer_i().getIsAntiAliasingEnabledDuringInteraction();
    }
    /**
     * Sets whether anti-aliasing is enabled during interaction with the control (zooming, panning...etc).
     * @param value
     */
    public void setIsAntiAliasingEnabledDuringInteraction(boolean value)
    {
        getSeriesViewer_i().setIsAntiAliasingEnabledDuringInteraction(value);
    }

    /**
     * Gets ratio used for rescaling the viewer's virtual pixels to match the screen physical pixels.
     * @return
     */
    public double getPixelScalingRatio()
    {
        return getSeriesViewer_i().getPixelScalingRatio();
    }
    /**
     * Gets ratio used for rescaling the viewer's virtual pixels to match the screen physical pixels.
     * @param value
     */
    public void setPixelScalingRatio(double value)
    {
        getSeriesViewer_i().setPixelScalingRatio(value);
    }

    /**
     * Gets ratio used for rescaling the viewer's virtual pixels to match the screen physical pixels during interaction with the control (zooming, panning...etc).
     * @return
     */
    public double getInteractionPixelScalingRatio()
    {
        return getSeriesViewer_i().getInteractionPixelScalingRatio();
    }
    /**
     * Gets ratio used for rescaling the viewer's virtual pixels to match the screen physical pixels during interaction with the control (zooming, panning...etc).
     * @param value
     */
    public void setInteractionPixelScalingRatio(double value)
    {
        getSeriesViewer_i().setInteractionPixelScalingRatio(value);
    }

    /**
     * Gets the value of the actual pixel scaling ratio that is currently used by the viewer.
     * @return
     */
    public double getActualPixelScalingRatio()
    {
        return getSeriesViewer_i().getActualPixelScalingRatio();
    }
    /**
     * Gets the value of the actual pixel scaling ratio that is currently used by the viewer.
     * @param value
     */
    public void setActualPixelScalingRatio(double value)
    {
        getSeriesViewer_i().setActualPixelScalingRatio(value);
    }

    /**
     * Gets the value of the interaction pixel scaling ratio that is currently used by the viewer.
     * @return
     */
    public double getActualInteractionPixelScalingRatio()
    {
        return getSeriesViewer_i().getActualInteractionPixelScalingRatio();
    }
    /**
     * Gets the value of the interaction pixel scaling ratio that is currently used by the viewer.
     * @param value
     */
    public void setActualInteractionPixelScalingRatio(double value)
    {
        getSeriesViewer_i().setActualInteractionPixelScalingRatio(value);
    }

    /**
     * Gets the actual window rect of the viewer that is currently visible.
     * @return
     */
    public IgaRect getActualWindowRect()
    {
        return ComponentUtil.fromRect(getSeriesViewer_i().getActualWindowRect());
    }
    /**
     * Gets the actual window rect of the viewer that is currently visible.
     * @param value
     */
    public void setActualWindowRect(IgaRect value)
    {
        getSeriesViewer_i().setActualWindowRect(ComponentUtil.toRect(value));
    }

    /**
     * Gets window rect center X that is currently visible. This represents the zoom level on the X axis.
     * @return
     */
    public double getActualWindowPositionHorizontal()
    {
        return getSeriesViewer_i().getActualWindowPositionHorizontal();
    }

    /**
     * Gets window rect center Y that is currently visible. This represents the zoom level on the Y axis.
     * @return
     */
    public double getActualWindowPositionVertical()
    {
        return getSeriesViewer_i().getActualWindowPositionVertical();
    }

    /**
     * Hides any tooltip visible.
     */
    public void hideToolTip()
    {
        getSeriesViewer_i().hideToolTip();
    }
    /**
     * Causes the chart to behave as if a hover operation happened at the specified point.
     * @param dataPoint The position on data coordinates to hover on.
     */
    public void simulateHover(IgaPoint dataPoint)
    {
        // dataPoint is in data coordinates, not view pixels, and is converted through
        // ComponentUtil before being passed on.
        getSeriesViewer_i().simulateHover(ComponentUtil.toPoint(dataPoint));
    }

    /**
     * Returns true if the zooming is currently enabled.
     * @return
     */
    public boolean isZoomingEnabled()
    {
        return getSeriesViewer_i().isZoomingEnabled();
    }

    /**
     * Resets any current zoom and restores the viewer to show all data.
     */
    public void resetZoom()
    {
        getSeriesViewer_i().resetZoom();
    }

    /**
     * Terminates current manipulation in progress.
     */
    public void cancelManipulation()
    {
        getSeriesViewer_i().cancelManipulation();
    }

    /**
     * Notifies the chart control that an item in a Series/Axis has been set with another one.
     * @param reference
     * @param index
     * @param oldItem
     * @param newItem
     */
    public void notifySetItem(Object reference, int index, Object oldItem, Object newItem)
    {
        getSeriesViewer_i().notifySetItem(reference, index, oldItem, newItem);
    }

    /**
     * Notifies the chart control that the items of a Series/Axis has been cleared.
     * @param reference
     */
    public void notifyClearItems(Object reference)
    {
        getSeriesViewer_i().notifyClearItems(reference);
    }

    /**
     * Notifies the chart control that an item has been inserted into a Series/Axis.
     * @param reference
     * @param index
     * @param newItem
     */
    public void notifyInsertItem(Object reference, int index, Object newItem)
    {
        getSeriesViewer_i().notifyInsertItem(reference, index, newItem);
    }

    /**
     * Notifies the chart control that an item has been removed from a Series/Axis.
     * @param reference
     * @param index
     * @param oldItem
     */
    public void notifyRemoveItem(Object reference, int index, Object oldItem)
    {
        getSeriesViewer_i().notifyRemoveItem(reference, index, oldItem);
    }

    /**
     * Gets the current window rect.
     * @return
     */
    public IgaRect getCurrentActualWindowRect()
    {
        return ComponentUtil.fromRect(getSeriesViewer_i().getCurrentActualWindowRect());
    }

    public void flush()
    {
        getSeriesViewer_i().flush();
    }

    /**
     * Gets a value that indicates whether use fixed aspect zoom approach with horizontal and vertical zooming factor.
     * @return
     */
    public boolean useFixedAspectZoom()
    {
        return getSeriesViewer_i().useFixedAspectZoom();
    }

    private IEventHandler<IgaPlotAreaMouseButtonEventArgs> _plotAreaMouseLeftButtonDown;
    private PlotAreaMouseButtonEventHandler _plotAreaMouseLeftButtonDown_wrapped;
    /**
     * Returns the handler last given to the setter, not the inner chain, so handlers combined in
     * elsewhere do not show up here.
     */
    public IEventHandler<IgaPlotAreaMouseButtonEventArgs> getPlotAreaMouseLeftButtonDown()
    {
        return _plotAreaMouseLeftButtonDown;
    }
    /**
     * Replaces the handler rather than adding one. Any wrapper registered by an earlier call is
     * removed from the inner chain first, so repeated calls never stack. Handlers attached to the
     * inner event by other code stay in the chain.
     */
    public void setPlotAreaMouseLeftButtonDown(IEventHandler<IgaPlotAreaMouseButtonEventArgs> value)
    {
        // The wrapper field is non-null only after an earlier call to this setter. It is the only
        // thing this class can remove from the inner chain.
        if (_plotAreaMouseLeftButtonDown_wrapped != null)
        {
            getSeriesViewer_i().setPlotAreaMouseLeftButtonDown(PlotAreaMouseButtonEventHandler.remove(getSeriesViewer_i().getPlotAreaMouseLeftButtonDown(), _plotAreaMouseLeftButtonDown_wrapped));
            _plotAreaMouseLeftButtonDown_wrapped = null;
            _plotAreaMouseLeftButtonDown = null;
        }
        _plotAreaMouseLeftButtonDown = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        // Adapter registered on the inner event. It reads self._plotAreaMouseLeftButtonDown when
        // it fires, not when it is built, so the latest assigned handler is the one invoked.
        _plotAreaMouseLeftButtonDown_wrapped = new PlotAreaMouseButtonEventHandler(this, "_plotAreaMouseLeftButtonDown_wrapped")
        {
            public void invoke(Object sender, PlotAreaMouseButtonEventArgs args)
            {
                // A new outer args object is made for every event and wraps the inner args through
                // _provideImplementation.
                final IgaPlotAreaMouseButtonEventArgs _args = new IgaPlotAreaMouseButtonEventArgs();
                _args._provideImplementation(args);
                self._plotAreaMouseLeftButtonDown.invoke(self, _args);
            }
        };
        // Removal above goes through the getter and combining reads the field directly. Both act
        // on the same inner chain.
        getSeriesViewer_i().setPlotAreaMouseLeftButtonDown(PlotAreaMouseButtonEventHandler.combine(getSeriesViewer_i().plotAreaMouseLeftButtonDown, _plotAreaMouseLeftButtonDown_wrapped));
    }

    private IEventHandler<IgaPlotAreaMouseButtonEventArgs> _plotAreaMouseLeftButtonUp;
    private PlotAreaMouseButtonEventHandler _plotAreaMouseLeftButtonUp_wrapped;
    public IEventHandler<IgaPlotAreaMouseButtonEventArgs> getPlotAreaMouseLeftButtonUp()
    {
        return _plotAreaMouseLeftButtonUp;
    }
    /**
     * Same replace-then-combine pattern as setPlotAreaMouseLeftButtonDown: remove the old wrapper,
     * store value, register a new adapter.
     */
    public void setPlotAreaMouseLeftButtonUp(IEventHandler<IgaPlotAreaMouseButtonEventArgs> value)
    {
        if (_plotAreaMouseLeftButtonUp_wrapped != null)
        {
            getSeriesViewer_i().setPlotAreaMouseLeftButtonUp(PlotAreaMouseButtonEventHandler.remove(getSeriesViewer_i().getPlotAreaMouseLeftButtonUp(), _plotAreaMouseLeftButtonUp_wrapped));
            _plotAreaMouseLeftButtonUp_wrapped = null;
            _plotAreaMouseLeftButtonUp = null;
        }
        _plotAreaMouseLeftButtonUp = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _plotAreaMouseLeftButtonUp_wrapped = new PlotAreaMouseButtonEventHandler(this, "_plotAreaMouseLeftButtonUp_wrapped")
        {
            public void invoke(Object sender, PlotAreaMouseButtonEventArgs args)
            {
                final IgaPlotAreaMouseButtonEventArgs _args = new IgaPlotAreaMouseButtonEventArgs();
                _args._provideImplementation(args);
                self._plotAreaMouseLeftButtonUp.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setPlotAreaMouseLeftButtonUp(PlotAreaMouseButtonEventHandler.combine(getSeriesViewer_i().plotAreaMouseLeftButtonUp, _plotAreaMouseLeftButtonUp_wrapped));
    }

    private IEventHandler<IgaPlotAreaMouseButtonEventArgs> _plotAreaClicked;
    private PlotAreaMouseButtonEventHandler _plotAreaClicked_wrapped;
    public IEventHandler<IgaPlotAreaMouseButtonEventArgs> getPlotAreaClicked()
    {
        return _plotAreaClicked;
    }
    /**
     * Same replace-then-combine pattern as setPlotAreaMouseLeftButtonDown.
     */
    public void setPlotAreaClicked(IEventHandler<IgaPlotAreaMouseButtonEventArgs> value)
    {
        if (_plotAreaClicked_wrapped != null)
        {
            getSeriesViewer_i().setPlotAreaClicked(PlotAreaMouseButtonEventHandler.remove(getSeriesViewer_i().getPlotAreaClicked(), _plotAreaClicked_wrapped));
            _plotAreaClicked_wrapped = null;
            _plotAreaClicked = null;
        }
        _plotAreaClicked = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _plotAreaClicked_wrapped = new PlotAreaMouseButtonEventHandler(this, "_plotAreaClicked_wrapped")
        {
            public void invoke(Object sender, PlotAreaMouseButtonEventArgs args)
            {
                final IgaPlotAreaMouseButtonEventArgs _args = new IgaPlotAreaMouseButtonEventArgs();
                _args._provideImplementation(args);
                self._plotAreaClicked.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setPlotAreaClicked(PlotAreaMouseButtonEventHandler.combine(getSeriesViewer_i().plotAreaClicked, _plotAreaClicked_wrapped));
    }

    private IEventHandler<IgaPlotAreaMouseEventArgs> _plotAreaMouseEnter;
    private PlotAreaMouseEventHandler _plotAreaMouseEnter_wrapped;
    public IEventHandler<IgaPlotAreaMouseEventArgs> getPlotAreaMouseEnter()
    {
        return _plotAreaMouseEnter;
    }
    /**
     * Same replace-then-combine pattern as setPlotAreaMouseLeftButtonDown, using
     * PlotAreaMouseEventHandler and IgaPlotAreaMouseEventArgs.
     */
    public void setPlotAreaMouseEnter(IEventHandler<IgaPlotAreaMouseEventArgs> value)
    {
        if (_plotAreaMouseEnter_wrapped != null)
        {
            getSeriesViewer_i().setPlotAreaMouseEnter(PlotAreaMouseEventHandler.remove(getSeriesViewer_i().getPlotAreaMouseEnter(), _plotAreaMouseEnter_wrapped));
            _plotAreaMouseEnter_wrapped = null;
            _plotAreaMouseEnter = null;
        }
        _plotAreaMouseEnter = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _plotAreaMouseEnter_wrapped = new PlotAreaMouseEventHandler(this, "_plotAreaMouseEnter_wrapped")
        {
            public void invoke(Object sender, PlotAreaMouseEventArgs args)
            {
                final IgaPlotAreaMouseEventArgs _args = new IgaPlotAreaMouseEventArgs();
                _args._provideImplementation(args);
                self._plotAreaMouseEnter.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setPlotAreaMouseEnter(PlotAreaMouseEventHandler.combine(getSeriesViewer_i().plotAreaMouseEnter, _plotAreaMouseEnter_wrapped));
    }

    private IEventHandler<IgaPlotAreaMouseEventArgs> _plotAreaMouseLeave;
    private PlotAreaMouseEventHandler _plotAreaMouseLeave_wrapped;
    public IEventHandler<IgaPlotAreaMouseEventArgs> getPlotAreaMouseLeave()
    {
        return _plotAreaMouseLeave;
    }
    /**
     * Same replace-then-combine pattern as setPlotAreaMouseEnter.
     */
    public void setPlotAreaMouseLeave(IEventHandler<IgaPlotAreaMouseEventArgs> value)
    {
        if (_plotAreaMouseLeave_wrapped != null)
        {
            getSeriesViewer_i().setPlotAreaMouseLeave(PlotAreaMouseEventHandler.remove(getSeriesViewer_i().getPlotAreaMouseLeave(), _plotAreaMouseLeave_wrapped));
            _plotAreaMouseLeave_wrapped = null;
            _plotAreaMouseLeave = null;
        }
        _plotAreaMouseLeave = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _plotAreaMouseLeave_wrapped = new PlotAreaMouseEventHandler(this, "_plotAreaMouseLeave_wrapped")
        {
            public void invoke(Object sender, PlotAreaMouseEventArgs args)
            {
                final IgaPlotAreaMouseEventArgs _args = new IgaPlotAreaMouseEventArgs();
                _args._provideImplementation(args);
                self._plotAreaMouseLeave.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setPlotAreaMouseLeave(PlotAreaMouseEventHandler.combine(getSeriesViewer_i().plotAreaMouseLeave, _plotAreaMouseLeave_wrapped));
    }

    private IEventHandler<IgaPlotAreaMouseEventArgs> _plotAreaMouseOver;
    private PlotAreaMouseEventHandler _plotAreaMouseOver_wrapped;
    public IEventHandler<IgaPlotAreaMouseEventArgs> getPlotAreaMouseOver()
    {
        return _plotAreaMouseOver;
    }
    /**
     * Same replace-then-combine pattern as setPlotAreaMouseEnter.
     */
    public void setPlotAreaMouseOver(IEventHandler<IgaPlotAreaMouseEventArgs> value)
    {
        if (_plotAreaMouseOver_wrapped != null)
        {
            getSeriesViewer_i().setPlotAreaMouseOver(PlotAreaMouseEventHandler.remove(getSeriesViewer_i().getPlotAreaMouseOver(), _plotAreaMouseOver_wrapped));
            _plotAreaMouseOver_wrapped = null;
            _plotAreaMouseOver = null;
        }
        _plotAreaMouseOver = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _plotAreaMouseOver_wrapped = new PlotAreaMouseEventHandler(this, "_plotAreaMouseOver_wrapped")
        {
            public void invoke(Object sender, PlotAreaMouseEventArgs args)
            {
                final IgaPlotAreaMouseEventArgs _args = new IgaPlotAreaMouseEventArgs();
                _args._provideImplementation(args);
                self._plotAreaMouseOver.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setPlotAreaMouseOver(PlotAreaMouseEventHandler.combine(getSeriesViewer_i().plotAreaMouseOver, _plotAreaMouseOver_wrapped));
    }

    private IEventHandler<IgaChartCursorEventArgs> _seriesCursorMouseMove;
    private DataChartCursorEventHandler _seriesCursorMouseMove_wrapped;
    public IEventHandler<IgaChartCursorEventArgs> getSeriesCursorMouseMove()
    {
        return _seriesCursorMouseMove;
    }
    /**
     * Same replace-then-combine pattern, adapting ChartCursorEventArgs to IgaChartCursorEventArgs.
     */
    public void setSeriesCursorMouseMove(IEventHandler<IgaChartCursorEventArgs> value)
    {
        if (_seriesCursorMouseMove_wrapped != null)
        {
            getSeriesViewer_i().setSeriesCursorMouseMove(DataChartCursorEventHandler.remove(getSeriesViewer_i().getSeriesCursorMouseMove(), _seriesCursorMouseMove_wrapped));
            _seriesCursorMouseMove_wrapped = null;
            _seriesCursorMouseMove = null;
        }
        _seriesCursorMouseMove = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _seriesCursorMouseMove_wrapped = new DataChartCursorEventHandler(this, "_seriesCursorMouseMove_wrapped")
        {
            public void invoke(Object sender, ChartCursorEventArgs args)
            {
                final IgaChartCursorEventArgs _args = new IgaChartCursorEventArgs();
                _args._provideImplementation(args);
                self._seriesCursorMouseMove.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesCursorMouseMove(DataChartCursorEventHandler.combine(getSeriesViewer_i().seriesCursorMouseMove, _seriesCursorMouseMove_wrapped));
    }

    private IEventHandler<IgaDataChartMouseButtonEventArgs> _seriesMouseLeftButtonDown;
    private DataChartMouseButtonEventHandler _seriesMouseLeftButtonDown_wrapped;
    public IEventHandler<IgaDataChartMouseButtonEventArgs> getSeriesMouseLeftButtonDown()
    {
        return _seriesMouseLeftButtonDown;
    }
    /**
     * Same replace-then-combine pattern, adapting DataChartMouseButtonEventArgs to
     * IgaDataChartMouseButtonEventArgs.
     */
    public void setSeriesMouseLeftButtonDown(IEventHandler<IgaDataChartMouseButtonEventArgs> value)
    {
        if (_seriesMouseLeftButtonDown_wrapped != null)
        {
            getSeriesViewer_i().setSeriesMouseLeftButtonDown(DataChartMouseButtonEventHandler.remove(getSeriesViewer_i().getSeriesMouseLeftButtonDown(), _seriesMouseLeftButtonDown_wrapped));
            _seriesMouseLeftButtonDown_wrapped = null;
            _seriesMouseLeftButtonDown = null;
        }
        _seriesMouseLeftButtonDown = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _seriesMouseLeftButtonDown_wrapped = new DataChartMouseButtonEventHandler(this, "_seriesMouseLeftButtonDown_wrapped")
        {
            public void invoke(Object sender, DataChartMouseButtonEventArgs args)
            {
                final IgaDataChartMouseButtonEventArgs _args = new IgaDataChartMouseButtonEventArgs();
                _args._provideImplementation(args);
                self._seriesMouseLeftButtonDown.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesMouseLeftButtonDown(DataChartMouseButtonEventHandler.combine(getSeriesViewer_i().seriesMouseLeftButtonDown, _seriesMouseLeftButtonDown_wrapped));
    }

    private IEventHandler<IgaDataChartMouseButtonEventArgs> _seriesMouseLeftButtonUp;
    private DataChartMouseButtonEventHandler _seriesMouseLeftButtonUp_wrapped;
    public IEventHandler<IgaDataChartMouseButtonEventArgs> getSeriesMouseLeftButtonUp()
    {
        return _seriesMouseLeftButtonUp;
    }
    /**
     * Same replace-then-combine pattern as setSeriesMouseLeftButtonDown.
     */
    public void setSeriesMouseLeftButtonUp(IEventHandler<IgaDataChartMouseButtonEventArgs> value)
    {
        if (_seriesMouseLeftButtonUp_wrapped != null)
        {
            getSeriesViewer_i().setSeriesMouseLeftButtonUp(DataChartMouseButtonEventHandler.remove(getSeriesViewer_i().getSeriesMouseLeftButtonUp(), _seriesMouseLeftButtonUp_wrapped));
            _seriesMouseLeftButtonUp_wrapped = null;
            _seriesMouseLeftButtonUp = null;
        }
        _seriesMouseLeftButtonUp = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _seriesMouseLeftButtonUp_wrapped = new DataChartMouseButtonEventHandler(this, "_seriesMouseLeftButtonUp_wrapped")
        {
            public void invoke(Object sender, DataChartMouseButtonEventArgs args)
            {
                final IgaDataChartMouseButtonEventArgs _args = new IgaDataChartMouseButtonEventArgs();
                _args._provideImplementation(args);
                self._seriesMouseLeftButtonUp.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesMouseLeftButtonUp(DataChartMouseButtonEventHandler.combine(getSeriesViewer_i().seriesMouseLeftButtonUp, _seriesMouseLeftButtonUp_wrapped));
    }

    private IEventHandler<IgaChartMouseEventArgs> _seriesMouseMove;
    private DataChartMouseEventHandler _seriesMouseMove_wrapped;
    public IEventHandler<IgaChartMouseEventArgs> getSeriesMouseMove()
    {
        return _seriesMouseMove;
    }
    /**
     * Same replace-then-combine pattern, adapting ChartMouseEventArgs to IgaChartMouseEventArgs.
     */
    public void setSeriesMouseMove(IEventHandler<IgaChartMouseEventArgs> value)
    {
        if (_seriesMouseMove_wrapped != null)
        {
            getSeriesViewer_i().setSeriesMouseMove(DataChartMouseEventHandler.remove(getSeriesViewer_i().getSeriesMouseMove(), _seriesMouseMove_wrapped));
            _seriesMouseMove_wrapped = null;
            _seriesMouseMove = null;
        }
        _seriesMouseMove = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _seriesMouseMove_wrapped = new DataChartMouseEventHandler(this, "_seriesMouseMove_wrapped")
        {
            public void invoke(Object sender, ChartMouseEventArgs args)
            {
                final IgaChartMouseEventArgs _args = new IgaChartMouseEventArgs();
                _args._provideImplementation(args);
                self._seriesMouseMove.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesMouseMove(DataChartMouseEventHandler.combine(getSeriesViewer_i().seriesMouseMove, _seriesMouseMove_wrapped));
    }

    private IEventHandler<IgaChartMouseEventArgs> _seriesMouseEnter;
    private DataChartMouseEventHandler _seriesMouseEnter_wrapped;
    public IEventHandler<IgaChartMouseEventArgs> getSeriesMouseEnter()
    {
        return _seriesMouseEnter;
    }
    /**
     * Same replace-then-combine pattern as setSeriesMouseMove.
     */
    public void setSeriesMouseEnter(IEventHandler<IgaChartMouseEventArgs> value)
    {
        if (_seriesMouseEnter_wrapped != null)
        {
            getSeriesViewer_i().setSeriesMouseEnter(DataChartMouseEventHandler.remove(getSeriesViewer_i().getSeriesMouseEnter(), _seriesMouseEnter_wrapped));
            _seriesMouseEnter_wrapped = null;
            _seriesMouseEnter = null;
        }
        _seriesMouseEnter = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _seriesMouseEnter_wrapped = new DataChartMouseEventHandler(this, "_seriesMouseEnter_wrapped")
        {
            public void invoke(Object sender, ChartMouseEventArgs args)
            {
                final IgaChartMouseEventArgs _args = new IgaChartMouseEventArgs();
                _args._provideImplementation(args);
                self._seriesMouseEnter.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesMouseEnter(DataChartMouseEventHandler.combine(getSeriesViewer_i().seriesMouseEnter, _seriesMouseEnter_wrapped));
    }

    private IEventHandler<IgaChartMouseEventArgs> _seriesMouseLeave;
    private DataChartMouseEventHandler _seriesMouseLeave_wrapped;
    public IEventHandler<IgaChartMouseEventArgs> getSeriesMouseLeave()
    {
        return _seriesMouseLeave;
    }
    /**
     * Same replace-then-combine pattern as setSeriesMouseMove.
     */
    public void setSeriesMouseLeave(IEventHandler<IgaChartMouseEventArgs> value)
    {
        if (_seriesMouseLeave_wrapped != null)
        {
            getSeriesViewer_i().setSeriesMouseLeave(DataChartMouseEventHandler.remove(getSeriesViewer_i().getSeriesMouseLeave(), _seriesMouseLeave_wrapped));
            _seriesMouseLeave_wrapped = null;
            _seriesMouseLeave = null;
        }
        _seriesMouseLeave = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _seriesMouseLeave_wrapped = new DataChartMouseEventHandler(this, "_seriesMouseLeave_wrapped")
        {
            public void invoke(Object sender, ChartMouseEventArgs args)
            {
                final IgaChartMouseEventArgs _args = new IgaChartMouseEventArgs();
                _args._provideImplementation(args);
                self._seriesMouseLeave.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesMouseLeave(DataChartMouseEventHandler.combine(getSeriesViewer_i().seriesMouseLeave, _seriesMouseLeave_wrapped));
    }

    private IEventHandler<IgaSeriesViewerManipulationEventArgs> _viewerManipulationStarting;
    private SeriesViewerManipulationEventHandler _viewerManipulationStarting_wrapped;
    public IEventHandler<IgaSeriesViewerManipulationEventArgs> getViewerManipulationStarting()
    {
        return _viewerManipulationStarting;
    }
    /**
     * Same replace-then-combine pattern, adapting SeriesViewerManipulationEventArgs to
     * IgaSeriesViewerManipulationEventArgs.
     */
    public void setViewerManipulationStarting(IEventHandler<IgaSeriesViewerManipulationEventArgs> value)
    {
        if (_viewerManipulationStarting_wrapped != null)
        {
            getSeriesViewer_i().setViewerManipulationStarting(SeriesViewerManipulationEventHandler.remove(getSeriesViewer_i().getViewerManipulationStarting(), _viewerManipulationStarting_wrapped));
            _viewerManipulationStarting_wrapped = null;
            _viewerManipulationStarting = null;
        }
        _viewerManipulationStarting = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _viewerManipulationStarting_wrapped = new SeriesViewerManipulationEventHandler(this, "_viewerManipulationStarting_wrapped")
        {
            public void invoke(Object sender, SeriesViewerManipulationEventArgs args)
            {
                final IgaSeriesViewerManipulationEventArgs _args = new IgaSeriesViewerManipulationEventArgs();
                _args._provideImplementation(args);
                self._viewerManipulationStarting.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setViewerManipulationStarting(SeriesViewerManipulationEventHandler.combine(getSeriesViewer_i().viewerManipulationStarting, _viewerManipulationStarting_wrapped));
    }

    private IEventHandler<IgaSeriesViewerManipulationEventArgs> _viewerManipulationEnding;
    private SeriesViewerManipulationEventHandler _viewerManipulationEnding_wrapped;
    public IEventHandler<IgaSeriesViewerManipulationEventArgs> getViewerManipulationEnding()
    {
        return _viewerManipulationEnding;
    }
    /**
     * Same replace-then-combine pattern as setViewerManipulationStarting.
     */
    public void setViewerManipulationEnding(IEventHandler<IgaSeriesViewerManipulationEventArgs> value)
    {
        if (_viewerManipulationEnding_wrapped != null)
        {
            getSeriesViewer_i().setViewerManipulationEnding(SeriesViewerManipulationEventHandler.remove(getSeriesViewer_i().getViewerManipulationEnding(), _viewerManipulationEnding_wrapped));
            _viewerManipulationEnding_wrapped = null;
            _viewerManipulationEnding = null;
        }
        _viewerManipulationEnding = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _viewerManipulationEnding_wrapped = new SeriesViewerManipulationEventHandler(this, "_viewerManipulationEnding_wrapped")
        {
            public void invoke(Object sender, SeriesViewerManipulationEventArgs args)
            {
                final IgaSeriesViewerManipulationEventArgs _args = new IgaSeriesViewerManipulationEventArgs();
                _args._provideImplementation(args);
                self._viewerManipulationEnding.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setViewerManipulationEnding(SeriesViewerManipulationEventHandler.combine(getSeriesViewer_i().viewerManipulationEnding, _viewerManipulationEnding_wrapped));
    }

    private IEventHandler<IgaRectChangedEventArgs> _windowRectChanged;
    private RectChangedEventHandler _windowRectChanged_wrapped;
    public IEventHandler<IgaRectChangedEventArgs> getWindowRectChanged()
    {
        return _windowRectChanged;
    }
    /**
     * Same replace-then-combine pattern, adapting RectChangedEventArgs to IgaRectChangedEventArgs.
     */
    public void setWindowRectChanged(IEventHandler<IgaRectChangedEventArgs> value)
    {
        if (_windowRectChanged_wrapped != null)
        {
            getSeriesViewer_i().setWindowRectChanged(RectChangedEventHandler.remove(getSeriesViewer_i().getWindowRectChanged(), _windowRectChanged_wrapped));
            _windowRectChanged_wrapped = null;
            _windowRectChanged = null;
        }
        _windowRectChanged = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _windowRectChanged_wrapped = new RectChangedEventHandler(this, "_windowRectChanged_wrapped")
        {
            public void invoke(Object sender, RectChangedEventArgs args)
            {
                final IgaRectChangedEventArgs _args = new IgaRectChangedEventArgs();
                _args._provideImplementation(args);
                self._windowRectChanged.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setWindowRectChanged(RectChangedEventHandler.combine(getSeriesViewer_i().windowRectChanged, _windowRectChanged_wrapped));
    }

    private IEventHandler<IgaRectChangedEventArgs> _sizeChanged;
    private RectChangedEventHandler _sizeChanged_wrapped;
    public IEventHandler<IgaRectChangedEventArgs> getSizeChanged()
    {
        return _sizeChanged;
    }
    /**
     * Same replace-then-combine pattern as setWindowRectChanged. This is the inner viewer's size
     * event, separate from the View's own onSizeChanged.
     */
    public void setSizeChanged(IEventHandler<IgaRectChangedEventArgs> value)
    {
        if (_sizeChanged_wrapped != null)
        {
            getSeriesViewer_i().setSizeChanged(RectChangedEventHandler.remove(getSeriesViewer_i().getSizeChanged(), _sizeChanged_wrapped));
            _sizeChanged_wrapped = null;
            _sizeChanged = null;
        }
        _sizeChanged = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _sizeChanged_wrapped = new RectChangedEventHandler(this, "_sizeChanged_wrapped")
        {
            public void invoke(Object sender, RectChangedEventArgs args)
            {
                final IgaRectChangedEventArgs _args = new IgaRectChangedEventArgs();
                _args._provideImplementation(args);
                self._sizeChanged.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSizeChanged(RectChangedEventHandler.combine(getSeriesViewer_i().sizeChanged, _sizeChanged_wrapped));
    }

    private IEventHandler<IgaRectChangedEventArgs> _gridAreaRectChanged;
    private RectChangedEventHandler _gridAreaRectChanged_wrapped;
    public IEventHandler<IgaRectChangedEventArgs> getGridAreaRectChanged()
    {
        return _gridAreaRectChanged;
    }
    /**
     * Same replace-then-combine pattern as setWindowRectChanged.
     */
    public void setGridAreaRectChanged(IEventHandler<IgaRectChangedEventArgs> value)
    {
        if (_gridAreaRectChanged_wrapped != null)
        {
            getSeriesViewer_i().setGridAreaRectChanged(RectChangedEventHandler.remove(getSeriesViewer_i().getGridAreaRectChanged(), _gridAreaRectChanged_wrapped));
            _gridAreaRectChanged_wrapped = null;
            _gridAreaRectChanged = null;
        }
        _gridAreaRectChanged = value;
        if (value == null) return;
        final IgaSeriesViewer self = this;
        _gridAreaRectChanged_wrapped = new RectChangedEventHandler(this, "_gridAreaRectChanged_wrapped")
        {
            public void invoke(Object sender, RectChangedEventArgs args)
            {
                final IgaRectChangedEventArgs _args = new IgaRectChangedEventArgs();
                _args._provideImplementation(args);
                self._gridAreaRectChanged.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setGridAreaRectChanged(RectChangedEventHandler.combine(getSeriesViewer_i().gridAreaRectChanged, _gridAreaRectChanged_wrapped));
    }

    private void onImplementationCreated()
    {

    }

}
