/*
 * Implements the platform view behind a series viewer chart model. It holds the rendering
 * contexts, the attached series and axes, and the overlay visuals drawn above the plot: crosshair
 * lines, drag rectangle, preview path, titles, scrollbars and zoom tiles. The constructor sets the
 * model, and onInit must follow, because it creates the overlay objects and scheduler that later
 * methods use without null checks. Layout is lazy: resize() and onTitlesChanged() only mark panels
 * dirty, and beforeContentRefresh() later runs determinePlotAreaSize. Overlay redraws are
 * coalesced through makeDirty(), the overlay scheduler and undirty()/render(), while
 * onContainerProvided wires event proxy input to the model.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * @hidden
 */
abstract class SeriesViewerView implements ISchedulableRender {

    /**
     * Builds the execution context from the Android Context of the chart object that the model
     * exposes as its external object. The cast assumes that object is an IgaDataChart; any other
     * type throws ClassCastException here.
     */
    public IExecutionContext createExecutionContext() {
        IgaDataChart dc = ((IgaDataChart) getModel().getExternalObject());
        Context ctx = dc.getContext();
        DroidExecutionContext dec = new DroidExecutionContext(ctx);
        return dec;
    }

    /**
     * The chart model this view draws for. It is stored once by the constructor through setModel
     * and read everywhere else through getModel().
     */
    private SeriesViewer _model;
    /**
     * Delegates to the view manager. onZoomPanInteractionEnding falls back to this when clamping
     * the model's pixel scaling ratio yields NaN.
     */
    public void initializeScalingRatio() {
        getViewManager().initializeScalingRatio();
    }

    public SeriesViewer setModel(SeriesViewer value) {
        _model = value;
        return value;
    }
    public SeriesViewer getModel() {
        return _model;
    }

    /**
     * Container width and height start at zero, so determinePlotAreaSize returns early until
     * onContainerResized reports a real size. The model must be stored first, because the calls
     * below and the view manager created here read it through getModel(). Both crosshair lines
     * start collapsed, and the crosshair point starts at NaN, NaN.
     */
    public SeriesViewerView(SeriesViewer model) {

        setContainerWidth(0d);
        setContainerHeight(0d);

        setModel(model);



        getModel().setCrosshairPoint(new Point(Double.NaN, Double.NaN));

        getModel().setWindowResponse(WindowResponse.IMMEDIATE);

        // The view manager is created here, after the model is set and before onInit runs, because
        // onInit hands getViewManager().getContainer() to the overlay scheduler.
        setViewManager(new SeriesViewerViewManager(this));

        Line hLine = new Line();
        hLine.setVisibility(Visibility.COLLAPSED);
        setHorizontalCrosshairLine(hLine);

        Line vLine = new Line();
        vLine.setVisibility(Visibility.COLLAPSED);
        setVerticalCrosshairLine(vLine);



    }
    /**
     * Must run after the constructor. It creates the preview path, drag rectangle, attached series
     * and axis collections, and the overlay scheduler. Methods such as makeDirty, attachSeries and
     * updateDragPath dereference these objects without null checks.
     */
    public void onInit(){
        // The crosshair visibility change sits between setting the model's ignore flag to true and
        // back to false, so the flag is false again once this returns. Keep the three calls in
        // this order.
        getModel().setIgnoreCrosshairVisibilityChange(true);
        getModel().setCrosshairVisibility(Visibility.COLLAPSED);
        getModel().setIgnoreCrosshairVisibilityChange(false);

        setPreviewPath(new Path());
        setDragPathRect(new Rectangle());
        getDragPathRect().setVisibility(Visibility.COLLAPSED);

        // Installs the default marker templates on the model; this needs the model already set.
        setDefaultMarkerTemplates();

        setAttachedSeries(new SeriesCollection());
        setAttachedAxes(new AxisCollection());

        // The overlay scheduler draws into the view manager's container, and this view registers
        // itself with it. The model's thumbnail scheduler is listed as a dependency of overlay
        // passes.
        setOverlayScheduler(new CanvasRenderScheduler());
        getOverlayScheduler().setContainer(getViewManager().getContainer());

        getOverlayScheduler().register(this);

        getOverlayScheduler().getDependsOn().add(getModel().getThumbnailCanvasRenderScheduler());

        // Both handlers are combined with whatever delegates the model already holds rather than
        // replacing them. Window rect changes and grid area rect changes both end in
        // updateOverviewPlusDetailRects.
        getModel().setWindowRectChanged(FunctionDelegate.combine(getModel().getWindowRectChanged()
                , new RectChangedEventHandler(this,"Lorvotor.Controls.SeriesViewerView.Model_WindowRectChanged")
        {

            public void invoke(Object sender, RectChangedEventArgs e){
                model_WindowRectChanged(sender, e);
            }

        }));
        getModel().setGridAreaRectChanged(FunctionDelegate.combine(getModel().getGridAreaRectChanged()
                , new RectChangedEventHandler(this,"Lorvotor.Controls.SeriesViewerView.Model_GridAreaRectChanged")
        {

            public void invoke(Object sender, RectChangedEventArgs e){
                model_GridAreaRectChanged(sender, e);
            }

        }));

        this.overviewPlusDetailPaneVisibilityChanged();
    }

    /**
     * Returns the first attached series, in collection order, whose interaction manager reports
     * the mouse over it. Returns null when the collection is empty or no series reports it.
     */
    public Series getCurrentSeriesOver() {
        for (int i = 0; i < getAttachedSeries().getCount(); i++) {
            if (getAttachedSeries().inner[i].getSeriesInteractionManager().getMouseIsOver()) {
                return getAttachedSeries().inner[i];
            }
        }
        return null;
    }

    private void initializeOPD(){
    }

    public CanvasRenderScheduler setOverlayScheduler(CanvasRenderScheduler value) {
        _overlayScheduler = value;
        return value;
    }
    public CanvasRenderScheduler getOverlayScheduler() {
        return _overlayScheduler;
    }
    private void model_WindowRectChanged(Object sender, RectChangedEventArgs e) {
        this.updateOverviewPlusDetailRects();
    }

    private void model_GridAreaRectChanged(Object sender, RectChangedEventArgs e) {
        this.updateOverviewPlusDetailRects();
    }

    /**
     * The surface is cleared at most once, just before the first series whose thumbnail is dirty
     * renders; if no series is dirty, nothing is cleared. Every series in the model's collection,
     * dirty or not, renders into the full 0, 0, width, height rectangle. Example: A clean, B
     * dirty, C dirty gives render A, clear, render B, render C.
     */
    public void getThumbnail(double thumbnailWidth, double thumbnailHeight, RenderSurface surface) {
        boolean clear = true;
        for(IEnumerator__1<Series> e = getModel().getSeries().getEnumerator(); e.moveNext(); ) {
            Series ser = e.getCurrent();
            if (clear && ser.getThumbnailDirty()) {
                clear = false;
                surface.getSurface().clearRectangle(0d, 0d, thumbnailWidth, thumbnailHeight);
            }
            ser.renderThumbnail(new Rect(0d, 0d, thumbnailWidth, thumbnailHeight), surface);
        }
    }

    public void setDefaultCursor() {
        getViewManager().setDefaultCursor();
    }
    public void setHandCursor() {
        getViewManager().setHandCursor();
    }
    /**
     * Walks the model's full series collection rather than the attached one, so every series the
     * model holds hides its tooltip.
     */
    public void hideTooltip() {
        for (int i = 0; i < getModel().getSeries().getCount(); i++) {
            getModel().getSeries().inner[i].getView().hideTooltip();
        }
    }

    /**
     * The local holder class gives the anonymous callback a mutable index, because a captured
     * local variable would have to be effectively final. A series missing from the attached
     * collection has indexOf below zero and is skipped without error. For a stacked series, each
     * sub-series is also detached from its viewer and removed. onSeriesRemoved runs last, so its
     * empty check sees the new count.
     */
    public void removeSeries(Series series) {
        class RemoveSeriesState {
            public int index;
        }
        final RemoveSeriesState state = new RemoveSeriesState();
        state.index = getAttachedSeries().indexOf(series);
        if (state.index >= 0)
        {
            getAttachedSeries().removeAt(state.index);
        }
        if (series.getIsStacked()) {
            series.forSubVisualSeries(new Func__2<Series, Boolean>() {
                public Boolean invoke(Series s) {
                    s.setSeriesViewer(null);
                    state.index = getAttachedSeries().indexOf(s);
                    if (state.index >= 0) {
                        getAttachedSeries().removeAt(state.index);
                    }
                    return true;
                } });
        }
        // Hit-test mode is recalculated after the removals, just as attachSeries recalculates it
        // after additions.
        getModel().recalculateResolvedHitTestMode();

        series.provideContext(null, null);

        onSeriesRemoved();
    }
    /**
     * Does nothing once the model is destroyed. When the last attached series is gone and both a
     * main context and a non-empty viewport exist, the plot area is wiped, since no series is left
     * to redraw it. In every non-destroyed case a main render is then scheduled.
     */
    public void onSeriesRemoved() {
        if (getModel().destroyed) {
            return;
        }
        if (getAttachedSeries().getCount() == 0) {
            if (getMainContext() != null) {
                if (getModel().getViewportRect() != null && !getModel().getViewportRect().getIsEmpty()) {
                    this.wipePlotArea();
                }
            }
        }
        getModel().getCanvasRenderScheduler().schedule(getMainContext(), getHitContext());
    }
    /**
     * Repeats the caller's guards: it returns early while series remain, without a main context,
     * or when the viewport is null or empty. It clears only the viewport rectangle of the main
     * context.
     */
    private void wipePlotArea() {
        if (this.getAttachedSeries().getCount() > 0)
        {
            return;
        }

        if (this.getMainContext() == null)
        {
            return;
        }


        if (this.getModel().getViewportRect() == null || this.getModel().getViewportRect().getIsEmpty())
        {
            return;
        }

        double pixelRatio = this.getModel().getActualPixelScalingRatio();

        // With a ratio other than 1, the context is saved and scaled so logical viewport
        // coordinates land on device pixels, then restored. Example: ratio 2 and viewport 10, 20,
        // 300, 200 clear device x 20 to 620 and y 40 to 440.
        boolean usingScalingRatio = 1d != pixelRatio;

        if (usingScalingRatio)
        {
            this.getMainContext().save();
            this.getMainContext().scale(pixelRatio, pixelRatio);
        }

        this.getMainContext().clearRectangle(this.getModel().getViewportRect()._left, this.getModel().getViewportRect()._top, this.getModel().getViewportRect()._width, this.getModel().getViewportRect()._height);

        if (usingScalingRatio)
        {
            this.getMainContext().restore();
        }
    }

    /**
     * Pushes the current plot area to the series as its new viewport before checking membership,
     * so the series gets the update even when it is not attached. The result only says whether it
     * is in the attached collection.
     */
    public boolean seriesAttached(Series s) {

        s.onViewportChanged(s.getView().getViewport(), _currentPlotArea);

        return getAttachedSeries().contains(s);

    }
    public void addLabelPanel(Axis axis) {
    }
    public void removeLabelPanel(Axis axis) {
    }
    protected SeriesCollection setAttachedSeries(SeriesCollection value) {
        _attachedSeries = value;
        return value;
    }
    protected SeriesCollection getAttachedSeries() {
        return _attachedSeries;
    }

    protected AxisCollection setAttachedAxes(AxisCollection value) {
        _attachedAxes = value;
        return value;
    }
    protected AxisCollection getAttachedAxes() {
        return _attachedAxes;
    }

    /**
     * Series and axes this view draws. The series list also holds the sub-series of stacked
     * series, added by attachSeries and removed by removeSeries.
     */
    private SeriesCollection _attachedSeries;
    private AxisCollection _attachedAxes;

