package com.lorvotor.mobile.controls;

import com.lorvotor.mobile.controls.internal.SyncManager;

// This file shows part 5 of 9 of the SeriesViewer class. It holds the viewport and content
// rectangle calculations, the property accessors for tiled zooming, hit testing and interaction
// state, and the forwarding of mouse, touch, drag, pinch and zoom events to the interaction manager.
// Members used here but declared in other parts:
//   public SeriesViewerView getView()
//   public ISeriesViewerInteractionManager getSeriesViewerInteractionManager()
//   public SeriesCollection getSeries()
//   public boolean getAreScrollbarsActive()
//   public ISeriesViewerScrollbarManager getScrollbarManager()
//   public PlotAreaMouseEventHandler getPlotAreaMouseEnter()
//   public PlotAreaMouseEventHandler getPlotAreaMouseLeave()
//   public PlotAreaMouseEventHandler getPlotAreaMouseOver()
//   private PlotAreaMouseEventArgs getPlotAreaMouseArgs(Point point, boolean z, boolean z1)
//   public PropertyUpdatedEventHandler getPropertyUpdated()
//   protected void raisePropertyChanged(String s, Object o, Object o1)
//   public void onCheckDragZoomEnding()
//   public Rect getViewportRect()
//   public Point toWorld(Point point)
//   public Point fromWorld(Point point)
//   public void onPlotAreaSizeChanged(Rect rect, Rect rect1)
//   public SyncLink getActualSyncLink()
//   public void onDeferredZoomPanEnding()
//   public InteractionState getDefaultInteraction()
//   public InteractionState getRightButtonDefaultInteraction()
//   public Rect getActualWindowRect()
//   public void flushInternal(boolean z, boolean z1, boolean z2)
//   protected boolean getCachedEffectiveIsSquare()
//   public boolean effectiveIsSquare()
//   public boolean getIsInteractivityLoaded()
//   public abstract boolean isZoomingHorizontallyEnabled()
//   public abstract boolean isZoomingVerticallyEnabled()
//   public boolean useFixedAspectZoom()
abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget
{
    public static DependencyProperty windowRectProperty;

    public static DependencyProperty useTiledZoomingProperty;

    public static DependencyProperty preferHigherResolutionTilesProperty;

    public static DependencyProperty zoomTileCacheSizeProperty;

    public static DependencyProperty highlightingTransitionDurationProperty;

    public static DependencyProperty scrollbarsAnimationDurationProperty;

    public static DependencyProperty isPagePanningAllowedProperty;

    public static DependencyProperty isSurfaceInteractionDisabledProperty;

    private boolean _actualUseTiledZooming;

    private boolean _angleJustAltered;

    private Rect _contentViewport;

    private boolean _crosshairsVisible;

    private boolean _marginsJustAltered;

    private CompositeCustomContent _toolTipContainer;

    private String _tooltipStyle;

    private boolean _manipulationOccurred = false;

    /**
     * Stays empty until the plot area first gets a non-empty size.
     */
    private Rect _viewport = Rect.getEmpty();

    private Rect _effectiveViewport = Rect.getEmpty();

    private boolean _contentViewportDirty = true;

    /**
     * Starts at 30 tiles.
     */
    private int _actualZoomTileCacheSize = 30;

    private SeriesViewerComponentsForView _componentsForView = new SeriesViewerComponentsForView();

    private boolean _isMouseOverPlot = false;

    private ChartHitTestMode _contentHitTestMode = ChartHitTestMode.AUTO;

    /**
     * Starts as COMPUTATIONAL, the mode used before interactivity is loaded.
     */
    private ChartHitTestMode _actualContentHitTestMode = ChartHitTestMode.COMPUTATIONAL;

    public SeriesAnimatingEventHandler seriesAnimating = null;

    private InteractionState _state = InteractionState.NONE;

    private boolean _pinching = false;

    private boolean _crossHairActivated = false;

    public SeriesViewerManipulationEventHandler viewerManipulationStarting = null;

    public SeriesViewerManipulationEventHandler viewerManipulationEnding = null;

    private boolean _zoomPanning = false;

    private boolean _suppressCrosshairChange = false;

    private boolean _zoomPanEndIsDeferred = false;

    public Rect setEffectiveViewport(Rect value)
    {
        this._effectiveViewport = value;
        return value;
    }

    public Rect getEffectiveViewport()
    {
        return this._effectiveViewport;
    }

    /**
     * Re-expresses newRect relative to oldRect and places it at the same relative position inside
     * outerRect. For example, an old rect of (0,0,200,100), a new rect of (20,10,160,80) and an
     * outer rect of (0,0,400,200) give fractions of 0.1..0.9 on both axes and a result of
     * (40,20,320,160).
     */
    public Rect getScaledEffectiveViewport(Rect outerRect, Rect oldRect,
            Rect newRect)
    {
        // An empty new rect passes through unscaled.
        if (newRect.getIsEmpty())
        {
            return newRect;
        }
        // An old rect of zero width or height makes these fractions infinite or NaN.
        double l = (newRect.getLeft() - oldRect.getLeft()) / oldRect.getWidth();
        double t = (newRect.getTop() - oldRect.getTop()) / oldRect.getHeight();
        double r = (newRect.getRight() - oldRect.getLeft()) / oldRect.getWidth();
        double b = (newRect.getBottom() - oldRect.getTop())
                / oldRect.getHeight();
        l = outerRect.getLeft() + l * outerRect.getWidth();
        t = outerRect.getTop() + t * outerRect.getHeight();
        r = outerRect.getLeft() + r * outerRect.getWidth();
        b = outerRect.getTop() + b * outerRect.getHeight();
        return new Rect(l, t, r - l, b - t);
    }

    /**
     * Computed lazily and cached. The dirty flag is cleared before the computation, so the cache
     * holds whatever this call produces, empty included, until the flag is set again.
     */
    public Rect getContentViewport()
    {
        if (this._contentViewportDirty)
        {
            this._contentViewportDirty = false;
            this._contentViewport = getCurrentContentViewport(
                    this.getViewportRect(), this.getEffectiveViewport(),
                    this.getActualWindowRect());
        }
        return this._contentViewport;
    }

    /**
     * Maps the effective viewport into content pixels under the current zoom window. It first
     * takes the effective viewport as a fraction of the viewport, then undoes the window, then
     * scales back to pixels and clips to the viewport. For example, a viewport of (0,0,100,100),
     * an effective viewport of (10,10,80,80) and a window of (0.5,0,0.5,1) give a horizontal
     * fraction of 0.1..0.9. That becomes -0.8..0.8 after the window step and -80..80 in pixels,
     * which clips to 0..80.
     */
    public Rect getCurrentContentViewport(Rect viewport,
            Rect effectiveViewport, Rect windowRect)
    {
        // An empty viewport means no plot area yet, so there is nothing to map and the result is
        // empty.
        if (viewport.getIsEmpty())
        {
            return Rect.getEmpty();
        }
        // With no effective viewport the whole viewport is the content area and the window is
        // ignored.
        if (effectiveViewport.getIsEmpty())
        {
            return viewport;
        }
        double l, r, t, b;
        l = (effectiveViewport.getLeft() - viewport.getLeft())
                / viewport.getWidth();
        r = (effectiveViewport.getRight() - viewport.getLeft())
                / viewport.getWidth();
        t = (effectiveViewport.getTop() - viewport.getTop())
                / viewport.getHeight();
        b = (effectiveViewport.getBottom() - viewport.getTop())
                / viewport.getHeight();
        // A window of zero width or height divides by zero here, giving infinite or NaN edges.
        l = (l - windowRect.getLeft()) / windowRect.getWidth();
        r = (r - windowRect.getLeft()) / windowRect.getWidth();
        t = (t - windowRect.getTop()) / windowRect.getHeight();
        b = (b - windowRect.getTop()) / windowRect.getHeight();
        l = viewport.getLeft() + l * viewport.getWidth();
        r = viewport.getLeft() + r * viewport.getWidth();
        t = viewport.getTop() + t * viewport.getHeight();
        b = viewport.getTop() + b * viewport.getHeight();
        Rect res = new Rect(l, t, r - l, b - t);
        // Clipping keeps the result inside the plot area when the window shows less than the whole
        // effective viewport.
        res.intersect(viewport);
        return res;
    }

    /**
     * This version marks the cached content viewport stale and reports no effective viewport. With
     * an empty result, getCurrentContentViewport falls back to the whole viewport.
     */
    protected Rect computeEffectiveViewport(Rect viewport)
    {
        this._contentViewportDirty = true;
        return Rect.getEmpty();
    }

    public Rect getSafeViewportForInitialZoom()
    {
        return this.getViewportRect();
    }

    protected void updateAxisViewport(Axis axis)
    {
        axis.setViewportRect(this.getViewportRect());
    }

    public Rect setWindowRect(Rect value)
    {
        this.setValue(SeriesViewer.windowRectProperty, value);
        return value;
    }

    public Rect getWindowRect()
    {
        return (Rect) this.getValue(SeriesViewer.windowRectProperty);
    }

    public boolean setUseTiledZooming(boolean value)
    {
        this.setValue(SeriesViewer.useTiledZoomingProperty, value);
        return value;
    }

    public boolean getUseTiledZooming()
    {
        return (Boolean) this.getValue(SeriesViewer.useTiledZoomingProperty);
    }

    private boolean setActualUseTiledZooming(boolean value)
    {
        this._actualUseTiledZooming = value;
        return value;
    }

    public boolean getActualUseTiledZooming()
    {
        return this._actualUseTiledZooming;
    }

    public boolean setPreferHigherResolutionTiles(boolean value)
    {
        this.setValue(SeriesViewer.preferHigherResolutionTilesProperty, value);
        return value;
    }

    public boolean getPreferHigherResolutionTiles()
    {
        return (Boolean) this
                .getValue(SeriesViewer.preferHigherResolutionTilesProperty);
    }

    public int setZoomTileCacheSize(int value)
    {
        this.setValue(SeriesViewer.zoomTileCacheSizeProperty, value);
        return value;
    }

    public int getZoomTileCacheSize()
    {
        return (Integer) this
                .getValue(SeriesViewer.zoomTileCacheSizeProperty);
    }

    private int setActualZoomTileCacheSize(int value)
    {
        this._actualZoomTileCacheSize = value;
        return value;
    }

    public int getActualZoomTileCacheSize()
    {
        return this._actualZoomTileCacheSize;
    }

    public int setHighlightingTransitionDuration(int value)
    {
        this.setValue(SeriesViewer.highlightingTransitionDurationProperty,
                value);
        return value;
    }

    public int getHighlightingTransitionDuration()
    {
        return (Integer) this
                .getValue(SeriesViewer.highlightingTransitionDurationProperty);
    }

    public int setScrollbarsAnimationDuration(int value)
    {
        this.setValue(SeriesViewer.scrollbarsAnimationDurationProperty, value);
        return value;
    }

    public int getScrollbarsAnimationDuration()
    {
        return (Integer) this
                .getValue(SeriesViewer.scrollbarsAnimationDurationProperty);
    }

    protected boolean setMarginsJustAltered(boolean value)
    {
        this._marginsJustAltered = value;
        return value;
    }

    protected boolean getMarginsJustAltered()
    {
        return this._marginsJustAltered;
    }

    protected boolean setAngleJustAltered(boolean value)
    {
        this._angleJustAltered = value;
        return value;
    }

    protected boolean getAngleJustAltered()
    {
        return this._angleJustAltered;
    }

    /**
     * An empty new size keeps the previous viewport and effective viewport, but the steps after
     * the size check still run.
     */
    public void processPlotAreaSizeChanged(Rect oldValue, Rect newValue)
    {
        if (!newValue.getIsEmpty())
        {
            this._viewport = newValue;
            // The effective viewport is recomputed before the view hears of the change, so the
            // view sees a consistent pair.
            this._effectiveViewport = this
                    .computeEffectiveViewport(this._viewport);

            this.getView().viewportChanged(this._viewport);
        }
        // Square charts joined to a sync link re-send their current window, so linked charts take
        // up the new size.
        if (this.effectiveIsSquare() && this.getActualSyncLink() != null)
        {
            this.windowNotify(this.getActualWindowRect(), false);
        }

        this.onPlotAreaSizeChanged(oldValue, newValue);

        if (this.getAreScrollbarsActive())
        {
            // The window is passed as both the old and the new window because only the plot size
            // changed.
            this.getScrollbarManager().updateScrollbars(this,
                    this.getActualWindowRect(), this.getActualWindowRect(),
                    oldValue, newValue);
        }
    }

    public SeriesViewerComponentsForView getComponentsForView()
    {
        return this._componentsForView;
    }

    /**
     * The first point inside the plot raises enter and later points inside raise over. The first
     * point outside after being inside raises leave. The inside flag changes even when no handler
     * is attached, so events stay paired once a handler is added.
     */
    public void checkPlotEvents(Point position, boolean isDuringManipulation)
    {
        if (this.getViewportRect().containsPoint(position))
        {
            if (!_isMouseOverPlot)
            {
                _isMouseOverPlot = true;
                if (this.getPlotAreaMouseEnter() != null)
                {
                    PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                            false, true);

                    args.setIsDuringManipulation(isDuringManipulation);

                    this.getPlotAreaMouseEnter().invoke(this, args);
                }
            }
            else
            {
                _isMouseOverPlot = true;
                if (this.getPlotAreaMouseOver() != null)
                {
                    PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                            false, true);

                    args.setIsDuringManipulation(isDuringManipulation);

                    this.getPlotAreaMouseOver().invoke(this, args);
                }
            }
        }
        else if (_isMouseOverPlot)
        {
            _isMouseOverPlot = false;
            if (this.getPlotAreaMouseLeave() != null)
            {
                PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                        false, true);

                args.setIsDuringManipulation(isDuringManipulation);

                this.getPlotAreaMouseLeave().invoke(this, args);
            }
        }

    }

    public boolean setIsPagePanningAllowed(boolean value)
    {
        this.setValue(SeriesViewer.isPagePanningAllowedProperty, value);
        return value;
    }

    public boolean getIsPagePanningAllowed()
    {
        return (Boolean) this
                .getValue(SeriesViewer.isPagePanningAllowedProperty);
    }

    /**
     * Property change is raised only when the mode actually changes.
     */
    public ChartHitTestMode setContentHitTestMode(ChartHitTestMode value)
    {
        ChartHitTestMode oldValue = this._contentHitTestMode;
        this._contentHitTestMode = value;
        ChartHitTestMode newValue = this._contentHitTestMode;
        if (oldValue != newValue)
        {
            this.raisePropertyChanged("ContentHitTestMode", oldValue, newValue);
        }
        return value;
    }

    public ChartHitTestMode getContentHitTestMode()
    {
        return this._contentHitTestMode;
    }

    public void recalculateResolvedHitTestMode()
    {
        this.setActualContentHitTestMode(this.getResolvedHitTestMode());
    }

    /**
     * Before interactivity is loaded the mode falls back to COMPUTATIONAL. After that the manager
     * resolves it.
     */
    protected ChartHitTestMode getResolvedHitTestMode()
    {
        if (!this.getIsInteractivityLoaded())
        {
            return ChartHitTestMode.COMPUTATIONAL;
        }
        return this.getSeriesViewerInteractionManager().getResolvedHitTestmode(
                this);
    }

    public ChartHitTestMode setActualContentHitTestMode(ChartHitTestMode value)
    {
        ChartHitTestMode oldValue = this._actualContentHitTestMode;
        this._actualContentHitTestMode = value;
        ChartHitTestMode newValue = this._actualContentHitTestMode;
        if (oldValue != newValue)
        {
            this.raisePropertyChanged("ActualContentHitTestMode", oldValue,
                    newValue);
        }
        return value;
    }

    public ChartHitTestMode getActualContentHitTestMode()
    {
        return this._actualContentHitTestMode;
    }

    public boolean setIsSurfaceInteractionDisabled(boolean value)
    {
        this.setValue(SeriesViewer.isSurfaceInteractionDisabledProperty, value);
        return value;
    }

    public boolean getIsSurfaceInteractionDisabled()
    {
        return (Boolean) this
                .getValue(SeriesViewer.isSurfaceInteractionDisabledProperty);
    }

    // public events
    public void setSeriesAnimating(
            SeriesAnimatingEventHandler seriesAnimating)
    {
        this.seriesAnimating = seriesAnimating;
    }

    public SeriesAnimatingEventHandler getSeriesAnimating()
    {
        return this.seriesAnimating;
    }

    // Events - FireEventMethods
    public void raiseSeriesAnimating(Series series)
    {
        if (this.getSeriesAnimating() != null)
        {
            this.getSeriesAnimating().invoke(series);
        }
    }

    /**
     * Zooming counts as enabled if either axis allows it.
     */
    public boolean isZoomingEnabled()
    {
        return isZoomingHorizontallyEnabled()
                || isZoomingVerticallyEnabled();
    }

    /**
     * Suspends this viewer's sync channel while it is detached. onAttachedToUI restores it.
     */
    public void onDetachedFromUI()
    {
        this.getView().onDetachedFromUI();
        SyncManager.suspendSyncChannel(this);
    }

    public void onAttachedToUI()
    {
        this.getView().onAttachedToUI();
        SyncManager.ensureSyncChannel(this);
    }

    /**
     * Sets the state of interactivity for the SeriesViewer.<p>
     */

    public InteractionState setState(InteractionState value)
    {
        // Setting the same state again does nothing, so listeners and the drag-zoom check run only
        // on a real change.
        if (this.getState() != value)
        {
            InteractionState old = this._state;
            this._state = value;
            if (this.getIsInteractivityLoaded())
            {
                // Without loaded interactivity there is no manager to tell, but the state is still
                // stored.
                this.getSeriesViewerInteractionManager().onStateChanged(this);
            }
            // The drag-zoom end check runs only on leaving DRAG_ZOOM and after the manager has
            // seen the new state.
            if (old == InteractionState.DRAG_ZOOM
                    && this._state != InteractionState.DRAG_ZOOM)
            {
                this.onCheckDragZoomEnding();
            }
        }
        return value;
    }

    /**
     * Gets the state of interactivity for the SeriesViewer.<p>
     */

    public InteractionState getState()
    {
        return this._state;
    }

    /**
     * A method called when a MouseEnter event occurs.
     */

    public void onMouseEnter(Point position)
    {
        this.crosshairNotify(this.toWorld(position));
    }

    /**
     * A method called when a MouseLeave event occurs.
     */

    public void onMouseLeave(Point position, boolean isDuringManipulation)
    {
        // A NaN point tells the sync link and scrollbars that there is no crosshair position.
        this.crosshairNotify(
                new Point(Double.NaN, Double.NaN));

        // Leave is raised only if the pointer was last seen inside the plot, so a leave never
        // arrives without a matching enter.
        if (_isMouseOverPlot)
        {
            _isMouseOverPlot = false;
            if (this.getPlotAreaMouseLeave() != null)
            {
                PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                        false, false);

                args.setIsDuringManipulation(isDuringManipulation);

                this.getPlotAreaMouseLeave().invoke(this, args);
            }

        }
    }

    /**
     * A method called when a MouseWheel event occurs.
     *
     * @param position
     *            The mouse position.
     * @param delta
     *            The mouse-wheel delta.
     */

    public boolean onMouseWheel(Point position, double delta)
    {
        return this.getSeriesViewerInteractionManager().onMouseWheel(this,
                position, delta);
    }

    public void onDoubleTap(Point point)
    {
        this.getSeriesViewerInteractionManager().onDoubleTap(this, point);
    }

    public boolean onKeyDown(Key key)
    {
        return this.getSeriesViewerInteractionManager().onKeyDown(this, key);
    }

    public boolean setCrosshairsVisible(boolean value)
    {
        this._crosshairsVisible = value;

        return value;
    }

    public boolean getCrosshairsVisible()
    {
        return this._crosshairsVisible;
    }

    public boolean setAreCrossHairsActivated(boolean value)
    {
        this._crossHairActivated = value;
        return value;
    }

    public boolean getAreCrossHairsActivated()
    {
        return this._crossHairActivated;
    }

    /**
     * Iso scaling holds when the cached square flag or fixed-aspect zoom is set.
     */
    public boolean getIsIsoScaled()
    {
        return this.getCachedEffectiveIsSquare()
                || this.useFixedAspectZoom();
    }

    public void onDragDelta(Point delta)
    {
        this.getSeriesViewerInteractionManager().onDragDelta(this, delta);
    }

    /**
     * Reads the same flag as getAreCrossHairsActivated.
     */
    public boolean getDragCrosshairActivated()
    {
        return this._crossHairActivated;
    }

    public String setTooltipStyle(String value)
    {
        this._tooltipStyle = value;
        return value;
    }

    public String getTooltipStyle()
    {
        return this._tooltipStyle;
    }

    public CompositeCustomContent setToolTipContainer(
            CompositeCustomContent value)
    {
        this._toolTipContainer = value;
        return value;
    }

    public CompositeCustomContent getToolTipContainer()
    {
        return this._toolTipContainer;
    }

    public void onPlotAreaHold(Point startPos)
    {
        this.getSeriesViewerInteractionManager().onPlotAreaHold(this, startPos);
    }

    public void onDragStarted(Point startPos, boolean isLeftButton)
    {
        this.getSeriesViewerInteractionManager().onDragStarted(this, startPos,
                isLeftButton);
    }

    public void onDragCompleted(Point endPos)
    {
        this.getSeriesViewerInteractionManager().onDragCompleted(this, endPos);
    }

    public boolean setPinching(boolean value)
    {
        this._pinching = value;
        return value;
    }

    public boolean getPinching()
    {
        return this._pinching;
    }

    private void onZoomStart()
    {
        this.getSeriesViewerInteractionManager().onZoomStart(this);
    }

    public void onPinchStarted(Point pos1)
    {
        this.getSeriesViewerInteractionManager().onPinchStarted(this, pos1);
    }

    public void onZoomStarted(Point center, double lhsDelta, double rhsDelta,
            double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onZoomStarted(this, center,
                lhsDelta, rhsDelta, cumulativeScale);
    }

    public void onPinchDelta(double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onPinchDelta(this,
                cumulativeScale);
    }

    public void onZoomDelta(Point center, double lhsDelta, double rhsDelta,
            double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onZoomDelta(this, center,
                lhsDelta, rhsDelta, cumulativeScale);
    }

    public void onManipulationStarted(Point pos1)
    {
        this.getSeriesViewerInteractionManager().onManipulationStarted(this,
                pos1);
    }

    public void onPinchCompleted(double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onPinchCompleted(this,
                cumulativeScale);
    }

    public void onGestureCompleted(Point currentPoint)
    {
        this.getSeriesViewerInteractionManager().onGestureCompleted(this,
                currentPoint);
    }

    public void onZoomCompleted(Point center, double lhsDelta,
            double rhsDelta, double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onZoomCompleted(this, center,
                lhsDelta, rhsDelta, cumulativeScale);
    }

    /**
     * Clears the manipulation flag that onZoomPanInteractionStarting sets.
     */
    public void onTrackpadPinchCompleted()
    {
        this._manipulationOccurred = false;
    }

    public void onInfoBoxSizeChanged(Size newValue)
    {
        this.getView().updateInfoBoxYTranslation(newValue.getHeight());
    }

    /**
     * The activated flag is cleared in every case, but the crosshair and info box are hidden only
     * if the crosshair was shown.
     */
    public void hideDragCrosshairAndTooltip()
    {
        if (this._crossHairActivated)
        {
            this.crosshairNotify(
                    new Point(Double.NaN, Double.NaN));

            this.getView().hideInfoBox();
        }
        this._crossHairActivated = false;
    }

    public void onContactStarted(Point startPos, boolean isPrimary)
    {
        this.getSeriesViewerInteractionManager().onContactStarted(this, startPos,
                isPrimary);
    }

    /**
     * A right-button press picks the right-button default. AUTO defers the choice to the view,
     * which can depend on whether input is touch.
     */
    public InteractionState resolveDefaultInteraction(boolean isTouch)
    {

        InteractionState res;
        if (this.getView().getEventProxy() != null
                && this.getView().getEventProxy()
                .getRightButton() == true)
        {
            res = this.getRightButtonDefaultInteraction();
        }
        else
        {
            res = this.getDefaultInteraction();
        }
        if (res != InteractionState.AUTO)
        {
            return res;
        }
        return this.getView().resolveDefaultInteraction(isTouch);
    }

    public void setViewerManipulationStarting(
            SeriesViewerManipulationEventHandler viewerManipulationStarting)
    {
        this.viewerManipulationStarting = viewerManipulationStarting;
    }

    public SeriesViewerManipulationEventHandler getViewerManipulationStarting()
    {
        return this.viewerManipulationStarting;
    }

    public void setViewerManipulationEnding(
            SeriesViewerManipulationEventHandler viewerManipulationEnding)
    {
        this.viewerManipulationEnding = viewerManipulationEnding;
    }

    public SeriesViewerManipulationEventHandler getViewerManipulationEnding()
    {
        return this.viewerManipulationEnding;
    }

    /**
     * Starting again cancels any deferred end. The manipulation-starting event fires only once per
     * zoom-pan, while the manager hears every start.
     */
    public void onZoomPanInteractionStarting()
    {
        this._zoomPanEndIsDeferred = false;

        if (!this._zoomPanning)
        {
            this._zoomPanning = true;
            this._manipulationOccurred = true;

            if (this.getViewerManipulationStarting() != null)
            {
                SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
                args.setIsZoomPan(true);
                this.getViewerManipulationStarting().invoke(this, args);
            }

        }
        this.getSeriesViewerInteractionManager().onZoomPanInteractionStarting(
                this);
    }

    /**
     * The ending event fires only if a start was recorded, so starts and ends stay paired. The
     * manager hears every end regardless.
     */
    public void onZoomPanInteractionEnding()
    {
        if (this._zoomPanning)
        {
            this._zoomPanning = false;

            if (this.getViewerManipulationEnding() != null)
            {
                SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
                args.setIsZoomPan(true);
                this.getViewerManipulationEnding().invoke(this, args);
            }
        }
        this.getSeriesViewerInteractionManager().onZoomPanInteractionEnding(
                this);
    }

    public void startTiledZoomingIfNecessary()
    {
        this.getSeriesViewerInteractionManager().startTiledZoomIfNecessary(
                this);
    }

    /**
     * A deferred zoom-pan end is completed before the manager stops tiled zooming.
     */
    public void endTiledZoomingIfRunning()
    {
        if (this._zoomPanEndIsDeferred)
        {
            this.onDeferredZoomPanEnding();
        }

        this.getSeriesViewerInteractionManager().endTiledZoomIfRunning(this);
    }

    public void clearTileZoomCacheDueToVisualsChange()
    {
        this.clearTileZoomCache();
    }

    public void clearTileZoomCache()
    {
        // Without loaded interactivity there is no tile cache to clear, so the call does nothing.
        if (this.getIsInteractivityLoaded())
        {
            this.getSeriesViewerInteractionManager().clearTileZoomCache(this);
        }
    }

    /**
     * Re-renders every series and then flushes, so content drawn during tiled zoom is replaced.
     */
    public void refreshAllContentAfterTiledZoom()
    {
        for (int i = 0; i < this.getSeries().getCount(); i++)
        {
            this.getSeries().inner[i].renderSeries(false);
        }

        this.flushInternal(false, false, true);
    }

    public void onContactMoved(Point position, boolean isPrimary)
    {
        this.getSeriesViewerInteractionManager().onContactMoved(this, position,
                isPrimary);
    }

    public boolean setSuppressCrosshairChange(boolean value)
    {
        this._suppressCrosshairChange = value;
        return value;
    }

    public boolean getSuppressCrosshairChange()
    {
        return this._suppressCrosshairChange;
    }

    public void onContactCompleted(Point point, boolean isTouch,
            boolean multitouch)
    {
        this.getSeriesViewerInteractionManager().onContactCompleted(this, point,
                isTouch, multitouch);
    }

    /**
     * Only a change to SyncChannel moves the viewer between sync channels. Other properties are
     * ignored here.
     */
    public void updateSyncSettings(Object sender, PropertyUpdatedEventArgs e)
    {
        if (StringHelper.areEqual(e.getPropertyName(), "SyncChannel"))
        {
            SyncManager.changeSyncChannel(this, (String) e.getOldValue(),
                    (String) e.getNewValue());
        }
    }

    /**
     * The chart and its property-updated handler are moved from the old link to the new one.
     * Removing first keeps the handler from staying on both links.
     */
    public void updateSyncLink(SyncLink oldLink, SyncLink newLink)
    {
        if (oldLink != null)
        {
            oldLink.removeChart(this);
            oldLink.setPropertyUpdated(
                    FunctionDelegate
                    .remove(oldLink.getPropertyUpdated(),
                            this.getPropertyUpdated()));
        }

        if (newLink != null)
        {
            newLink.addChart(this);
            newLink.setPropertyUpdated(
                    FunctionDelegate
                    .combine(newLink.getPropertyUpdated(),
                            this.getPropertyUpdated()));
        }

        // Series take getActualSyncLink rather than newLink, so they follow whatever link the
        // viewer resolves.
        IEnumerator__1<Series> en = this.getSeries().getEnumerator();
        while (en.moveNext())
        {
            Series series = en.getCurrent();
            series.setSyncLink(this.getActualSyncLink());
            series.setSeriesViewer(this);
        }
    }

    /**
     * Scrollbars get the crosshair in pixels via fromWorld, while the sync link gets it in world
     * coordinates.
     */
    public void crosshairNotify(Point crosshair)
    {
        if (this.getAreScrollbarsActive())
        {
            this.getScrollbarManager().onCrosshairMoved(
                    this.fromWorld(crosshair));
        }
        this.getActualSyncLink().crosshairNotify(this, crosshair);
    }

    /**
     * The zoom-pan manager is notified only when the window property is not being set.
     */
    public void windowNotify(Rect windowRect, boolean setWindowRectProp)
    {
        this.windowNotify(windowRect, setWindowRectProp, !setWindowRectProp);
    }

    /**
     * With setWindowRectProp false, the rect is only broadcast through the sync link along with
     * the notify flag. With it true, the rect is first adjusted for the axes that cannot zoom.
     */
    public void windowNotify(Rect windowRect, boolean setWindowRectProp,
            boolean notifyZoomPanManager)
    {
        if (!setWindowRectProp)
        {
            this.getActualSyncLink().windowNotify(this, windowRect,
                    notifyZoomPanManager);
        }
        else
        {
            // When neither axis can zoom, the window request is dropped and nothing is broadcast.
            if (this.isZoomingHorizontallyEnabled() == false
                    && this.isZoomingVerticallyEnabled() == false)
            {
                return;
            }
            Rect rect = windowRect;
            // An empty rect or one with any NaN part is forwarded unchanged, without the per-axis
            // reset.
            boolean validRect = !windowRect.getIsEmpty()
                    && !Double.isNaN(windowRect.getX())
                    && !Double.isNaN(windowRect.getY())
                    && !Double.isNaN(windowRect.getWidth())
                    && !Double.isNaN(windowRect.getHeight());

            // if horizontal zooming disabled, reset viewport.X to 0 and
            // viewport.Width to 1
            if (validRect && this.isZoomingHorizontallyEnabled() == false)
            {
                // For example, a window of (0.2,0.3,0.5,0.4) with horizontal zooming off becomes
                // (0,0.3,1,0.4).
                rect = new Rect(0, windowRect.getY(), 1,
                        windowRect.getHeight());
            }
            // if vertical zooming disabled, reset viewport.Y to 0 and
            // viewport.Height to 1
            if (validRect && this.isZoomingVerticallyEnabled() == false)
            {
                // Builds on rect rather than windowRect, so a horizontal reset made just above is
                // kept.
                rect = new Rect(rect.getX(), 0, rect.getWidth(), 1);
            }
            this.getActualSyncLink().windowNotify(this, rect);
        }
    }

}