    /**
     * When true, render() and renderOverride() skip clearing the overlay, and onContainerProvided
     * makes overlay passes depend on the model's main canvas scheduler.
     */
    private boolean __shouldMergeOverlayContext=false;
    public boolean setShouldMergeOverlayContext(boolean value) {
        __shouldMergeOverlayContext = value; return value;
    }
    public boolean getShouldMergeOverlayContext() {
        return __shouldMergeOverlayContext;
    }

    public boolean getRequiresBackground(){return false;}

    /**
     * Membership is idempotent: a series already present is not added again and hit-test mode is
     * not recalculated. Its contexts are still provided and panels invalidated on every call. The
     * sub-series of a stacked series are appended right after it. Before a container is provided,
     * the main and hit contexts passed here are still null.
     */
    public void attachSeries(Series series) {
        if (!getAttachedSeries().contains(series)) {
            getAttachedSeries().add(series);
            if (series.getIsStacked()) {
                series.forSubVisualSeries(new Func__2<Series, Boolean>() {
                    public Boolean invoke(Series s) {
                        getAttachedSeries().add(s);
                        return true;
                    } });
            }
            getModel().recalculateResolvedHitTestMode();
        }
        series.provideContext(this.getMainContext(), this.getHitContext());
        getModel().invalidatePanels();
    }
    /**
     * Removes the axis, clears its contexts and marks layout dirty through resize(). It then asks
     * the model to remove the data source named after the axis, passing true.
     */
    public void removeAxis(Axis axis) {
        int i = getAttachedAxes().indexOf(axis);
        getAttachedAxes().removeAt(i);
        axis.provideContext(null, null);
        this.resize();
        this.getModel().removeSpecificDataSource(axis.getName(), true);
    }
    /**
     * Adds the axis only once but always re-provides its contexts. resize() makes the next content
     * refresh re-run layout, including this axis' label panel.
     */
    public void attachAxis(Axis axis) {
        if (!getAttachedAxes().contains(axis)) {
            getAttachedAxes().add(axis);
        }
        axis.provideContext(this.getMainContext(), this.getHitContext());
        this.resize();
    }

    private SeriesViewerComponentsFromView _componentsFromView = new SeriesViewerComponentsFromView();
    public SeriesViewerComponentsFromView getComponentsFromView() {
        return _componentsFromView;
    }

    public void provideBackgroundContext(RenderingContext context) {
    }
    /**
     * Stores the new hit context and hands it, with the current main context, to every attached
     * series and axis, so all of them share the same pair of contexts.
     */
    public void propagateHitContext(RenderingContext context) {
        setHitContext(context);
        for (int i = 0; i < getAttachedSeries().getCount(); i++) {
            getAttachedSeries().inner[i].provideContext(getMainContext(), getHitContext());
        }
        for (int i = 0; i < getAttachedAxes().getCount(); i++) {
            getAttachedAxes().inner[i].provideContext(getMainContext(), getHitContext());
        }
    }
    public void cancelMouseInteractions() {
        hideDragPath();
        this.hideTooltip();
    }
    public void hideDragPath() {
        getDragPathRect().setVisibility(Visibility.COLLAPSED);
        this.makeDirty();
    }

    /**
     * Overlay rectangle that outlines a drag. It is created collapsed in onInit, positioned by
     * updateDragPath and drawn by renderOverride.
     */
    private Rectangle _dragPathRect;
    protected Rectangle setDragPathRect(Rectangle value) {
        _dragPathRect = value;
        return value;
    }
    protected Rectangle getDragPathRect() {
        return _dragPathRect;
    }

    /**
     * Overlay path built by updatePreviewPath from two rectangles. Its fill and opacity come from
     * onPreviewPathChanged.
     */
    private Path _previewPath;
    protected Path setPreviewPath(Path value) {
        _previewPath = value;
        return value;
    }
    protected Path getPreviewPath() {
        return _previewPath;
    }
    public void showDragPath() {
        getDragPathRect().setVisibility(Visibility.VISIBLE);
        this.makeDirty();
    }

    /**
     * r is relative to the viewport, so its corner is shifted by the viewport's top-left corner
     * into container coordinates. Example: viewport left 40, top 10 and r 5, 5, 100, 50 put the
     * rectangle at canvas left 45, top 15, 100 by 50. onPreviewPathChanged sets the stroke, then
     * the fill is set to null, leaving a 0.5-thick outline.
     */
    public void updateDragPath(Rect r) {
        getDragPathRect().setCanvasTop(r._top + getModel().getViewportRect()._top);
        getDragPathRect().setCanvasLeft(r._left + getModel().getViewportRect()._left);
        getDragPathRect().setWidth(r._width);
        getDragPathRect().setHeight(r._height);
        this.onPreviewPathChanged();
        getDragPathRect().setFill(null);
        getDragPathRect().setStrokeThickness(0.5d);
        this.makeDirty();
    }

    /**
     * The four arguments become X1, Y1, X2, Y2 in that order, whatever their names say: xWidth is
     * stored as the second x coordinate and yMax as the second y. updateHorizontalCrosshair maps
     * its arguments the same way.
     */
    public void updateVerticalCrosshair(double xPos, double yMin, double xWidth, double yMax) {
        getVerticalCrosshairLine().setX1(xPos);
        getVerticalCrosshairLine().setY1(yMin);
        getVerticalCrosshairLine().setX2(xWidth);
        getVerticalCrosshairLine().setY2(yMax);
        this.makeDirty();
    }

    /**
     * Crosshair lines are created collapsed in the constructor and passed to renderOverride on
     * every overlay pass; their visibility settings are what change between passes.
     */
    private Line _verticalCrosshairLine;
    protected Line setVerticalCrosshairLine(Line value) {
        _verticalCrosshairLine = value;
        return value;
    }
    protected Line getVerticalCrosshairLine() {
        return _verticalCrosshairLine;
    }

    private Line _horizontalCrosshairLine;
    protected Line setHorizontalCrosshairLine(Line value) {
        _horizontalCrosshairLine = value;
        return value;
    }
    protected Line getHorizontalCrosshairLine() {
        return _horizontalCrosshairLine;
    }

    public void showVerticalCrosshair() {
        getVerticalCrosshairLine().setVisibility(Visibility.VISIBLE);
        this.makeDirty();
    }

    /**
     * Only a real change from visible to collapsed dirties the overlay, so repeated hides schedule
     * no extra render.
     */
    public void hideVerticalCrosshair() {
        if (getVerticalCrosshairLine().getVisibility() == Visibility.VISIBLE) {
            getVerticalCrosshairLine().setVisibility(Visibility.COLLAPSED);
            this.makeDirty();
        }
    }

    public void updateHorizontalCrosshair(double xPos, double yMin, double xWidth, double yMax) {
        getHorizontalCrosshairLine().setX1(xPos);
        getHorizontalCrosshairLine().setY1(yMin);
        getHorizontalCrosshairLine().setX2(xWidth);
        getHorizontalCrosshairLine().setY2(yMax);
        this.makeDirty();
    }

    public void showHorizontalCrosshair() {
        getHorizontalCrosshairLine().setVisibility(Visibility.VISIBLE);
        this.makeDirty();
    }

    public void hideHorizontalCrosshair() {
        if (getHorizontalCrosshairLine().getVisibility() == Visibility.VISIBLE) {
            getHorizontalCrosshairLine().setVisibility(Visibility.COLLAPSED);
            makeDirty();
        }
    }

    public void hidePreviewPath() {
        getPreviewPath().setVisibility(Visibility.COLLAPSED);
        this.makeDirty();
    }
    /**
     * Traces r from top-left down to bottom-left, across to bottom-right, up to top-right and back
     * to the start. This is the reverse of toClockwisePath. The last segment repeats the start
     * point, even though the figure is also marked closed.
     */
    private PathFigureCollection toAntiClockwisePath(Rect r) {
        PathFigureCollection figures = new PathFigureCollection();
        PathFigure pathFigure = new PathFigure();
        pathFigure.setIsClosed(true);
        pathFigure.setStartPoint(new Point(r._left, r._top));
        pathFigure.getSegments().add(new LineSegment(new Point(r._left, r._bottom)));
        pathFigure.getSegments().add(new LineSegment(new Point(r._right, r._bottom)));
        pathFigure.getSegments().add(new LineSegment(new Point(r._right, r._top)));
        pathFigure.getSegments().add(new LineSegment(new Point(r._left, r._top)));
        figures.add(pathFigure);
        return figures;
    }

    private PathFigureCollection toClockwisePath(Rect r) {
        PathFigureCollection figures = new PathFigureCollection();
        PathFigure pathFigure = new PathFigure();
        pathFigure.setIsClosed(true);
        pathFigure.setStartPoint(new Point(r._left, r._top));
        pathFigure.getSegments().add(new LineSegment(new Point(r._right, r._top)));
        pathFigure.getSegments().add(new LineSegment(new Point(r._right, r._bottom)));
        pathFigure.getSegments().add(new LineSegment(new Point(r._left, r._bottom)));
        pathFigure.getSegments().add(new LineSegment(new Point(r._left, r._top)));
        figures.add(pathFigure);
        return figures;
    }

    /**
     * Groups two figures in one geometry: r traced clockwise, then viewportRect traced the
     * opposite way. viewportRect is used as it stands after its intersect call with r. Fill and
     * stroke are then reapplied from the model, and the overlay is dirtied.
     */
    public void updatePreviewPath(Rect r, Rect viewportRect) {
        viewportRect.intersect(r);
        PathGeometry g = new PathGeometry();
        g.setFigures(toClockwisePath(r));
        PathGeometry g2 = new PathGeometry();
        g2.setFigures(toAntiClockwisePath(viewportRect));
        GeometryGroup g3 = new GeometryGroup();
        g3.getChildren().add(g);
        g3.getChildren().add(g2);
        getPreviewPath().setData(g3);
        this.onPreviewPathChanged();
        makeDirty();
    }

    public void showPreviewPath() {
        getPreviewPath().setVisibility(Visibility.VISIBLE);
        makeDirty();
    }
    private boolean _useDeltaZoom;
    public boolean setUseDeltaZoom(boolean value) {
        _useDeltaZoom = value; return value;
    }
    public boolean getUseDeltaZoom() {
        return _useDeltaZoom;
    }

    /**
     * The choice depends only on the model's actual mobile mode: DRAG_PAN when it is true,
     * DRAG_ZOOM otherwise.
     */
    public InteractionState resolveDefaultInteraction(boolean isHorizontal) {

        if (getModel().getActualMobileMode())
        {

            return InteractionState.DRAG_PAN;

        }
        else
        {

            return InteractionState.DRAG_ZOOM;

        }
    }

    /**
     * Reads the full series collection of the given series' viewer, not this view's attached list.
     * Each stacked series is followed by its sub-series. Example: collection A, S, B, with S
     * stacked over s1 and s2, yields A, S, s1, s2, B. The series must have a viewer, since
     * getSeriesViewer() is dereferenced.
     */
    public static List__1<Series> getAllSeries(Series series) {
        class AllSeriesState {
            public List__1<Series> allSeries;
        }
        final AllSeriesState state = new AllSeriesState();
        SeriesCollection series2 = series.getSeriesViewer().getSeries();
        state.allSeries = new List__1<Series>(new TypeInfo(Series.class));

        for (int i = 0; i < series2.getCount(); i++) {
            state.allSeries.add(series2.inner[i]);

            if (series2.inner[i].getIsStacked()) {
                {
                    series2.inner[i].forSubVisualSeries(new Func__2<Series, Boolean>() {
                        public Boolean invoke(Series subSeries) {
                            state.allSeries.add(subSeries);
                            return true;
                        } });
                }
            }
        }
        return state.allSeries;
    }

    /**
     * The window rect uses unit coordinates, as the 0 and 1 bounds in shouldInteractForDirection
     * show, so 0, 0, 1, 1 is the full extent.
     */
    public void resetWindowRect() {
        this.getModel().setWindowRect(new Rect(0d, 0d, 1d, 1d));
    }

    /**
     * Zoom tiles currently drawn over the plot. The list stays null until the first
     * displayZoomTiles call; renderOverride and hideZoomTiles check for null before using it.
     */
    private List__1<ITileZoomTile> visibleTiles = null;
    /**
     * Does nothing until a container has supplied an event proxy.
     */
    public void onIsInteractionDisabledChanged() {
        if (getEventProxy() != null) {
            getEventProxy().setIsInteractionDisabled(getModel().getIsSurfaceInteractionDisabled());
        }
    }

    /**
     * Tracks whether the main plot content is showing, so hidePlotContent and showPlotContent act
     * only on a real change.
     */
    private boolean _plotContentShown = true;
    /**
     * Measuring needs the overlay context, so before a container is provided this returns 0 for
     * any text. As a side effect, fi stays set as the overlay context's font.
     */
    public double getDesiredTextWidth(TextBlock text, FontInfo fi) {
        if (text != null && getOverlayContext() != null) {
            getOverlayContext().setFontInfo(fi);
            return getOverlayContext().measureTextBlockWidth(text);
        }
        return 0d;
    }
    /**
     * The height depends only on the font, not on the characters in the text; a null text gives 0.
     */
    public double getDesiredTextHeight(String text, FontInfo fi) {
        if (text != null) {
            return FontUtil.getCurrentFontHeight(fi);
        }
        return 0d;
    }
    /**
     * Schedules the overlay directly instead of through makeDirty. The pass is therefore requested
     * even while the view is already marked dirty, and the dirty flag is left unchanged.
     */
    public void ensureScrollbarsRendered() {
        this.getOverlayScheduler().schedule(this.getOverlayContext(), null);
    }
    /**
     * Set by onContainerResized when either dimension differs, and cleared at the end of
     * determinePlotAreaSize. Label panels read it live through a callback.
     */
    private boolean _sizeChanged = false;
    /**
     * Scrollbar rectangles handed in by the ensure…ScrollbarAttached methods; renderOverride draws
     * them only while the model reports active scrollbars.
     */
    private Rectangle _hBar = null;
    private Rectangle _vBar = null;
    public double getSeriesViewerViewContainerWidth() {
        return this.getContainerWidth();
    }

    public double getSeriesViewerViewContainerHeight() {
        return this.getContainerHeight();
    }

    /**
     * Last size reported through onContainerResized. It is zero until then, which holds off layout
     * in determinePlotAreaSize.
     */
    private double _containerWidth;
    /**
     * @hidden
     */
    public double setContainerWidth(double value) {
    _containerWidth = value; return value; }
    /**
     * @hidden
     */
    public double getContainerWidth() { return _containerWidth; }
    private double _containerHeight;
    /**
     * @hidden
     */
    public double setContainerHeight(double value) {
        _containerHeight = value; return value; }
    /**
     * @hidden
     */
    public double getContainerHeight() { return _containerHeight; }

    public void notifyContainerResized() {
        this.getViewManager().notifyContainerResized();
    }
    /**
     * Compares each dimension before storing it, so any difference raises _sizeChanged, and the
     * model's onSizeChanged receives the old and new sizes. Example: 400x300 to 400x320 reports
     * 400x300 then 400x320. The flag stays raised until layout clears it, so repeated calls before
     * that report again. Titles are rebuilt, layout marked dirty and a main render scheduled on
     * every call.
     */
    public void onContainerResized(double containerWidth, double containerHeight) {
        double previousWidth = this.getContainerWidth();
        double previousHeight = this.getContainerHeight();

        if (this.getContainerWidth() != containerWidth) {
            this._sizeChanged = true;
        }
        this.setContainerWidth(containerWidth);

        if (this.getContainerHeight() != containerHeight) {
            this._sizeChanged = true;
        }
        this.setContainerHeight(containerHeight);

        if (this._sizeChanged) {
            Size oldSize = new Size(previousWidth, previousHeight);
            Size newSize = new Size(containerWidth, containerHeight);

            this.getModel().onSizeChanged(oldSize, newSize);
          
        }

        this.onTitlesChanged();

        this.resize();

        this.getModel().getCanvasRenderScheduler().schedule(this.getMainContext(), this.getHitContext());
    }
    public void ensureHorizontalScrollbarAttached(Rectangle bar) {
        this._hBar = bar;
    }

    public void ensureVerticalScrollbarAttached(Rectangle bar) {
        this._vBar = bar;
    }

    /**
     * True when layout must be recomputed. It starts true, is set by resize(), and is cleared by
     * determinePlotAreaSize once the container has a nonzero size.
     */
    private boolean _panelsDirty = true;
    public void ensurePanelsArranged() {
        this.resize();
    }
    /**
     * Only marks layout dirty and tells the content manager that work is pending. The actual
     * layout runs later, in beforeContentRefresh.
     */
    public void resize() {
        this._panelsDirty = true;
        this.getModel().getChartContentManager().makePending();
    }
    /**
     * Set during layout when any attached axis or series had a null or empty viewport;
     * beforeContentRefresh then forces the content manager.
     */
    private boolean _fromEmpty = false;
    /**
     * Mutable holder for the margins and final plot size that determinePlotAreaSize computes.
     */
    class PlotAreaState {
        public double leftMargin;
        public double topMargin;
        public Size finalSize;
    }
    /**
     * Cached subtitle band height. NaN means not yet computed, and onSubtitleChanged resets it to
     * NaN.
     */
    double _subTitleHeight = Double.NaN;
    /**
     * Computes the plot area in container coordinates and arranges axis label panels around it. It
     * resolves the four margins (NaN means unset), fills automatic margins, defaults the rest to
     * 0, pushes the top down by the title bands, lets LabelPanelArranger fit the panels,
     * optionally squares the area, then notifies the model, axes and series. A zero width or
     * height returns at once and leaves _panelsDirty set.
     */
    private void determinePlotAreaSize() {
        final PlotAreaState state = new PlotAreaState();

        if (this.getContainerWidth() == 0d || this.getContainerHeight() == 0d) {
            return;
        }

        // Both flags are cleared before the work starts, so any resize() raised during this pass
        // marks layout dirty again for the second check in beforeContentRefresh.
        this._panelsDirty = false;
        this._fromEmpty = false;

        // Title text blocks are rebuilt before the margin sums. onSubtitleChanged resets the
        // cached subtitle height, and getSubtitleContainerHeight below then recomputes it.
        if (this._titlesDirty) {
            this.onTitleChanged();
            this.onSubtitleChanged();
            this._titlesDirty = false;
            this.makeDirty();
        }

        double containerWidth = this.getContainerWidth();
        double containerHeight = this.getContainerHeight();

        state.leftMargin = this.getModel().getLeftMargin();
        double rightMargin = this.getModel().getRightMargin();
        double bottomMargin = this.getModel().getBottomMargin();
        state.topMargin = this.getModel().getTopMargin();
        double autoTopBottomMargins = this.getModel().getAutoMarginHeight();
        double autoLeftRightMargins = this.getModel().getAutoMarginWidth();


        // An unset automatic top and bottom margin falls back to half the current font height, for
        // example 8 for a 16-high font. An unset left and right one falls back to 0.
        if (Double.isNaN(autoTopBottomMargins)) {
            autoTopBottomMargins = this.getFontHeight() / 2d;
        }

        if (Double.isNaN(autoLeftRightMargins)) {
            autoLeftRightMargins = 0d;
        }

        boolean addAutoMargins = this.getModel().shouldAddAutoMargins();

        // Collects the label panel of each attached axis that has one. Each panel gets a callback
        // that reads _sizeChanged at call time, not its value now.
        List__1<AxisLabelPanelBase> panels = new List__1<AxisLabelPanelBase>(new TypeInfo(AxisLabelPanelBase.class));
        for(IEnumerator__1<Axis> it = this.getAttachedAxes().getEnumerator(); it.moveNext(); ) {
            Axis axis = it.getCurrent();
            if (axis.getLabelPanel() != null) {
                panels.add(axis.getLabelPanel());
                axis.getLabelPanel().setSeriesViewerSizeChanged(new Func__1<Boolean>() {
                    public Boolean invoke() {
                        return _sizeChanged;
                    }
                });
            }
        }

        // Only outside label locations whose axis label settings are absent or visible count
        // toward a side. Example: labels outside-left and outside-bottom, all margins unset,
        // automatic height NaN, font 16: the top margin becomes 8 and the right margin becomes the
        // automatic width, or 0. Left and bottom stay NaN here and become 0 below.
        if (addAutoMargins) {
            boolean hasAxisLabelsLeft = false;
            boolean hasAxisLabelsRight = false;
            boolean hasAxisLabelsTop = false;
            boolean hasAxisLabelsBottom = false;

            for(IEnumerator__1<AxisLabelPanelBase> it = panels.getEnumerator(); it.moveNext(); ) {
                AxisLabelPanelBase panel = it.getCurrent();
                if (LabelPanelArranger.resolveLabelLocation(panel) == AxisLabelsLocation.OUTSIDE_LEFT && (null == panel.getAxis().getLabelSettings() || panel.getAxis().getLabelSettings().getVisibility() == Visibility.VISIBLE)) {
                    hasAxisLabelsLeft = true;
                }

                if (LabelPanelArranger.resolveLabelLocation(panel) == AxisLabelsLocation.OUTSIDE_RIGHT && (null == panel.getAxis().getLabelSettings() || panel.getAxis().getLabelSettings().getVisibility() == Visibility.VISIBLE)) {
                    hasAxisLabelsRight = true;
                }

                if (LabelPanelArranger.resolveLabelLocation(panel) == AxisLabelsLocation.OUTSIDE_TOP && (null == panel.getAxis().getLabelSettings() || panel.getAxis().getLabelSettings().getVisibility() == Visibility.VISIBLE)) {
                    hasAxisLabelsTop = true;
                }

                if (LabelPanelArranger.resolveLabelLocation(panel) == AxisLabelsLocation.OUTSIDE_BOTTOM && (null == panel.getAxis().getLabelSettings() || panel.getAxis().getLabelSettings().getVisibility() == Visibility.VISIBLE)) {
                    hasAxisLabelsBottom = true;
                }
                // During this scan, each axis with label settings gets its actual location copied
                // from its requested location; this happens only when automatic margins are
                // enabled.
                if (panel.getAxis() != null) {
                    if (panel.getAxis().getLabelSettings() != null) {
                        panel.getAxis().getLabelSettings().setActualLocation(panel.getAxis().getLabelSettings().getLocation());
                    }
                }
            }

            // Unset margins on sides without outside labels get the automatic margin.
            if (hasAxisLabelsLeft || hasAxisLabelsRight) {
                if (!hasAxisLabelsTop) {
                    if (Double.isNaN(state.topMargin)) {
                        state.topMargin = autoTopBottomMargins;
                    }

                }

                if (!hasAxisLabelsBottom) {
                    if (Double.isNaN(bottomMargin)) {
                        bottomMargin = autoTopBottomMargins;
                    }

                }

            }

            if (hasAxisLabelsTop || hasAxisLabelsBottom) {
                if (!hasAxisLabelsLeft) {
                    if (Double.isNaN(state.leftMargin)) {
                        state.leftMargin = autoLeftRightMargins;
                    }

                }

                if (!hasAxisLabelsRight) {
                    if (Double.isNaN(rightMargin)) {
                        rightMargin = autoLeftRightMargins;
                    }
                }

            }

        }

        // Any margin still NaN becomes 0, so the sums below carry no NaN from the margins.
        if (Double.isNaN(state.topMargin)) {
            state.topMargin = 0d;
        }

        if (Double.isNaN(state.leftMargin)) {
            state.leftMargin = 0d;
        }

        if (Double.isNaN(rightMargin)) {
            rightMargin = 0d;
        }

        if (Double.isNaN(bottomMargin)) {
            bottomMargin = 0d;
        }

        // Title and subtitle bands sit above the plot, so their heights are added to the top
        // margin; for example 10 + 30 + 20 gives 60.
        double titleContainerHeight = getTitleContainerHeight();
        state.topMargin += titleContainerHeight;
        double subtitleContainerHeight = getSubtitleContainerHeight();
        state.topMargin += subtitleContainerHeight;

        // preparePanels receives what remains inside the margins. finalSize is that same size
        // clamped at 0. Example: a 400x300 container with top margin 60 and the other margins 0
        // gives 400x240; margins wider than the container give 0 rather than a negative width.
        Rect viewport = LabelPanelArranger.preparePanels(panels, new Rect(state.leftMargin, state.topMargin, containerWidth - (state.leftMargin + rightMargin), containerHeight - (state.topMargin + bottomMargin)));

        state.finalSize = new Size(Math.max(0d, containerWidth - (state.leftMargin + rightMargin)), Math.max(0d, containerHeight - (state.topMargin + bottomMargin)));

        // For a square plot, the longer side is trimmed to the shorter, and half of the difference
        // moves into the margin to centre it. Example: a viewport 400 wide and 240 high gets 80
        // added to the left margin and to its left edge, finalSize width reduced by 160, and width
        // 240.
        if (this.getModel().effectiveIsSquare() && viewport._width != viewport._height) {
            if (viewport._width < viewport._height) {
                state.topMargin = state.topMargin + (viewport._height - viewport._width) / 2d;
                viewport.setTop(viewport._top + (viewport._height - viewport._width) / 2d);
                state.finalSize.setHeight(state.finalSize.getHeight() - (viewport._height - viewport._width));
                viewport.setHeight(viewport._width);
            }
            else {
                state.leftMargin = state.leftMargin + (viewport._width - viewport._height) / 2d;
                viewport.setLeft(viewport._left + (viewport._width - viewport._height) / 2d);
                state.finalSize.setWidth(state.finalSize.getWidth() - (viewport._width - viewport._height));
                viewport.setWidth(viewport._height);
            }

        }

        // The stored top margin excludes the title bands: a top of 60 with title bands of 30 and
        // 20 stores 10.
        this._actualTopMargin = state.topMargin - (titleContainerHeight + subtitleContainerHeight);
        this._actualLeftMargin = state.leftMargin;
        this._actualRightMargin = rightMargin;
        this._actualBottomMargin = bottomMargin;

        this._currentPlotArea = viewport;

        // The outer and inner edges of the arrange state both start at the plot box edges computed
        // above.
        LabelPanelsArrangeState arrangeState = new LabelPanelsArrangeState();
        arrangeState.setLeft(state.leftMargin);
        arrangeState.setInsideLeft(state.leftMargin);
        arrangeState.setBottom(state.topMargin + state.finalSize.getHeight());
        arrangeState.setInsideBottom(state.topMargin + state.finalSize.getHeight());
        arrangeState.setRight(state.leftMargin + state.finalSize.getWidth());
        arrangeState.setInsideRight(state.leftMargin + state.finalSize.getWidth());
        arrangeState.setTop(state.topMargin);
        arrangeState.setInsideTop(state.topMargin);

        // A panel is touched only when its arranged rect differs from the stored one. Then its
        // axis gets a pending size change, the rect is stored, and the axis view is asked to
        // rearrange labels.
        LabelPanelArranger.arrangePanels(panels, arrangeState, this._currentPlotArea, new Action__2<AxisLabelPanelBase, Rect>() {
            public void invoke(AxisLabelPanelBase panel, Rect actualWindowRect) {
                if (!panel.getLabelViewport().equals(actualWindowRect)) {
                    if (panel.getAxis() != null) {
                        panel.getAxis().pendingSizeChange = true;
                    }

                    panel.setLabelViewport(actualWindowRect);
                    panel.getAxis().getView().labelNeedRearrange();
                }
            } });

        // The size-change flag lives until here so that label panel callbacks run during
        // arrangement still read it as true.
        if (this._sizeChanged) {
            this._sizeChanged = false;
        }

        // The model receives its previous viewport and the new plot area.
        this.getModel().processPlotAreaSizeChanged(this.getModel().getViewportRect(), this._currentPlotArea);



        // Axes, and series below, whose viewport already equals the new plot area are skipped
        // unless the view manager demands rect-change handling. That demand is reset at the end of
        // this pass, so it applies once.
        for(IEnumerator__1<Axis> it = this.getAttachedAxes().getEnumerator(); it.moveNext(); ) {
            Axis ax = it.getCurrent();
            if (ax.getViewportRect() == null || ax.getViewportRect().getIsEmpty()) {
                this._fromEmpty = true;
            }

            if(ax.getViewportRect().equals(this._currentPlotArea) && !this.getViewManager().mustHandleRectChanged()) {
                continue;
            }

            ax.handleRectChanged(ax.getViewportRect(), this._currentPlotArea);
        }

        for(IEnumerator__1<Series> it = this.getAttachedSeries().getEnumerator(); it.moveNext(); ) {
            Series s = it.getCurrent();
            if (s.getView().getViewport() == null || s.getView().getViewport().getIsEmpty()) {
                this._fromEmpty = true;
            }

            if(s.getView().getViewport().equals(this._currentPlotArea) && !this.getViewManager().mustHandleRectChanged()) {
                continue;
            }

            s.onViewportChanged(s.getView().getViewport(), this._currentPlotArea);
        }

        this.updateOPDSize();

        // Hands the final plot area to provideBackgroundViewport, a protected hook that subclasses
        // can override.
        this.provideBackgroundViewport(this._currentPlotArea);

        this.getViewManager().mustHandleRectChanged(false);

    }
    private void updateOPDSize() {
    }
    /**
     * Precedence: the model's title font, then the view manager's default title font, then the
     * model's general font. getSubtitleFont applies the same order to subtitle values.
     */
    public FontInfo getTitleFont() {
        FontInfo fontInfo = getModel().getFontInfo();
        FontInfo defaultTitleFontInfo = getDefaultTitleFont();
        if (getModel().getTitleFontInfo() != null) {
            fontInfo = getModel().getTitleFontInfo();
        }
        else if (defaultTitleFontInfo != null) {
            fontInfo = defaultTitleFontInfo;
        }
        return fontInfo;
    }
    public FontInfo getSubtitleFont() {
        FontInfo fontInfo = getModel().getFontInfo();
        FontInfo defaultSubtitleFontInfo = getDefaultSubtitleFont();
        if (getModel().getSubtitleFontInfo() != null) {
            fontInfo = getModel().getSubtitleFontInfo();
        }
        else if (defaultSubtitleFontInfo != null) {
            fontInfo = defaultSubtitleFontInfo;
        }
        return fontInfo;
    }
    /**
     * Same precedence as the fonts: the model's title color, then the default title brush, then
     * the model's general font brush.
     */
    private Brush getTitleBrush() {
        Brush fontBrush = getModel().getFontBrush();
        Brush defaultTitleBrush = getDefaultTitleBrush();
        if (getModel().getTitleTextColor() != null) {
            fontBrush = getModel().getTitleTextColor();
        }
        else if (defaultTitleBrush != null) {
            fontBrush = defaultTitleBrush;
        }
        return fontBrush;
    }
    private Brush getSubtitleBrush() {
        Brush fontBrush = getModel().getFontBrush();
        Brush defaultSubtitleBrush = getDefaultSubtitleBrush();
        if (getModel().getSubtitleTextColor() != null) {
            fontBrush = getModel().getSubtitleTextColor();
        }
        else if (defaultSubtitleBrush != null) {
            fontBrush = defaultSubtitleBrush;
        }
        return fontBrush;
    }
    /**
     * Non-zero only for a XamDataChart model with a title: the title font height plus the resolved
     * top and bottom title margins, for example 20 + 5 + 5 = 30. It is recomputed on every call,
     * unlike the subtitle height.
     */
    private double getTitleContainerHeight() {
        if (getModel().getTitle() != null && Caster.dynamicCast(getModel(), XamDataChart.class) != null) {
            double titleHeight = FontUtil.getCurrentFontHeight(getTitleFont());
            Thickness titleMargin = getTitleMargin();
            titleHeight = titleHeight + (titleMargin.getTop() + titleMargin.getBottom());
            return titleHeight;
        }
        return 0d;
    }
    /**
     * Same sum for the subtitle, but cached in _subTitleHeight until onSubtitleChanged resets it.
     * Subtitle font or margin changes therefore count only after that reset.
     */
    private double getSubtitleContainerHeight() {
        if (getModel().getSubtitle() != null && Caster.dynamicCast(getModel(), XamDataChart.class) != null) {
            if (!Double.isNaN(_subTitleHeight)) {
                return _subTitleHeight;
            }
            _subTitleHeight = FontUtil.getCurrentFontHeight(getSubtitleFont());
            Thickness subtitleMargin = getSubtitleMargin();
            _subTitleHeight = _subTitleHeight + (subtitleMargin.getTop() + subtitleMargin.getBottom());
            return _subTitleHeight;
        }
        return 0d;
    }
    /**
     * Each side takes the model's value unless it is NaN, in which case the view manager's default
     * for that side is used. Example: top NaN and left 12 give the default top with left 12.
     * getSubtitleMargin follows the same rule.
     */
    public Thickness getTitleMargin() {
        Thickness defaultThickness = getViewManager().getDefaultChartTitleMargin();
        double top = Double.isNaN(getModel().getTitleTopMargin()) ? defaultThickness.getTop() : getModel().getTitleTopMargin();
        double left = Double.isNaN(getModel().getTitleLeftMargin()) ? defaultThickness.getLeft() : getModel().getTitleLeftMargin();
        double right = Double.isNaN(getModel().getTitleRightMargin()) ? defaultThickness.getRight() : getModel().getTitleRightMargin();
        double bottom = Double.isNaN(getModel().getTitleBottomMargin()) ? defaultThickness.getBottom() : getModel().getTitleBottomMargin();
        return new Thickness(left, top, right, bottom);
    }
    public Thickness getSubtitleMargin() {
        Thickness defaultThickness = getViewManager().getDefaultChartSubTitleMargin();
        double top = Double.isNaN(getModel().getSubtitleTopMargin()) ? defaultThickness.getTop() : getModel().getSubtitleTopMargin();
        double left = Double.isNaN(getModel().getSubtitleLeftMargin()) ? defaultThickness.getLeft() : getModel().getSubtitleLeftMargin();
        double right = Double.isNaN(getModel().getSubtitleRightMargin()) ? defaultThickness.getRight() : getModel().getSubtitleRightMargin();
        double bottom = Double.isNaN(getModel().getSubtitleBottomMargin()) ? defaultThickness.getBottom() : getModel().getSubtitleBottomMargin();
        return new Thickness(left, top, right, bottom);
    }
    /**
     * True from makeDirty until undirty. While it is true, further makeDirty calls do not schedule
     * another pass.
     */
    private boolean _isDirty = false;
    public boolean setIsDirty(boolean value) {
        _isDirty = value; return value;
    }
    public boolean getIsDirty() {
        return _isDirty;
    }

    /**
     * Clears the flag before rendering, so a makeDirty raised during the render, as the
     * tile-clearing step does, schedules a fresh pass.
     */
    public void undirty(boolean killCycle) {
        _isDirty = false;
        this.render();
    }
    /**
     * Coalesces overlay redraws: several calls before the scheduled pass lead to one render.
     * Without an overlay context nothing happens and the flag stays false, so calls made before a
     * container is provided are dropped.
     */
    public void makeDirty() {
        if (!_isDirty && this.getOverlayContext() != null) {
            _isDirty = true;
            getOverlayScheduler().schedule(this.getOverlayContext(), null);
        }
    }
    public void plotAreaCaptureMouse() {
    }
    protected boolean _gradientsEnabled = false;

    /**
     * Area last drawn on the overlay, empty until the first render. render() clears it before each
     * redraw unless the overlay is merged.
     */
    private Rect _renderedRect = Rect.getEmpty();
    /**
     * The save and scale happen only when the overlay should render and the pixel ratio is not 1;
     * the restore after renderOverride checks the same two conditions. renderOverride is called
     * either way and tests shouldRender itself.
     */
    protected void render() {
        if (this.getOverlayContext() == null) {
            return;
        }

        if (this.getOverlayContext().getShouldRender()) {
            if (this.getModel().getActualPixelScalingRatio() != 1d) {
                this.getOverlayContext().save();
                this.getOverlayContext().scale(this.getModel().getActualPixelScalingRatio(), this.getModel().getActualPixelScalingRatio());
            }

            if (!_renderedRect.getIsEmpty() && !this.getShouldMergeOverlayContext()) {
                this.getOverlayContext().clearRectangle(_renderedRect._left, _renderedRect._top, _renderedRect._width, _renderedRect._height);
            }
        }

        this.renderOverride();




        if (this.getOverlayContext().getShouldRender() && this.getModel().getActualPixelScalingRatio() != 1d) {
            this.getOverlayContext().restore();
        }

    }
    /**
     * Lets the view manager correct its size to the stored container size before
     * preRenderOverride, a protected hook that subclasses can override, runs.
     */
    public void preRender() {
        this.getViewManager().ensureCorrectSize(this.getContainerWidth(), this.getContainerHeight());
        this.preRenderOverride();
    }
    protected void preRenderOverride() {
    }
    public void postRender() {
    }
    /**
     * Draw order: optional tile clip and clear, crosshair lines, preview path, drag rectangle,
     * title, subtitle, tiles, then scrollbars; later items paint over earlier ones.
     */
    protected void renderOverride() {
        if (this.getOverlayContext().getShouldRender()) {



            // The recorded area covers the whole container, so the next render() clears everything
            // this pass drew.
            _renderedRect = new Rect(0d, 0d, this.getContainerWidth(), this.getContainerHeight());


            // With zoom tiles visible, the main plot content is hidden and the overlay is clipped
            // to the viewport; it is also cleared unless merged. The matching restore happens
            // after the tiles are drawn, under the same condition.
            if (this.visibleTiles != null && this.visibleTiles.getCount() > 0) {
                this.hidePlotContent();
                this.getOverlayContext().save();
                this.getOverlayContext().setRectangleClip(this.getModel().getViewportRect());
                if (!this.getShouldMergeOverlayContext()) {
                    this.getOverlayContext().clearRectangle(this.getModel().getViewportRect()._left, this.getModel().getViewportRect()._top, this.getModel().getViewportRect()._width, this.getModel().getViewportRect()._height);
                }
            }
            this.getOverlayContext().renderLine(this.getHorizontalCrosshairLine());
            this.getOverlayContext().renderLine(this.getVerticalCrosshairLine());
            this.getOverlayContext().renderPath(this.getPreviewPath());
            this.getOverlayContext().renderRectangle(this.getDragPathRect());

            this.getOverlayContext().setFontInfo(this.getTitleFont());
            if (_titleText != null) {
                _titleText.setFill(this.getTitleBrush());
                this.getOverlayContext().renderTextBlock(_titleText);
            }
            this.getOverlayContext().setFontInfo(this.getSubtitleFont());
            if (_subTitleText != null) {
                _subTitleText.setFill(this.getSubtitleBrush());
                this.getOverlayContext().renderTextBlock(_subTitleText);
            }

            if (this.visibleTiles != null && this.visibleTiles.getCount() > 0) {
                this.getViewManager().renderTiles(this.visibleTiles);
                this.getOverlayContext().restore();
            }
            // Clearing tiles shows plot content again, empties both this view's tile list and the
            // interaction manager's, and dirties the overlay. Because undirty cleared the flag
            // before rendering, this schedules a fresh pass without tiles.
            if (this.getShouldClearTiles()) {
                this.showPlotContent();
                this.setShouldClearTiles(false);
                this.visibleTiles.clear();
                this.getModel().getSeriesViewerInteractionManager().clearVisibleTiles(this.getModel());
                this.makeDirty();
            }
            if (this.getModel().getAreScrollbarsActive()) {
                if (_vBar != null) {
                    this.getOverlayContext().renderRectangle(_vBar);
                }
                if (_hBar != null) {
                    this.getOverlayContext().renderRectangle(_hBar);
                }
            }
        }
    }
    /**
     * Set by hideZoomTiles; reset by displayZoomTiles and by the clearing step in renderOverride.
     */
    private boolean _shouldClearTiles;
    public boolean setShouldClearTiles(boolean value) {
        _shouldClearTiles = value; return value;
    }
    public boolean getShouldClearTiles() {
        return _shouldClearTiles;
    }

    public void deferCacheClear() {
        this.getViewManager().deferCacheClear();
    }

    public void cancelDeferredCacheClear() {
        this.getViewManager().cancelDeferredCacheClear();
    }

    /**
     * The view manager schedules the deferred end first, and the model is told afterwards;
     * cancelEndToTiledZoom follows the same order.
     */
    public void deferEndToTiledZoom(int interval) {
        this.getViewManager().deferEndToTiledZoom(interval);
        this.getModel().onDeferZoomPanEnd();
    }

    public void cancelEndToTiledZoom() {
        this.getViewManager().cancelEndToTiledZoom();
        this.getModel().onDeferredZoomPanEndCancelled();
    }

    /**
     * Input source obtained from the view manager in onContainerProvided. It is null before a
     * container is provided and after the container is removed.
     */
    private EventProxy _eventProxy;
    public EventProxy setEventProxy(EventProxy value) {
        _eventProxy = value; return value;
    }
    public EventProxy getEventProxy() {
        return _eventProxy;
    }
    public void onDetachedFromUI() {
        this.getViewManager().onDetachedFromUI();
    }
    public void onAttachedToUI() {
        this.getViewManager().onAttachedToUI();
    }

    public Rect getContainerRect() {
        return new Rect(0d, 0d, this.getContainerWidth(), this.getContainerHeight());
    }

    public Point getContainerOffsets() {
        return this.getViewManager().getContainerOffsets();
    }

    private Object _container;
    protected Object setContainer(Object value) {
        _container = value; return value;
    }
    protected Object getContainer() {
        return _container;
    }
    /**
     * Providing the same container again does nothing. A null container tears down: the event
     * proxy is destroyed, the view manager is told, then the four contexts, the proxy and the
     * container are cleared. A new container is stored and passed to the view manager, and the
     * contexts and proxy are read back from it after that call.
     */
    public void onContainerProvided(Object container) {
        if (container == this.getContainer())
            return;
        if (container == null) {
            if (this.getEventProxy() != null) this.getEventProxy().destroy();
            this.getViewManager().onContainerProvided(null);
            this.setBackgroundContext(null);
            this.setOverlayContext(null);
            this.setMainContext(null);
            this.setHitContext(null);
            this.setEventProxy(null);
            this.setContainer(null);

            return;
        }
        this.setContainer(container);
        // With a merged overlay, overlay passes depend on the model's main canvas scheduler; in
        // that mode render() also skips its overlay clear.
        if (this.getShouldMergeOverlayContext()) {
            this.getOverlayScheduler().getDependsOn().add(this.getModel().getCanvasRenderScheduler());
        }
        this.getViewManager().onContainerProvided(container);
        this.setBackgroundContext(this.getViewManager().getBackgroundContext());
        this.setOverlayContext(this.getViewManager().getOverlayContext());
        this.setMainContext(this.getViewManager().getMainContext());
        this.setHitContext(this.getViewManager().getHitContext());
        this.setEventProxy(this.getViewManager().getEventProxy());

        // Each handler below is combined with any delegate already on the proxy rather than
        // replacing it. Each forwards either to a protected hook on this view or straight to the
        // model.
        if(this.getEventProxy() != null) {
            this.getEventProxy().setViewport(this.getModel().getViewportRect());
            this.getEventProxy().setShouldInteract(new Func__2<Point, Boolean>(this
                    , "Lorvotor.Controls.SeriesViewerView.ShouldInteract")
            {
                public Boolean invoke(Point p){
                    return shouldInteract(p);
                }
            });
            // The handler reads the proxy's secondary-finger state when the contact completes, not
            // when the handler is registered.
            this.getEventProxy().setOnContactCompleted(FunctionDelegate.combine(this.getEventProxy().getOnContactCompleted()
                    , new ContactHandler() {
                        public void invoke(Point p, boolean fromWithin){
                            onContactCompleted(p, fromWithin, getEventProxy().getSecondaryFinger());
                        }

                    }));
            this.getEventProxy().setOnContactMoved(FunctionDelegate.combine(this.getEventProxy().getOnContactMoved()
                    , new ContactHandler(this,"Lorvotor.Controls.SeriesViewerView.OnContactMoved")
                    {
                        public void invoke(Point p, boolean withinPlot){
                            onContactMoved(p, withinPlot);
                        }

                    }));
            this.getEventProxy().setOnContactStarted(FunctionDelegate.combine(this.getEventProxy().getOnContactStarted()
                    , new ContactHandler(this,"Lorvotor.Controls.SeriesViewerView.OnContactStarted")
                    {
                        public void invoke(Point p, boolean fromWithinPlot){
                            onContactStarted(p, fromWithinPlot);
                        }

                    }));
            this.getEventProxy().setOnDragCompleted(FunctionDelegate.combine(this.getEventProxy().getOnDragCompleted()
                    , new TouchHandler(getModel(),"Lorvotor.Controls.SeriesViewer.OnDragCompleted")
                    {
                        public void invoke(Point p){
                            getModel().onDragCompleted(p);
                        }

                    }));
            // The fling handler returns the hook's answer, which is false while the model's
            // crosshairs are activated.
            this.getEventProxy().setOnFlingStarted(FunctionDelegate.combine(this.getEventProxy().getOnFlingStarted()
                    , new FlingGestureHandler(this,"Lorvotor.Controls.SeriesViewerView.EventProxy_OnFlingStarted")
                    {
                        public boolean invoke(Point position, double angle, double length){
                            return eventProxy_OnFlingStarted(position, angle, length);
                        }

                    }));
            this.getEventProxy().setOnDragDelta(FunctionDelegate.combine(this.getEventProxy().getOnDragDelta()
                    , new TouchHandler() {
                        public void invoke(Point p){
                            getModel().onDragDelta(p);
                        }

                    }));
            // Drag start is always reported to the model with true as its second argument.
            this.getEventProxy().setOnDragStarted(FunctionDelegate.combine(this.getEventProxy().getOnDragStarted()
                    , new TouchHandler() {
                        public void invoke(Point p){
                            getModel().onDragStarted(p, true);

                        }

                    }));
            this.getEventProxy().setOnKeyDown(FunctionDelegate.combine(this.getEventProxy().getOnKeyDown()
                    , new KeyHandler(getModel(),"Lorvotor.Controls.SeriesViewer.OnKeyDown")
                    {
                        public boolean invoke(Key k){
                            return getModel().onKeyDown(k);
                        }

                    }));
            this.getEventProxy().setOnMouseDown(FunctionDelegate.combine(this.getEventProxy().getOnMouseDown()
                    , new MouseHandler(this,"Lorvotor.Controls.SeriesViewerView.OnMouseDown")
                    {
                        public void invoke(Point p){
                            onMouseDown(p);
                        }

                    }));
            this.getEventProxy().setOnMouseLeave(FunctionDelegate.combine(this.getEventProxy().getOnMouseLeave()
                    , new TouchHandler(this,"Lorvotor.Controls.SeriesViewerView.OnMouseLeave")
                    {
                        public void invoke(Point p){
                            onMouseLeave(p);

                        }

                    }));
            this.getEventProxy().setOnMouseOver(FunctionDelegate.combine(this.getEventProxy().getOnMouseOver()
                    , new MouseOverHandler(this,"Lorvotor.Controls.SeriesViewerView.OnMouseOver")
                    {
                        public void invoke(Point p, boolean buttonPressed, boolean fromWithin){
                            onMouseOver(p, buttonPressed, fromWithin);
                        }

                    }));
            this.getEventProxy().setOnMouseUp(FunctionDelegate.combine(this.getEventProxy().getOnMouseUp()
                    , new MouseHandler(this,"Lorvotor.Controls.SeriesViewerView.OnMouseUp")
                    {
                        public void invoke(Point p){
                            onMouseUp(p);
                        }

                    }));
            this.getEventProxy().setOnMouseWheel(FunctionDelegate.combine(this.getEventProxy().getOnMouseWheel()
                    , new MouseWheelHandler(getModel(),"Lorvotor.Controls.SeriesViewer.OnMouseWheel")
                    {
                        public boolean invoke(Point point, double delta){
                            return getModel().onMouseWheel(point, delta);
                        }

                    }));

            // A proxy that supports non-isometric zoom gets zoom handlers that carry separate x
            // and y scales; otherwise only the pinch and gesture handlers are wired. The two
            // groups are never both registered.
            if (this.getEventProxy().getSupportsNonIsometricZoom())
            {
                this.getEventProxy().setOnZoomDelta(FunctionDelegate.combine(this.getEventProxy().getOnZoomDelta()
                        , new ZoomGestureHandler() {
                            public void invoke(Point p, double scaleX, double scaleY, double angle){
                                getModel().onZoomDelta(p, scaleX, scaleY, angle);
                            }

                        }));
                this.getEventProxy().setOnZoomStarted(FunctionDelegate.combine(this.getEventProxy().getOnZoomStarted()
                        , new ZoomGestureHandler() {
                            public void invoke(Point p, double scaleX, double scaleY, double angle){
                                getModel().onZoomStarted(p, scaleX, scaleY, angle);
                            }

                        }));
                // For a trackpad pinch, the model hears onTrackpadPinchCompleted before
                // onZoomCompleted.
                this.getEventProxy().setOnZoomCompleted(FunctionDelegate.combine(this.getEventProxy().getOnZoomCompleted()
                        , new ZoomGestureHandler() {
                            public void invoke(Point p, double scaleX, double scaleY, double angle){
                                if (getEventProxy().getIsTrackpadPinch()) {
                                    getModel().onTrackpadPinchCompleted();
                                }
                                getModel().onZoomCompleted(p, scaleX, scaleY, angle);
                            }

                        }));
            }
            else
            {
                // Only the second argument, named tapCount, reaches the model's pinch delta; the
                // point is not passed on.
                this.getEventProxy().setOnPinchDelta(FunctionDelegate.combine(this.getEventProxy().getOnPinchDelta()
                        , new GestureHandler() {
                            public void invoke(Point p, double tapCount){
                                getModel().onPinchDelta(tapCount);
                            }

                        }));
                this.getEventProxy().setOnPinchStarted(FunctionDelegate.combine(this.getEventProxy().getOnPinchStarted()
                        , new GestureHandler() {
                            public void invoke(Point p, double tapCount){
                                getModel().onPinchStarted(p);
                            }

                        }));
                this.getEventProxy().setOnGestureCompleted(FunctionDelegate.combine(this.getEventProxy().getOnGestureCompleted()
                        , new GestureHandler() {
                            public void invoke(Point p, double tapCount){
                                getModel().onGestureCompleted(p);
                            }

                        }));
            }

            this.getEventProxy().setOnDoubleTap(FunctionDelegate.combine(this.getEventProxy().getOnDoubleTap()
                    , new TouchHandler() {
                        public void invoke(Point p){
                            getModel().onDoubleTap(p);
                        }

                    }));
            this.getEventProxy().setOnHold(FunctionDelegate.combine(this.getEventProxy().getOnHold(),
                    new TouchHandler(this,"Lorvotor.Controls.SeriesViewerView.OnHold")
            {
                public void invoke(Point p){
                    onHold(p);
                }

            }));
        }
    }
    /**
     * Returns true only while the model's crosshairs are not activated.
     */
    boolean eventProxy_OnFlingStarted(Point position, double angle, double length) {
        return !getModel().getAreCrossHairsActivated();
    }
    protected void onContactMoved(Point position, boolean fromWithinPlot) {
        this.getModel().onContactMoved(position, fromWithinPlot);
    }

    protected void onContactStarted(Point position, boolean fromWithinPlot) {
        this.getModel().getSeriesViewerInteractionManager().onImmediateModeContactStarted(this.getModel(), position, fromWithinPlot);
    }

    protected void onHold(Point position) {
        this.getModel().onPlotAreaHold(position);
    }

    protected void onContactCompleted(Point position, boolean fromWithinPlot, boolean secondaryFinger) {
        this.getModel().onContactCompleted(position, fromWithinPlot, secondaryFinger);
    }
    protected boolean shouldInteract(Point position) {
        return this.getModel().getSeriesViewerInteractionManager().shouldInteract(this.getModel(), position);
    }
    /**
     * After the interaction manager handles the move, plot events are checked with a flag. The
     * flag is true while the model's interaction state is anything but NONE, or once a
     * manipulation has occurred.
     */
    public void onMouseOver(Point position, boolean leftDown, boolean withinPlotArea) {
        this.getModel().getSeriesViewerInteractionManager().onImmediateModeMouseOver(this.getModel(), this.getAttachedSeries(), this.getHitContext(), position, leftDown, withinPlotArea);
        this.getModel().checkPlotEvents(position, this.getModel().getState() != InteractionState.NONE || this.getModel().getManipulationOccurred());
    }
    protected void onMouseLeave(Point position) {
        this.getModel().getSeriesViewerInteractionManager().onImmediateModeMouseLeave(this.getModel(), position);
    }
    protected void onMouseDown(Point position) {
        this.getModel().getSeriesViewerInteractionManager().onImmediateModeMouseDown(this.getModel(), this.getEventProxy(), position);
    }
    protected void onMouseUp(Point position) {
        this.getModel().getSeriesViewerInteractionManager().onImmediateModeMouseUp(this.getModel(), this.getEventProxy(), position);
    }
    /**
     * Requires an event proxy, which exists only after a container has been provided.
     */
    public ModifierKeys getCurrentModifiers() {
        return this.getEventProxy().getCurrentModifiers();
    }
    public void checkInteractionCompleted(Point position) {
    }
    public void viewportChanged(Rect rect) {
        if (this.getEventProxy() != null) {
            this.getEventProxy().setViewport(this.getModel().getViewportRect());
        }
    }

    /**
     * The interaction manager is told first; while it runs, the model still holds the previous
     * actual mobile mode.
     */
    public void mobileModeChanged(boolean mobileMode) {
        this.getModel().getSeriesViewerInteractionManager().onMobileModeChanged(this.getModel(), mobileMode);
        this.getModel().setActualMobileMode(mobileMode);
    }

    public void actualMobileModeChanged(boolean mobileMode) {

        this.getModel().updateCrosshairVisibility();

        this.updateOverviewPlusDetailPaneVisibility();

    }

    protected void updateOverviewPlusDetailPaneVisibility() {
        this.getModel().updateOverviewPlusDetailPaneVisibility();
    }

    public void overviewPlusDetailPaneVisibilityChanged() {
    }
    public void updateOverviewPlusDetailRects() {
    }

    /**
     * The local holder class and the …55 locals only gather the arguments. The caller's ByRefParam
     * is copied into a fresh holder for the interaction manager, so the caller sees the hit data
     * context only through the copy-back below.
     */
    public Series getHitSeries(Point position, boolean verify, ByRefParam<DataContext> hitItemRef, boolean isFinger) {
        class HitSeriesState {
            public Point p;
            public boolean forceUpdate;
            public ByRefParam<DataContext> context;
            public boolean isFinger;
        }
        final HitSeriesState state = new HitSeriesState();
        state.p = position;
        state.forceUpdate = verify;
        state.context = hitItemRef;
        state.isFinger = isFinger;
        ISeriesViewerInteractionManager m = this.getModel().getSeriesViewerInteractionManager();

        SeriesViewer model55 = this.getModel();
        SeriesCollection attachedSeries55 = this.getAttachedSeries();
        RenderingContext hitContext55 = this.getHitContext();
        Point p55 = state.p;
        boolean forceUpdate55 = state.forceUpdate;
        ByRefParam<DataContext> context55 = new ByRefParam<DataContext>(state.context.value);
        boolean isFinger55 = state.isFinger;
        Series successfulResult55 =
        m.getHitSeries( model55,  attachedSeries55,  hitContext55,  p55,  forceUpdate55,  context55,  isFinger55);
        // Hand the hit data context back to the caller.
        state.context.value = context55.value;
        return successfulResult55;
    }
    private boolean _pointerEnabled;
    public boolean setPointerEnabled(boolean value) {
        _pointerEnabled = value; return value;
    }
    public boolean getPointerEnabled() {
        return _pointerEnabled;
    }

    private boolean _mSPointerEnabled;
    public boolean setMSPointerEnabled(boolean value) {
        _mSPointerEnabled = value; return value;
    }
    public boolean getMSPointerEnabled() {
        return _mSPointerEnabled;
    }

    /**
     * Contexts read from the view manager in onContainerProvided. Main and hit are handed to
     * series and axes; the overlay carries crosshairs, paths, titles, tiles and scrollbars. All
     * four are null without a container.
     */
    private RenderingContext _overlayContext;
    public RenderingContext setOverlayContext(RenderingContext value) {
        _overlayContext = value; return value;
    }
    public RenderingContext getOverlayContext() {
        return _overlayContext;
    }
    private RenderingContext _mainContext;
    public RenderingContext setMainContext(RenderingContext value) {
        _mainContext = value; return value;
    }
    public RenderingContext getMainContext() {
        return _mainContext;
    }
    private RenderingContext _backgroundContext;
    protected RenderingContext setBackgroundContext(RenderingContext value) {
        _backgroundContext = value; return value;
    }
    protected RenderingContext getBackgroundContext() {
        return _backgroundContext;
    }
    private RenderingContext _hitContext;
    public RenderingContext setHitContext(RenderingContext value) {
        _hitContext = value; return value;
    }
    public RenderingContext getHitContext() {
        return _hitContext;
    }
    /**
     * Scheduler for overlay passes, created in onInit; makeDirty, ensureScrollbarsRendered and
     * pixelScalingRatioChanged schedule it.
     */
    private CanvasRenderScheduler _overlayScheduler;
    private SeriesViewerViewManager _viewManager;
    public SeriesViewerViewManager setViewManager(SeriesViewerViewManager value) {
        _viewManager = value; return value;
    }
    public SeriesViewerViewManager getViewManager() {
        return _viewManager;
    }

    public void onPlotAreaBackgroundChanged(Brush newBackground) {
        this.getModel().getCanvasRenderScheduler().schedule(this.getMainContext(), this.getOverlayContext());
    }

    /**
     * @hidden
     */
    public void onPreviewPathChanged() {
        // Model values win when set. A null brush falls back to the view manager's black brush,
        // and a NaN opacity falls back to 0.1. Fill and opacity apply to the preview path, the
        // stroke to the drag rectangle.
        this.getPreviewPath().setFill(this.getModel().getPreviewPathFill() == null? this.getViewManager().getBlackBrush() : this.getModel().getPreviewPathFill());
        this.getPreviewPath().setOpacity(Double.isNaN(this.getModel().getPreviewPathOpacity()) ? 0.1d : this.getModel().getPreviewPathOpacity());
        this.getDragPathRect().setStroke(this.getModel().getPreviewPathStroke() == null ? this.getViewManager().getBlackBrush() : this.getModel().getPreviewPathStroke());
    }
    public void updateZoombars(Rect r) {
    }
    public Brush getDefaultVerticalAxisColor() {
        return getViewManager().getDefaultVerticalAxisColor();
    }

    public FontInfo getDefaultVerticalAxisFont() {
        return getViewManager().getDefaultVerticalAxisFont();
    }

    public Brush getDefaultHorizontalAxisColor() {
        return getViewManager().getDefaultHorizontalAxisColor();
    }

    public FontInfo getDefaultHorizontalAxisFont() {
        return getViewManager().getDefaultHorizontalAxisFont();
    }

    public FontInfo getDefaultTitleFont() {
        return getViewManager().getDefaultChartTitleFont();
    }

    public FontInfo getDefaultSubtitleFont() {
        return getViewManager().getDefaultChartSubTitleFont();
    }

    public Brush getDefaultTitleBrush() {
        return getViewManager().getDefaultChartTitleColor();
    }

    public Brush getDefaultSubtitleBrush() {
        return getViewManager().getDefaultChartSubTitleColor();
    }

    /**
     * Builds one template per marker shape and stores each on the model. Each renders through its
     * own MarkerTemplates method, and all share
     * MarkerTemplates.measureAsEightByEightConstantMarkerTemplate for measuring.
     */
    private void setDefaultMarkerTemplates() {
        {
            DataTemplate circleMarkerTemplate = new DataTemplate();

            circleMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderCircleMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderCircleMarkerTemplate(info);
                }

            });
            circleMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setCircleMarkerTemplate(circleMarkerTemplate);
        }
        {
            DataTemplate triangleMarkerTemplate = new DataTemplate();

            triangleMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderTriangleMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderTriangleMarkerTemplate(info);
                }

            });
            triangleMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setTriangleMarkerTemplate(triangleMarkerTemplate);
        }
        {
            DataTemplate pyramidMarkerTemplate = new DataTemplate();

            pyramidMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderPyramidMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderPyramidMarkerTemplate(info);
                }

            });
            pyramidMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setPyramidMarkerTemplate(pyramidMarkerTemplate);
        }
        {
            DataTemplate squareMarkerTemplate = new DataTemplate();

            squareMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderSquareMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderSquareMarkerTemplate(info);
                }

            });
            squareMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setSquareMarkerTemplate(squareMarkerTemplate);
        }
        {
            DataTemplate diamondMarkerTemplate = new DataTemplate();

            diamondMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderDiamondMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderDiamondMarkerTemplate(info);
                }

            });
            diamondMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setDiamondMarkerTemplate(diamondMarkerTemplate);
        }
        {
            DataTemplate pentagonMarkerTemplate = new DataTemplate();

            pentagonMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderPentagonMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderPentagonMarkerTemplate(info);
                }

            });
            pentagonMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setPentagonMarkerTemplate(pentagonMarkerTemplate);
        }
        {
            DataTemplate hexagonMarkerTemplate = new DataTemplate();

            hexagonMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderHexagonMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderHexagonMarkerTemplate(info);
                }

            });
            hexagonMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setHexagonMarkerTemplate(hexagonMarkerTemplate);
        }
        {
            DataTemplate tetragramMarkerTemplate = new DataTemplate();

            tetragramMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderTetragramMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderTetragramMarkerTemplate(info);
                }

            });
            tetragramMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setTetragramMarkerTemplate(tetragramMarkerTemplate);
        }
        {
            DataTemplate pentagramMarkerTemplate = new DataTemplate();

            pentagramMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderPentagramMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderPentagramMarkerTemplate(info);
                }

            });
            pentagramMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setPentagramMarkerTemplate(pentagramMarkerTemplate);
        }
        {
            DataTemplate hexagramMarkerTemplate = new DataTemplate();

            hexagramMarkerTemplate.setRender(new DataTemplateRenderHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.RenderHexagramMarkerTemplate")
            {
                public void invoke(DataTemplateRenderInfo info){
                    MarkerTemplates.renderHexagramMarkerTemplate(info);
                }

            });
            hexagramMarkerTemplate.setMeasure(new DataTemplateMeasureHandler(null,"Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate")
            {
                public void invoke(DataTemplateMeasureInfo info){
                    MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(info);
                }

            });
            getModel().setHexagramMarkerTemplate(hexagramMarkerTemplate);
        }
    }

    /**
     * Brushes are reset after the view manager updates its style. Panels are invalidated only when
     * the recomputed font height differs, for example 16 to 18, since layout uses half the font
     * height as an automatic margin.
     */
    public void styleUpdated() {
        this.getViewManager().styleUpdated();
        this.setDefaultBrushes();
        double oldHeight = this.getFontHeight();
        this.updateCurrentFontHeight();
        if (oldHeight != this.getFontHeight())
            this.getModel().invalidatePanels();
    }
    public void setDefaultBrushes() {
    }
    public void completeMouseCapture() {
    }
    public void createLayout() {
    }

    public void onTileZoomEnding() {
    }
    public void onTemplateProvided() {
    }
    /**
     * Height of the model's general font, refreshed by updateCurrentFontHeight;
     * determinePlotAreaSize halves it for the default automatic top and bottom margins.
     */
    private double _fontHeight;
    public double setFontHeight(double value) {
        _fontHeight = value; return value;
    }
    public double getFontHeight() {
        return _fontHeight;
    }
    public void updateCurrentFontHeight() {
        this.setFontHeight(FontUtil.getCurrentFontHeight(this.getModel().getFontInfo()));
    }
    public boolean isValid() {
        return true;
    }
    public void focusChart() {
    }
    public void goToDraggingVisualState() {
    }
    public void goToIdleState() {
    }
    public void goToPanningVisualState() {
    }
    /**
     * True only within 300 ms of the model's last zoom time, unless the model reports that the
     * zoom was long ago. Example: a zoom 120 ms ago gives true; one 450 ms ago gives false.
     */
    public boolean justZoomed() {
        if (this.getModel().getZoomLongAgo()) {
            return false;
        }
        Date lastZoomTime = this.getModel().getLastZoomTime().getTime();
        Date now = Calendar.getInstance().getTime();
        long timeElapsed = now.getTime() - lastZoomTime.getTime();
        int timeToRenderSlowly = 300;
        return timeElapsed < timeToRenderSlowly;
    }
    public void ensureCorrectSize() {
        this.getViewManager().ensureCorrectSize(this.getContainerWidth(), this.getContainerHeight());
    }
    public void isPagePanningAllowedChanged() {
        this.getViewManager().isPagePanningAllowedChanged(this.getModel().getIsPagePanningAllowed());
    }
    protected boolean _infoBoxVisible = false;
    public void hideInfoBox() {
        this.getViewManager().hideInfoBox();
    }
    public void showInfoBox() {
        this.getViewManager().showInfoBox();
    }
    public void updateInfoBoxXTranslation(double xPos) {
        this.getViewManager().updateInfoBoxXTranslation(xPos);
    }
    public void updateInfoBoxYTranslation(double yPos) {
        this.getViewManager().updateInfoBoxYTranslation(yPos);
    }
    public void clearInfoBox(boolean contract) {
        this.getViewManager().clearInfoBox();
    }
    public void addToInfoBox(Object content) {
        this.getViewManager().addToInfoBox(content);
    }
    /**
     * Undoes onZoomPanInteractionStarting. When an interaction ratio is set (not NaN), the actual
     * ratio returns to the clamped regular ratio; if clamping yields NaN, the view manager
     * initializes it instead. Anti-aliasing is re-enabled only when the model did not keep it on
     * during interaction.
     */
    public void onZoomPanInteractionEnding() {

        if (!Double.isNaN(this.getModel().getActualInteractionPixelScalingRatio()))
        {
            if (!Double.isNaN(DeviceUtils.clampPixelScalingRatio(this.getModel().getPixelScalingRatio())))
            {
                this.getModel().setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getModel().getPixelScalingRatio()));
            } else {
                this.initializeScalingRatio();
            }
        }

        if (!this.getModel().getIsAntiAliasingEnabledDuringInteraction())
        {
            this.getViewManager().enableAntiAliasingIfPossible();
        }
    }

    /**
     * While interacting, the actual pixel ratio switches to the clamped interaction ratio when
     * that is not NaN. Anti-aliasing is turned off unless the model keeps it on during
     * interaction.
     */
    public void onZoomPanInteractionStarting() {

        if (!Double.isNaN(DeviceUtils.clampPixelScalingRatio(this.getModel().getActualInteractionPixelScalingRatio())))
        {
            this.getModel().setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getModel().getActualInteractionPixelScalingRatio()));
        }

        if (!this.getModel().getIsAntiAliasingEnabledDuringInteraction())
        {
            this.getViewManager().disableAntiAliasingIfPossible();
        }
    }

    /**
     * Margins resolved by the last layout pass, with the top margin excluding the title bands;
     * they are zero before any layout.
     */
    private double _actualLeftMargin;
    private double _actualRightMargin;
    private double _actualTopMargin;
    private double _actualBottomMargin;
    /**
     * Text blocks built by onTitleChanged and onSubtitleChanged. They are null when there is no
     * title or the model is not a XamDataChart, and renderOverride skips them then.
     */
    private TextBlock _titleText = null;
    private TextBlock _subTitleText = null;
    /**
     * Plot area from the last layout pass, in container coordinates. It is empty until then, and
     * seriesAttached passes it to series.
     */
    private Rect _currentPlotArea = Rect.getEmpty();
    public double getActualLeftMargin() {
        return this._actualLeftMargin;
    }

    public double getActualRightMargin() {
        return this._actualRightMargin;
    }

    public double getActualTopMargin() {
        return this._actualTopMargin;
    }

    public double getActualBottomMargin() {
        return this._actualBottomMargin;
    }

    public void addTooltipToView(Object const2) {
        this.getViewManager().addTooltipToView(const2);
    }

    public void removeTooltipFromView(Object value) {
        this.getViewManager().removeTooltipFromView(value);
    }
    protected void provideBackgroundViewport(Rect viewportRect){
    }
    public TextBlock getTitleText() {
        return this._titleText;
    }
    public TextBlock getSubTitleText() {
        return this._subTitleText;
    }
    public Rect getContentArea() {
        return new Rect(0d, 0d, this.getContainerWidth(), this.getContainerHeight());
    }
    /**
     * Runs layout only when the panels are dirty. If that pass met an axis or series with an empty
     * viewport, the content manager is forced, and if the panels are dirty again afterwards,
     * layout runs a second time within this refresh. A zero-sized container keeps the flag set, so
     * both calls return early.
     */
    public void beforeContentRefresh() {
        if (this._panelsDirty) {
            this.determinePlotAreaSize();

            if (this._fromEmpty) {
                this.getModel().getChartContentManager().force();
            }
            if (this._panelsDirty) {
                this.determinePlotAreaSize();
            }
        }
    }
    public Thickness getDefaultVerticalAxisTitleMargin() {
        return this.getViewManager().getDefaultVerticalAxisTitleMargin();
    }
    public Thickness getDefaultHorizontalAxisTitleMargin() {
        return this.getViewManager().getDefaultHorizontalAxisTitleMargin();
    }
    /**
     * Only AUTO is resolved; other defaults pass through unchanged. Inside labels put the title
     * opposite them for an axis without a crossing axis, and on the same side for one with a
     * crossing axis. Outside-right gives RIGHT, and any other unmatched location gives LEFT.
     * Example: inside-left without a crossing axis gives RIGHT; with one it gives LEFT.
     */
    public AxisTitlePosition getDefaultVerticalAxisTitlePosition(Axis axis) {
        AxisTitlePosition element = this.getViewManager().getDefaultVerticalAxisTitlePosition();
        if (element == AxisTitlePosition.AUTO) {
            AxisLabelsLocation labelLocation = LabelPanelArranger.resolveLabelLocation(axis.getLabelPanel());
            if (axis.getCrossingAxis() == null) {
                if (labelLocation == AxisLabelsLocation.INSIDE_RIGHT) {
                    return AxisTitlePosition.LEFT;
                }
                else if (labelLocation == AxisLabelsLocation.INSIDE_LEFT) {
                    return AxisTitlePosition.RIGHT;
                }
            }
            else {
                if (labelLocation == AxisLabelsLocation.INSIDE_RIGHT) {
                    return AxisTitlePosition.RIGHT;
                }
                else if (labelLocation == AxisLabelsLocation.INSIDE_LEFT) {
                    return AxisTitlePosition.LEFT;
                }
            }
            if (labelLocation == AxisLabelsLocation.OUTSIDE_RIGHT) {
                return AxisTitlePosition.RIGHT;
            }
            return AxisTitlePosition.LEFT;
        }
        return element;
    }
    /**
     * Same rule turned sideways: inside-top gives BOTTOM without a crossing axis and TOP with one;
     * outside-top gives TOP, and any other unmatched location gives BOTTOM.
     */
    public AxisTitlePosition getDefaultHorizontalAxisTitlePosition(Axis axis) {
        AxisTitlePosition element = this.getViewManager().getDefaultHorizontalAxisTitlePosition();
        if (element == AxisTitlePosition.AUTO) {
            AxisLabelsLocation labelLocation = LabelPanelArranger.resolveLabelLocation(axis.getLabelPanel());
            if (axis.getCrossingAxis() == null) {
                if (labelLocation == AxisLabelsLocation.INSIDE_TOP) {
                    return AxisTitlePosition.BOTTOM;
                }
                else if (labelLocation == AxisLabelsLocation.INSIDE_BOTTOM) {
                    return AxisTitlePosition.TOP;
                }
            }
            else {
                if (labelLocation == AxisLabelsLocation.INSIDE_TOP) {
                    return AxisTitlePosition.TOP;
                }
                else if (labelLocation == AxisLabelsLocation.INSIDE_BOTTOM) {
                    return AxisTitlePosition.BOTTOM;
                }
            }
            if (labelLocation == AxisLabelsLocation.OUTSIDE_TOP) {
                return AxisTitlePosition.TOP;
            }
            return AxisTitlePosition.BOTTOM;
        }
        return element;
    }
    /**
     * Set once the model reports an alignment change and never cleared in this class. From then
     * on, the model's alignment replaces the view manager's default text alignment.
     */
    private boolean _hasUserSubtitleAlignment = false;
    private boolean _hasUserTitleAlignment = false;
    /**
     * Starts true so the first layout pass builds the title blocks; onTitlesChanged sets it again.
     */
    private boolean _titlesDirty = true;
    public void onTitlesChanged() {
        this._titlesDirty = true;
        this.resize();
        this.makeDirty();
    }

    class TitleState {
        public Thickness margin;
        public String title;
    }

    /**
     * Returns null for a null title. The block is measured with the given font, and its width is 0
     * without an overlay context. It is then placed by alignment within the container width.
     * Example: container 400, width 100, left margin 5, right margin 10: LEFT gives 5, RIGHT gives
     * max(290, 5) = 290, CENTER gives 200 − 50 + 5 − 10 = 145.
     */
    private TextBlock getTitle(String title, Thickness margin, FontInfo fontInfo, HorizontalAlignment alignment) {
        TitleState state = new TitleState();
        state.title = title;
        state.margin = margin;

        if (state.title == null) {
            return null;
        }

        TextBlock titleText = new TextBlock();
        titleText.setText(state.title);
        titleText.setCanvasTop(state.margin.getTop());

        double w = this.getDesiredTextWidth(titleText, fontInfo);


        titleText.setCanvasTop(state.margin.getTop());
        double h = this.getDesiredTextHeight(state.title, fontInfo);

        titleText.setActualWidth(w);
        titleText.setActualHeight(h);


        // RIGHT never places the text left of the left margin, which matters when the text is
        // wider than the space available.
        switch (alignment) {

            case LEFT:
                titleText.setCanvasLeft(state.margin.getLeft());
                break;
            case RIGHT:

                titleText.setCanvasLeft(Math.max(this.getContainerWidth() - state.margin.getRight() - w, state.margin.getLeft()));
                break;
            case CENTER:
            default:
                titleText.setCanvasLeft(this.getContainerWidth() / 2d - w / 2d + state.margin.getLeft() - state.margin.getRight());
                break;

        }

        return titleText;
    }
    public void onTitleChanged() {
        if (Caster.dynamicCast(this.getModel(), XamDataChart.class) != null) {
            this._titleText = this.getTitle(this.getModel().getTitle(), this.getTitleMargin(), this.getTitleFont(), this.getTitleAlignment());
        } else {
            this._titleText = null;
        }
    }
    /**
     * Resets the cached subtitle height and moves the new block down by the title band. Example: a
     * subtitle top margin of 4 under a 30-high title band gives canvas top 34.
     */
    public void onSubtitleChanged() {
        this._subTitleHeight = Double.NaN;
        if (Caster.dynamicCast(this.getModel(), XamDataChart.class) != null) {
            this._subTitleText = this.getTitle(this.getModel().getSubtitle(), this.getSubtitleMargin(), this.getSubtitleFont(), this.getSubtitleAlignment());
        } else {
            this._subTitleText = null;
        }
        if (this._subTitleText != null) {
            this._subTitleText.setCanvasTop(this._subTitleText.getCanvasTop() + this.getTitleContainerHeight());
        }
    }
    public void onSubtitleAlignmentChanged(Object sender, Object args) {
        this._hasUserSubtitleAlignment = true;
    }
    public void onTitleAlignmentChanged(Object sender, Object args) {
        this._hasUserTitleAlignment = true;
    }

    /**
     * Without a user alignment, the view manager's text-align string decides: exactly "left" or
     * "right" selects that side, and anything else, or null, gives CENTER. getSubtitleAlignment
     * does the same with subtitle values.
     */
    public HorizontalAlignment getTitleAlignment() {
        if (this._hasUserTitleAlignment) {
            return this.getModel().getTitleHorizontalAlignment();
        }

        HorizontalAlignment alignment = HorizontalAlignment.CENTER;
        String textAlign = this.getViewManager().getDefaultChartTitleTextAlign();
        if (textAlign != null) {
            switch (textAlign) {

                case "left":
                    alignment = HorizontalAlignment.LEFT;
                    break;
                case "right":
                    alignment = HorizontalAlignment.RIGHT;
                    break;
                case "center":
                default:
                    break;

            }
        }

        return alignment;
    }

    public HorizontalAlignment getSubtitleAlignment() {
        if (this._hasUserSubtitleAlignment) {
            return this.getModel().getSubtitleHorizontalAlignment();
        }

        HorizontalAlignment alignment = HorizontalAlignment.CENTER;
        String textAlign = this.getViewManager().getDefaultChartSubTitleTextAlign();
        if (textAlign != null) {
            switch (textAlign) {
                case "left":
                    alignment = HorizontalAlignment.LEFT;
                    break;
                case "right":
                    alignment = HorizontalAlignment.RIGHT;
                    break;
                case "center":
                default:
                    break;
            }
        }

        return alignment;
    }
    /**
     * The window rect is in unit coordinates, and a side can pan while the window has not reached
     * that edge. Example: window left 0.2, right 0.7, top 0, bottom 1. Delta −5, 0 gives true,
     * since the window can pan left. Delta 0, −5 gives false, because the top is already at 0 and
     * no other direction matches.
     */
    public boolean shouldInteractForDirection(Point delta) {
        Rect actualWindowRect = this.getModel().getActualWindowRect();

        boolean canPanUp = actualWindowRect._top > 0d;
        boolean canPanLeft = actualWindowRect._left > 0d;
        boolean canPanRight = actualWindowRect._right < 1d;
        boolean canPanDown = actualWindowRect._bottom < 1d;

        boolean deltaIsUp = delta.getY() < 0d;
        boolean deltaIsDown = delta.getY() > 0d;
        boolean deltaIsLeft = delta.getX() < 0d;
        boolean deltaIsRight = delta.getX() > 0d;

        if (canPanUp && deltaIsUp) {
            return true;
        }
        else if (canPanLeft && deltaIsLeft) {
            return true;
        }
        else if (canPanDown && deltaIsDown) {
            return true;
        }
        else if (deltaIsRight && canPanRight) {
            return true;
        }
        return false;
    }
    /**
     * Every surface is drawn at the pixel ratio, so after the view manager adapts, the main,
     * thumbnail, alternate-view and overlay schedulers are all scheduled again.
     */
    public void pixelScalingRatioChanged() {
        this.getViewManager().pixelScalingRatioChanged();
        this.getModel().getCanvasRenderScheduler().schedule(this.getMainContext(), this.getHitContext());
        this.getModel().getThumbnailCanvasRenderScheduler().schedule(this.getMainContext(), null);
        this.getModel().getAlternateViewRenderScheduler().schedule(this.getMainContext(), this.getHitContext());
        this.getOverlayScheduler().schedule(this.getOverlayContext(), null);
    }

    public void onActualHitTestModeChanged() {
        this.getViewManager().onActualHitTestModeChanged();
    }

    /**
     * Cancels any pending tile clear, then keeps only current tiles whose content is a key in the
     * given dictionary. The inner while removes runs of stale entries without advancing i, so none
     * is skipped. Example: [a, b, c] with only c's content kept removes a and b at index 0,
     * leaving [c]. New tiles are appended, and the overlay is dirtied.
     */
    public void displayZoomTiles(Dictionary__2<Object, ITileZoomTile> visibleTiles, List__1<ITileZoomTile> newTiles, double alpha) {
        this.setShouldClearTiles(false);
        if (this.visibleTiles == null) {
            this.visibleTiles = new List__1<ITileZoomTile>(new TypeInfo(ITileZoomTile.class));
        }
        for (int i = 0; i < this.visibleTiles.getCount(); i++) {
            while (i < this.visibleTiles.getCount() && !visibleTiles.containsKey(this.visibleTiles.inner[i].getContent())) {
                this.visibleTiles.removeAt(i);
            }
        }
        for (int i = 0; i < newTiles.getCount(); i++) {
            this.visibleTiles.add(newTiles.inner[i]);
        }
        this.makeDirty();
    }

    public Object acquireTileContent(Rect size, ITileZoomTile zt, int aggressiveCleanupStyle) {
        return this.getViewManager().acquireTileContent(size, zt, aggressiveCleanupStyle);
    }

    public void destroyAllTileContent() {
        this.getViewManager().destroyAllTileContent();
    }

    public void destroyTileContent(ITileZoomTile zt) {
        this.getViewManager().destroyTileContent(zt);
    }

    /**
     * The clearing itself happens in the next renderOverride; when no tile list exists yet there
     * is nothing to clear.
     */
    public void hideZoomTiles() {
        if (this.visibleTiles == null) return;
        this.setShouldClearTiles(true);
        this.makeDirty();
    }

    /**
     * Clears the main viewport and disables the main canvas scheduler, so the main canvas stays
     * blank while tiles show. showPlotContent re-enables the scheduler and schedules a main
     * render.
     */
    public void hidePlotContent() {
        if (!this._plotContentShown) {
            return;
        }
        this._plotContentShown = false;
        this.getMainContext().clearRectangle(this.getModel().getViewportRect()._left, this.getModel().getViewportRect()._top, this.getModel().getViewportRect()._width, this.getModel().getViewportRect()._height);
        this.getModel().getCanvasRenderScheduler().setIsDisabled(true);
    }

    public void showPlotContent() {
        if (this._plotContentShown) {
            return;
        }
        this._plotContentShown = true;
        this.getModel().getCanvasRenderScheduler().setIsDisabled(false);
        this.getModel().getCanvasRenderScheduler().schedule(this.getMainContext(), this.getHitContext());
    }

    /**
     * The model receives this container only while the view manager has none yet.
     */
    public void ensureContainerPropagated(Object container) {
        if (this.getViewManager().getContainer() == null) {
            this.getModel().provideContainer(container);
        }
    }

    public int getIndex() {
        return 10;
    }
}
