/*
 * Base polar series that reads each item's angle and radius from two double columns of the items
 * source and draws them as markers, plus an optional trend line, through PolarAxes.
 * renderSeriesOverride validates the inputs, caches the operating rectangles and axis info, and
 * hands the previous, current and transition frames to a SeriesRenderer. The constructor wires
 * that renderer to prepareFrame and renderFrame. A TransitionProgress change blends the transition
 * frame between the previous and current frames for animation. Hit testing resolves an item with
 * one of four search modes, and highlighting and style-override events feed the render manager
 * before markers are coloured.
 */
package com.lorvotor.mobile.controls;

/**
 * Subclasses decide line behaviour by overriding getIsLineOrSpline and
 * getSpecificHighlightingInfo. The base returns false and null, so the line search modes and
 * per-item series highlighting yield nothing until a subclass supplies them.
 */
abstract class PolarBase extends MarkerSeries {
    // Constants
    public static final String ActualItemSearchModePropertyName = "ActualItemSearchMode";

    /**
     * These name constants are also the case labels in propertyUpdatedOverride, so renaming one
     * means changing the matching case there too.
     */
    public static final String AngleAxisPropertyName = "AngleAxis";

    public static final String AngleColumnPropertyName = "AngleColumn";

    public static final String AngleMemberPathPropertyName = "AngleMemberPath";

    public static final String ClipSeriesToBoundsPropertyName = "ClipSeriesToBounds";

    public static final String IsCustomPolarMarkerStyleAllowedPropertyName = "IsCustomPolarMarkerStyleAllowed";

    public static final String IsCustomPolarStyleAllowedPropertyName = "IsCustomPolarStyleAllowed";

    public static final String ItemSearchModePropertyName = "ItemSearchMode";

    public static final String ItemSearchThresholdPropertyName = "ItemSearchThreshold";

    public static final String MaximumMarkersPropertyName = "MaximumMarkers";

    public static final String RadiusAxisPropertyName = "RadiusAxis";

    public static final String RadiusColumnPropertyName = "RadiusColumn";

    public static final String RadiusMemberPathPropertyName = "RadiusMemberPath";

    public static final String UseCartesianInterpolationPropertyName = "UseCartesianInterpolation";

    /**
     * Each static block below registers one dependency property owned by PolarBase. Its change
     * callback casts the owner to PolarBase and passes the property name and the old and new
     * values to raisePropertyChanged; propertyUpdatedOverride switches on those same names.
     */
    public static DependencyProperty angleMemberPathProperty;

    static {
        PolarBase.angleMemberPathProperty = DependencyProperty.register(PolarBase.AngleMemberPathPropertyName, String.class, PolarBase.class, new PropertyMetadata(new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.AngleMemberPathPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty radiusMemberPathProperty;

    static {
        PolarBase.radiusMemberPathProperty = DependencyProperty.register(PolarBase.RadiusMemberPathPropertyName, String.class, PolarBase.class, new PropertyMetadata(new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.RadiusMemberPathPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty angleAxisProperty;

    static {
        // Typed as NumericAngleAxis, and canUseAsAngleAxis accepts only targets castable to that
        // type. polarAxes is built only once both this axis and the radius axis are non-null.
        PolarBase.angleAxisProperty = DependencyProperty.register(PolarBase.AngleAxisPropertyName, NumericAngleAxis.class, PolarBase.class, new PropertyMetadata(null, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.AngleAxisPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty radiusAxisProperty;

    static {
        PolarBase.radiusAxisProperty = DependencyProperty.register(PolarBase.RadiusAxisPropertyName, NumericRadiusAxis.class, PolarBase.class, new PropertyMetadata(null, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.RadiusAxisPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty useCartesianInterpolationProperty;

    static {
        // Defaults to true. The value is copied onto the transition frame on each
        // TransitionProgress change and onto the trend line manager in prepareFrame.
        PolarBase.useCartesianInterpolationProperty = DependencyProperty.register(PolarBase.UseCartesianInterpolationPropertyName, Boolean.class, PolarBase.class, new PropertyMetadata(true, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.UseCartesianInterpolationPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty maximumMarkersProperty;

    static {
        // The default of 400 is the cap handed to winnowMarkers. prepareFrame builds per-item
        // cached points only when the item count is at or below it, so 400 items get cached points
        // and 401 do not.
        PolarBase.maximumMarkersProperty = DependencyProperty.register(PolarBase.MaximumMarkersPropertyName, Integer.class, PolarBase.class, new PropertyMetadata(400, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.MaximumMarkersPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLineTypeProperty;

    static {
        // Registered with a literal name rather than a constant. The literals "TrendLineType" and
        // "TrendLineBrush" must match the string cases in propertyUpdatedOverride.
        PolarBase.trendLineTypeProperty = DependencyProperty.register("TrendLineType", TrendLineType.class, PolarBase.class, new PropertyMetadata(TrendLineType.NONE, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLineType", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLineBrushProperty;

    static {
        PolarBase.trendLineBrushProperty = DependencyProperty.register("TrendLineBrush", Brush.class, PolarBase.class, new PropertyMetadata(null, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLineBrush", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty actualTrendLineBrushProperty;

    static {
        PolarBase.actualTrendLineBrushProperty = DependencyProperty.register("ActualTrendLineBrush", Brush.class, PolarBase.class, new PropertyMetadata(null, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("ActualTrendLineBrush", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLineThicknessProperty;

    static {
        // The 1.5 default passes through DeviceUtils.toPixelUnits, so the stored default is the
        // converted figure.
        PolarBase.trendLineThicknessProperty = DependencyProperty.register("TrendLineThickness", Double.class, PolarBase.class, new PropertyMetadata(DeviceUtils.toPixelUnits(1.5), new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLineThickness", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLineDashCapProperty;

    static {
        PolarBase.trendLineDashCapProperty = DependencyProperty.register("TrendLineDashCap", LineCapType.class, PolarBase.class, new PropertyMetadata(LineCapType.FLAT, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLineDashCap", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLineDashArrayProperty;

    static {
        PolarBase.trendLineDashArrayProperty = DependencyProperty.register("TrendLineDashArray", DoubleCollection.class, PolarBase.class, new PropertyMetadata(new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLineDashArray", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLinePeriodProperty;

    static {
        // The default period of 7 is passed straight to prepareLine as the trend line period.
        PolarBase.trendLinePeriodProperty = DependencyProperty.register("TrendLinePeriod", Integer.class, PolarBase.class, new PropertyMetadata(7, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLinePeriod", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty trendLineZIndexProperty;

    static {
        PolarBase.trendLineZIndexProperty = DependencyProperty.register("TrendLineZIndex", Integer.class, PolarBase.class, new PropertyMetadata(1, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged("TrendLineZIndex", ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty clipSeriesToBoundsProperty;

    static {
        // Defaults to false. A change re-renders the series and flags the thumbnail appearance as
        // changed.
        PolarBase.clipSeriesToBoundsProperty = DependencyProperty.register(PolarBase.ClipSeriesToBoundsPropertyName, Boolean.class, PolarBase.class, new PropertyMetadata(false, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.ClipSeriesToBoundsPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty itemSearchModeProperty;

    static {
        // Defaults to AUTO, which getResolvedItemSearchMode turns into a concrete mode. Only that
        // resolved value, kept in _actualItemSearchMode, drives getExactItemIndex.
        PolarBase.itemSearchModeProperty = DependencyProperty.register(PolarBase.ItemSearchModePropertyName, ScatterItemSearchMode.class, PolarBase.class, new PropertyMetadata(ScatterItemSearchMode.AUTO, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase)obj).raisePropertyChanged(PolarBase.ItemSearchModePropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty itemSearchThresholdProperty;

    static {
        // With the default of 10000, the closest-point and line searches return -1 when the items
        // source holds more items than this. The closest-visible-point search returns -1 when more
        // markers than this are active.
        PolarBase.itemSearchThresholdProperty = DependencyProperty.register(PolarBase.ItemSearchThresholdPropertyName, Integer.class, PolarBase.class, new PropertyMetadata(10000, new PropertyChangedCallback() {
            public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) {
                ((PolarBase) obj).raisePropertyChanged(PolarBase.ItemSearchThresholdPropertyName, ob.getOldValue(), ob.getNewValue());
            }
        }));
    }

    public static DependencyProperty isCustomPolarStyleAllowedProperty;
    static {
        // Defaults to false, matching the starting value of _actualIsCustomPolarStyleAllowed,
        // which is refreshed only when this property changes.
        PolarBase.isCustomPolarStyleAllowedProperty = DependencyProperty.register(PolarBase.IsCustomPolarStyleAllowedPropertyName, Boolean.class, PolarBase.class, new PropertyMetadata(false, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase) obj).raisePropertyChanged(PolarBase.IsCustomPolarStyleAllowedPropertyName, ob.getOldValue(), ob.getNewValue()); } }));
    }
    public static DependencyProperty isCustomPolarMarkerStyleAllowedProperty;
    static {
        // Defaults to false, matching the starting value of
        // _actualIsCustomPolarMarkerStyleAllowed, which is refreshed only in this property's
        // change case.
        PolarBase.isCustomPolarMarkerStyleAllowedProperty = DependencyProperty.register(PolarBase.IsCustomPolarMarkerStyleAllowedPropertyName, Boolean.class, PolarBase.class, new PropertyMetadata(false, new PropertyChangedCallback() { public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs ob) { ((PolarBase) obj).raisePropertyChanged(PolarBase.IsCustomPolarMarkerStyleAllowedPropertyName, ob.getOldValue(), ob.getNewValue());
        } }));
    }
    // Fields
    private boolean _actualIsCustomPolarMarkerStyleAllowed;

    /**
     * Resolved copy of IsCustomPolarStyleAllowed, read by raiseAssigningPolarStyles and
     * shouldOverridePolarStyle. Subclasses can change how it is resolved through
     * resolveIsCustomPolarStyleAllowed.
     */
    private boolean _actualIsCustomPolarStyleAllowed;

    /**
     * Created on first use by renderAlternateView, then reused on every later call whatever the
     * view name.
     */
    private PolarFrame _alternateFrame;

    /**
     * Angle values per item, registered on the items source from AngleMemberPath. It is null until
     * a source arrives, and validateSeries refuses to render while it is null or empty.
     */
    private IFastItemColumn__1<Double> _angleColumn;

    /**
     * Snapshot of axis flags and extent scales, rebuilt before each render, prepare or transition
     * step. retransformPoint and getSeriesValuePosition read the axis settings from here rather
     * than from the axes.
     */
    private PolarAxisInfoCache _axisInfoCache;

    private Point[] _locations;

    /**
     * Frame currently being prepared. doGetScaledPoints writes screen positions into its
     * transformed list, so getMarkerLocations needs prepareFrame to have set it first.
     */
    private PolarFrame _operatingFrame;

    /**
     * Viewport and window read by retransformPoint and doGetScaledPoints. They are set by
     * renderSeriesOverride, prepareFrame and the TransitionProgress case, so they always describe
     * the most recent of those calls.
     */
    private Rect _operatingViewportRect;

    private Rect _operatingWindowRect;

    /**
     * Set from onViewCreated. Most methods dereference it without a null check, so they rely on
     * the view having been created first.
     */
    private PolarBaseView _polarView;

    /**
     * Last result of getHighlightingInfo, passed back as oldhi so that an unchanged index range
     * returns the same object.
     */
    private HighlightingInfo _prevHighlightingInfo;

    private HighlightingInfo _prevMarkerHighlightingInfo;

    /**
     * Radius counterpart of the angle column; item i of both columns forms one polar point.
     */
    private IFastItemColumn__1<Double> _radiusColumn;

    private SeriesRenderer__2<PolarFrame,PolarBaseView> _seriesRenderer;

    /**
     * Frame drawn by renderThumbnail, replaced with a fresh frame each time the thumbnail is
     * prepared again.
     */
    private PolarFrame _thumbnailFrame;

    /**
     * Built from both axes only in the two axis change cases. It stays null until both are set,
     * and validateSeries refuses to render while it is null.
     */
    public PolarAxes polarAxes;

    /**
     * The renderer receives all three frames by reference and may swap them, so
     * renderSeriesOverride stores back whatever comes out. Hit testing reads transitionFrame while
     * an animation runs and currentFrame otherwise.
     */
    public PolarFrame previousFrame;

    public PolarFrame transitionFrame;

    public PolarFrame currentFrame;

    /**
     * Set by ensureCachedArrays to the active frame's own transformed list; the list is shared
     * with the frame, not copied.
     */
    private List__1<Point> _transformedPoints;

    /**
     * Public handler, invoked only when it is set and the matching actual allowed flag is true.
     */
    public AssigningPolarStyleEventHandler assigningPolarStyle;

    public AssigningPolarMarkerStyleEventHandler assigningPolarMarkerStyle;

    /**
     * Holds the style override event args and applies marker appearance. It is created once in the
     * constructor and reused for every render.
     */
    protected PolarSeriesRenderManager renderManager;

    // Methods
    @Override
    protected SeriesView createView() {
        return new PolarBaseView(this);
    }

    @Override
    public void onViewCreated(final SeriesView view) {
        // The base hook runs first. The cast assumes createView produced the view, which it does
        // here by returning a PolarBaseView.
        super.onViewCreated(view);
        this.setPolarView((PolarBaseView) view);
    }

    public PolarBaseView setPolarView(final PolarBaseView value) {
        _polarView = value;
        return value;
    }

    public PolarBaseView getPolarView() {
        return _polarView;
    }

    /**
     * Sets both axis properties to null after the base clearing. The axis cases in
     * propertyUpdatedOverride then deregister this series from each old axis.
     */
    public void clearAxes() {
        super.clearAxes();
        this.setAngleAxis(null);
        this.setRadiusAxis(null);
    }

    /**
     * Fills points with one entry per visible marker inside the viewport, using its angle as X and
     * its radius as Y. Returns false when the series has no markers, otherwise true even if
     * nothing was added.
     */
    public boolean getVisiblePointsOfInterest(final List__1<SeriesPointOfInterest> points, boolean includeAll, boolean useClipping, int maximumPoints) {
        // The anonymous Action below may capture only effectively final locals, so the values it
        // changes live in this state object.
        final VisiblePointsOfInterestState state = new VisiblePointsOfInterestState();
        state.points = points;
        if (!this.getHasMarkers()) {
            return false;
        }
        final NumericAngleAxis angleAxis = this.getAngleAxis();
        final ScalerParams hs = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(), angleAxis.getIsInverted());
        hs.effectiveViewportRect = this.getEffectiveViewport(this.getView());
        final NumericRadiusAxis radiusAxis = this.getRadiusAxis();
        final ScalerParams vs = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(), radiusAxis.getIsInverted());
        vs.effectiveViewportRect = this.getEffectiveViewport(this.getView());
        // The list is cleared only after the marker check, so a false return leaves the caller's
        // list as it was.
        state.points.clear();
        this.getMarkerView().doToAllMarkers(new Action__1<Marker>() {public void invoke(final Marker m) {if (m.getVisibility() == Visibility.VISIBLE) {state.p = new SeriesPointOfInterest();
                state.xPos = m.getCanvasLeft();
                state.yPos = m.getCanvasTop();
                // Bounds are inclusive: a marker exactly on a viewport edge is kept, and one past
                // it is skipped.
                if (state.xPos < PolarBase.this.getViewport()._left || state.xPos > PolarBase.this.getViewport()._right || state.yPos < PolarBase.this.getViewport()._top || state.yPos > PolarBase.this.getViewport()._bottom) {
                    return;
                }
                state.ang = 0.0;
                state.rad = 0.0;
                ByRefParam<Double> angParam = new ByRefParam<Double>(state.ang);
                ByRefParam<Double> radParam = new ByRefParam<Double>(state.rad);
                // Inverts the polar projection, turning the marker's canvas position back into
                // angle and radius through the view's window and viewport. The results come back
                // through the by-ref holders.
                PolarBase.this.polarAxes.getUnscaledValues(state.xPos, state.yPos, PolarBase.this.getView().getWindowRect(), PolarBase.this.getView().getViewport(), angParam, radParam);
                state.ang = angParam.value;
                state.rad = radParam.value;
                state.p.setXValue(state.ang);
                state.p.setYValue(state.rad);
                // The cast assumes the marker's content is a DataContext.
                state.p.setDataContext((DataContext) m.getContent());
                state.points.add(state.p); } } });
        return true;
    }

    public PolarBase() {
        this.previousFrame = new PolarFrame();
        this.transitionFrame = new PolarFrame();
        this.currentFrame = new PolarFrame();
        this._transformedPoints = null;
        // Pre-seeded here so the call below raises an ActualItemSearchMode change only if the
        // resolved mode differs from CLOSEST_VISIBLE_POINT.
        this._actualItemSearchMode = ScatterItemSearchMode.CLOSEST_VISIBLE_POINT;
        this.assigningPolarStyle = null;
        this.assigningPolarMarkerStyle = null;
        this.renderManager = new PolarSeriesRenderManager();
        this.setActualItemSearchMode(this.getResolvedItemSearchMode());
        this.setThumbnailFrame(new PolarFrame());
        // All three frames map points through retransformPoint. That relies on polarAxes, the axis
        // info cache and the operating rectangles being set before a frame calls it.
        this.transitionFrame.setRetransform(new Func__2<Point,Point>(this, "Lorvotor.Controls.Charts.PolarBase.RetransformPoint") { public Point invoke(final Point point) { return PolarBase.this.retransformPoint(point); } });
        this.previousFrame.setRetransform(new Func__2<Point,Point>(this, "Lorvotor.Controls.Charts.PolarBase.RetransformPoint") { public Point invoke(final Point point) { return PolarBase.this.retransformPoint(point); } });
        this.currentFrame.setRetransform(new Func__2<Point,Point>(this, "Lorvotor.Controls.Charts.PolarBase.RetransformPoint") { public Point invoke(final Point point) { return PolarBase.this.retransformPoint(point); } });
        // The renderer gets prepareFrame to build a frame and renderFrame to draw it. It also gets
        // animationActive and startAnimation to drive transitions, and checkFlush to flush pending
        // animator work.
        this.setSeriesRenderer(new SeriesRenderer__2<PolarFrame,PolarBaseView>(new TypeInfo(PolarFrame.class), new TypeInfo(PolarBaseView.class), new Action__2<PolarFrame,PolarBaseView>(this, "Lorvotor.Controls.Charts.PolarBase.PrepareFrame") { public void invoke(final PolarFrame frame, final PolarBaseView arg) { PolarBase.this.prepareFrame(frame, arg); } }, new Action__2<PolarFrame,PolarBaseView>(this, "Lorvotor.Controls.Charts.PolarBase.RenderFrame") { public void invoke(final PolarFrame frame, final PolarBaseView arg) { PolarBase.this.renderFrame(frame, arg); } }, new Func__1<Boolean>(this, "Lorvotor.Controls.Charts.Series.AnimationActive") { public Boolean invoke() { return PolarBase.this.animationActive(); } }, new Action(this, "Lorvotor.Controls.Charts.Series.StartAnimation") { public void invoke() { PolarBase.this.startAnimation(); } }, new Action(this, "Lorvotor.Controls.Charts.PolarBase.CheckFlush") { public void invoke() { PolarBase.this.checkFlush(); } }));
    }

    private void checkFlush() {
        // Flushes only when the animator reports pending work, so repeated calls cost nothing.
        if (this.getAnimator().getNeedsFlush()) {
            this.getAnimator().flush();
        }
    }

    private void doGetScaledPoints() {
        // Projects every item's angle and radius into _operatingFrame's transformed list, using
        // cosine for X and sine for Y. The item index handed to each function is ignored. It uses
        // the operating rectangles, so those must belong to the same pass as the frame.
        this.polarAxes.getScaledPoints(_operatingFrame.getTransformed(), this.getAngleColumn(), this.getRadiusColumn(), _operatingWindowRect, _operatingViewportRect, new Func__3<Integer,Double,Double>() {public Double invoke(final Integer index, final Double value) { return Math.cos(value); }
            }, new Func__3<Integer,Double,Double>() {public Double invoke(final Integer index, final Double value) {
                return Math.sin(value);
            } }, true);
    }

    private Point[] setLocations(final Point[] value) {
        _locations = value;
        return value;
    }

    private Point[] getLocations() {
        return _locations;
    }

    public PolarAxisInfoCache setAxisInfoCache(final PolarAxisInfoCache value) {
        _axisInfoCache = value;
        return value;
    }

    public PolarAxisInfoCache getAxisInfoCache() {
        return _axisInfoCache;
    }

    public SeriesRenderer__2<PolarFrame,PolarBaseView> setSeriesRenderer(final SeriesRenderer__2<PolarFrame,PolarBaseView> value) {
        _seriesRenderer = value;
        return value;
    }

    public SeriesRenderer__2<PolarFrame,PolarBaseView> getSeriesRenderer() {
        return _seriesRenderer;
    }

    public String setAngleMemberPath(final String value) {
        this.setValue(PolarBase.angleMemberPathProperty, value);
        return value;
    }

    public String getAngleMemberPath() {
        return (String) this.getValue(PolarBase.angleMemberPathProperty);
    }

    public String setRadiusMemberPath(final String value) {
        this.setValue(PolarBase.radiusMemberPathProperty, value);
        return value;
    }

    public String getRadiusMemberPath() {
        return (String) this.getValue(PolarBase.radiusMemberPathProperty);
    }

    private IFastItemColumn__1<Double> setAngleColumn(final IFastItemColumn__1<Double> value) {
        // Reference comparison: setting the same column again raises nothing. A different column
        // raises AngleColumn with the old and new columns.
        if (_angleColumn != value) {
            final IFastItemColumn__1<Double> old = this.getAngleColumn();
            _angleColumn = value;
            this.raisePropertyChanged(PolarBase.AngleColumnPropertyName, old, this.getAngleColumn());
        }
        return value;
    }

    protected IFastItemColumn__1<Double> getAngleColumn() {
        return _angleColumn;
    }

    private IFastItemColumn__1<Double> setRadiusColumn(final IFastItemColumn__1<Double> value) {
        if (_radiusColumn != value) {
            final IFastItemColumn__1<Double> old = this.getRadiusColumn();
            _radiusColumn = value;
            this.raisePropertyChanged(PolarBase.RadiusColumnPropertyName, old, this.getRadiusColumn());
        }
        return value;
    }

    protected IFastItemColumn__1<Double> getRadiusColumn() {
        return _radiusColumn;
    }

    public NumericAngleAxis setAngleAxis(final NumericAngleAxis value) {
        this.setValue(PolarBase.angleAxisProperty, value);
        return value;
    }

    public NumericAngleAxis getAngleAxis() {
        return (NumericAngleAxis) this.getValue(PolarBase.angleAxisProperty);
    }

    public NumericRadiusAxis setRadiusAxis(final NumericRadiusAxis value) {
        this.setValue(PolarBase.radiusAxisProperty, value);
        return value;
    }

    public NumericRadiusAxis getRadiusAxis() {
        return (NumericRadiusAxis) this.getValue(PolarBase.radiusAxisProperty);
    }

    public boolean setUseCartesianInterpolation(final boolean value) {
        this.setValue(PolarBase.useCartesianInterpolationProperty, value);
        return value;
    }

    public boolean getUseCartesianInterpolation() {
        return (boolean) this.getValue(PolarBase.useCartesianInterpolationProperty);
    }

    public int setMaximumMarkers(final int value) {
        this.setValue(PolarBase.maximumMarkersProperty, value);
        return value;
    }

    public int getMaximumMarkers() {
        return (int) this.getValue(PolarBase.maximumMarkersProperty);
    }

    public TrendLineType setTrendLineType(TrendLineType value) {
        this.setValue(PolarBase.trendLineTypeProperty, value);
        return value;
    }

    public TrendLineType getTrendLineType() {
        return (TrendLineType) this.getValue(PolarBase.trendLineTypeProperty);
    }

    public Brush setTrendLineBrush(Brush value) {
        this.setValue(PolarBase.trendLineBrushProperty, value);
        return value;
    }

    public Brush getTrendLineBrush() {
        return (Brush) this.getValue(PolarBase.trendLineBrushProperty);
    }

    public Brush setActualTrendLineBrush(Brush value) {
        this.setValue(PolarBase.actualTrendLineBrushProperty, value);
        return value;
    }

    public Brush getActualTrendLineBrush() {
        return (Brush) this.getValue(PolarBase.actualTrendLineBrushProperty);
    }

    public double setTrendLineThickness(double value) {
        this.setValue(PolarBase.trendLineThicknessProperty, value);
        return value;
    }

    public double getTrendLineThickness() {
        return (double) this.getValue(PolarBase.trendLineThicknessProperty);
    }

    public LineCapType setTrendLineDashCap(LineCapType value) {
        this.setValue(PolarBase.trendLineDashCapProperty, value);
        return value;
    }

    public LineCapType getTrendLineDashCap() {
        return (LineCapType) this.getValue(PolarBase.trendLineDashCapProperty);
    }

    public DoubleCollection setTrendLineDashArray(DoubleCollection value) {
        this.setValue(PolarBase.trendLineDashArrayProperty, value);
        return value;
    }

    public DoubleCollection getTrendLineDashArray() {
        return (DoubleCollection) this.getValue(PolarBase.trendLineDashArrayProperty);
    }

    public int setTrendLinePeriod(int value) {
        this.setValue(PolarBase.trendLinePeriodProperty, value);
        return value;
    }

    public int getTrendLinePeriod() {
        return (int) this.getValue(PolarBase.trendLinePeriodProperty);
    }

    public int setTrendLineZIndex(int value) {
        this.setValue(PolarBase.trendLineZIndexProperty, value);
        return value;
    }

    public int getTrendLineZIndex() {
        return (int) this.getValue(PolarBase.trendLineZIndexProperty);
    }

    public boolean setClipSeriesToBounds(final boolean value) {
        this.setValue(PolarBase.clipSeriesToBoundsProperty, value);
        return value;
    }

    public boolean getClipSeriesToBounds() {
        return (boolean) this.getValue(PolarBase.clipSeriesToBoundsProperty);
    }

    public PolarFrame getActiveFrame() {
        // Returns currentFrame normally and transitionFrame while animating. Pending animator work
        // is flushed before the transition frame is handed out.
        PolarFrame frame = this.currentFrame;
        if (this.animationActive()) {
            if (this.getAnimator().getNeedsFlush()) {
                this.getAnimator().flush();
            }
            frame = this.transitionFrame;
        }
        return frame;
    }

    /**
     * After the base invalidation, re-renders each axis that is set, passing false.
     */
    public void invalidateAxes() {
        super.invalidateAxes();
        if (this.getRadiusAxis() != null) {
            this.getRadiusAxis().renderAxis(false);
        }
        if (this.getAngleAxis() != null) {
            this.getAngleAxis().renderAxis(false);
        }
    }

    /**
     * The trend line manager hears about the data change first. Each existing axis then updates
     * its range, and a false result from either triggers renderSeries(true).
     */
    protected void dataUpdatedOverride(final FastItemsSourceEventAction action, final int index, final int count, final String key) {
        this.getPolarView().getTrendLineManager().dataUpdated(action, index, count, key);
        boolean requireRerender = false;
        if (this.getAngleAxis() != null) {
            requireRerender = !this.getAngleAxis().updateRange();
        }
        if (this.getRadiusAxis() != null) {
            // The radius call sits left of the ||, so it always runs even when the angle check has
            // already asked for a render.
            requireRerender = !this.getRadiusAxis().updateRange() || requireRerender;
        }
        if (requireRerender) {
            this.renderSeries(true);
        }
    }

    /**
     * Both rectangle changes only call renderSeries(false); the old and new rectangles are not
     * compared.
     */
    protected void viewportRectChangedOverride(final Rect oldRect, final Rect newRect) {
        this.renderSeries(false);
    }

    protected void windowRectChangedOverride(final Rect oldRect, final Rect newRect) {
        this.renderSeries(false);
    }

    /**
     * Rendering needs all of these: the base check, a surface, and non-empty rectangles. Both axes
     * must be set and attached to a viewer, and polarAxes built. Both columns must be non-empty
     * and match the items source count. Each axis needs distinct actual minimum and maximum. For
     * example, 10 items with a 9-entry radius column fail.
     */
    public boolean validateSeries(final Rect viewportRect, final Rect windowRect, final SeriesView view) {
        return super.validateSeries(viewportRect, windowRect, view) && view.hasSurface() && !windowRect.getIsEmpty() && !viewportRect.getIsEmpty() && this.getAngleAxis() != null && this.getRadiusAxis() != null && this.getAngleColumn() != null && this.getRadiusColumn() != null && this.getAngleColumn().getCount() != 0 && this.getRadiusColumn().getCount() != 0 && this.getFastItemsSource() != null && this.getFastItemsSource().getCount() == this.getAngleColumn().getCount() && this.getFastItemsSource().getCount() == this.getRadiusColumn().getCount() && this.polarAxes != null && this.getAngleAxis().getSeriesViewer() != null && this.getRadiusAxis().getSeriesViewer() != null && this.getAngleAxis().getActualMinimumValue() != this.getAngleAxis().getActualMaximumValue() && this.getRadiusAxis().getActualMinimumValue() != this.getRadiusAxis().getActualMaximumValue();
    }

    public void renderSeriesOverride(final boolean render) {
        // Single-element arrays and ByRefParam holders let getViewInfo return both rectangles
        // through its out parameters.
        Rect[] windowRect = new Rect[1];
        Rect[] viewportRect = new Rect[1];
        windowRect[0] = null;
        viewportRect[0] = null;
        ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewportRect[0]);
        ByRefParam<Rect> windowParam = new ByRefParam<Rect>(windowRect[0]);
        this.getViewInfo(viewportParam, windowParam);
        viewportRect[0] = viewportParam.value;
        windowRect[0] = windowParam.value;
        // On failure the previous drawing, markers included, is cleared so stale content does not
        // stay on screen.
        if (!this.validateSeries(viewportRect[0], windowRect[0], this.getView())) {
            this.clearRendering(true, this.getView());
            return;
        }
        // Set before the renderer runs, because retransformPoint and the frame callbacks read the
        // operating rectangles and the axis info cache.
        _operatingWindowRect = windowRect[0];
        _operatingViewportRect = viewportRect[0];
        this.setAxisInfoCache(new PolarAxisInfoCache(this.getAngleAxis(), this.getRadiusAxis(), this.getFastItemsSource()));
        final SeriesRenderingArguments args = new SeriesRenderingArguments(this, viewportRect[0], windowRect[0], render, this.getSkipPrepare());
        ByRefParam<PolarFrame> previousParam = new ByRefParam<PolarFrame>(previousFrame);
        ByRefParam<PolarFrame> currentParam = new ByRefParam<PolarFrame>(currentFrame);
        ByRefParam<PolarFrame> transitionParam = new ByRefParam<PolarFrame>(transitionFrame);
        // The renderer may replace any of the three frames, so the fields are reassigned from the
        // holders afterwards.
        this.getSeriesRenderer().render(args, previousParam, currentParam, transitionParam, this.getPolarView());
        previousFrame = previousParam.value;
        currentFrame = currentParam.value;
        transitionFrame = transitionParam.value;
    }

    private Point retransformPoint(final Point point) {
        // Maps a point with angle as X and radius as Y to screen coordinates, using the operating
        // rectangles and the cached axis flags. A null polarAxes or axis cache here throws
        // NullPointerException.
        return this.polarAxes.getScaledPoint(point.getX(), point.getY(), _operatingWindowRect, _operatingViewportRect, this.getAxisInfoCache().getAngleAxisIsLogarithmic(), this.getAxisInfoCache().getAngleAxisIsInverted(), this.getAxisInfoCache().getRadiusAxisIsLogarithmic(), this.getAxisInfoCache().getRadiusAxisIsInverted(), this.getAxisInfoCache().getRadiusExtentScale(), this.getAxisInfoCache().getInnerRadiusExtentScale());
    }

    /**
     * For the angle axis, returns the angle column's minimum and maximum; for the radius axis, the
     * radius column's. Any other axis, or a missing column, gives null.
     */
    public AxisRange getRange(final Axis axis) {
        if (axis != null && axis == this.getAngleAxis() && this.getAngleColumn() != null) {
            return new AxisRange(this.getAngleColumn().getMinimum(), this.getAngleColumn().getMaximum());
        }
        if (axis != null && axis == this.getRadiusAxis() && this.getRadiusColumn() != null) {
            return new AxisRange(this.getRadiusColumn().getMinimum(), this.getRadiusColumn().getMaximum());
        }
        return null;
    }

    /**
     * Finds the item's index and projects its values. When the point lies within 10% of a window
     * edge, slides a copy of the window rect and passes it to the sync link. Returns false if the
     * item is missing, an axis or column is absent, or the index exceeds either column.
     */
    public boolean scrollIntoView(final Object item) {
        // The index stays -1 when either rectangle is empty or there is no items source, which
        // makes the method return false below.
        int index = -1;
        final Rect windowRect = this.getView().getWindowRect().copy();
        final Rect viewportRect = this.getView().getViewport();
        if (!windowRect.getIsEmpty() && !viewportRect.getIsEmpty() && this.getFastItemsSource() != null) {
            index = this.getFastItemsSource().indexOf(item);
        }
        if (this.getAngleAxis() == null || this.getAngleColumn() == null || this.getRadiusAxis() == null || this.getRadiusColumn() == null) {
            return false;
        }
        if (index < 0 || index > this.getAngleColumn().getCount() - 1 || index > this.getRadiusColumn().getCount() - 1) {
            return false;
        }
        final double angle = this.getAngleAxis().getScaledAngle(this.getAngleColumn().getItem(index));
        final double val = this.getRadiusAxis().getScaledValue(this.getRadiusColumn().getItem(index));
        // Scaled radius times the cosine and sine of the scaled angle, shifted by 0.5 on each axis
        // before being compared with the window rect.
        double x = val * Math.cos(angle) + 0.5;
        double y = val * Math.sin(angle) + 0.5;
        if (!Double.isNaN(x)) {
            // Example with window left 0.25 and width 0.5: x = 0.2 is below 0.25 + 0.05, so x
            // becomes 0.4 and the rect's X is set to 0.4 - 0.25 = 0.15.
            if (x < windowRect._left + windowRect._width * 0.1) {
                x += windowRect._width * 0.4;
                windowRect.setX(x - windowRect._width * 0.5);
            }
            // On the right edge, X becomes x minus 0.9 of the width. For example, x = 0.74 with
            // right 0.75 and width 0.5 is past 0.70, giving 0.74 - 0.45 = 0.29.
            if (x > windowRect._right - windowRect._width * 0.1) {
                windowRect.setX(x - windowRect._width * 0.4 - windowRect._width * 0.5);
            }
        }
        // The same 10% margin rule applied vertically, using the top, bottom and height.
        if (!Double.isNaN(y)) {
            if (y < windowRect._top + windowRect._height * 0.1) {
                y += windowRect._height * 0.4;
                windowRect.setY(y - windowRect._height * 0.5);
            }
            if (y > windowRect._bottom - windowRect._height * 0.1) {
                windowRect.setY(y - windowRect._height * 0.4 - windowRect._height * 0.5);
            }
        }
        // The computed rectangle takes effect only through the sync link's windowNotify; with no
        // link, nothing moves but true is still returned.
        if (this.getSyncLink() != null) {
            this.getSyncLink().windowNotify(this.getSeriesViewer(), windowRect, true);
        }
        return index >= 0;
    }

    /**
     * Returns null when there is no source, or the rounded index is negative or past the end of
     * the items source.
     */
    public Object getItem(final Point point) {
        final int index = this.getItemIndex(point);
        if (this.getFastItemsSource() == null || index < 0 || index >= this.getFastItemsSource().getCount()) {
            return null;
        }
        return this.getFastItemsSource().getItem(index);
    }

    public int getItemIndex(final Point point) {
        // Rounds to the nearest index: an exact index of 2.6 gives 3, 2.4 gives 2, and -1.0 stays
        // -1.
        return (int) Math.round(this.getExactItemIndex(point));
    }

    public double getExactItemIndex(final Point point) {
        // Dispatches on the resolved mode, not on ItemSearchMode itself; any other value returns
        // -1.
        switch (this.getActualItemSearchMode()) {
            case CLOSEST_VISIBLE_POINT: {
                return this.getExactItemIndexForClosestVisiblePoint(point);
            }
            case CLOSEST_VISIBLE_POINT_ON_CLOSEST_LINE: {
                return this.getExactItemIndexForClosestVisiblePointOnClosestLine(point);
            }
            case CLOSEST_POINT: {
                return this.getExactItemIndexForClosestPoint(point);
            }
            case CLOSEST_POINT_ON_CLOSEST_LINE: {
                return this.getExactItemIndexForClosestPointOnClosestLine(point);
            }
            default: {
                return -1.0;
            }
        }
    }

    protected double getExactItemIndexForClosestPointOnClosestLine(final Point point) {
        // Measures distance to the line through all points, whether or not they carry markers.
        return this.pointAlongLineHelper(point, false);
    }

    protected double getExactItemIndexForClosestPoint(final Point point) {
        // The point is converted with fromWorldPosition, and that result is compared with the
        // frame's transformed points.
        final Point transformed = this.fromWorldPosition(point);
        final double locX = transformed.getX();
        final double locY = transformed.getY();
        if (this.getFastItemsSource() == null || this.getAngleAxis() == null || this.getRadiusAxis() == null || this.getAngleColumn() == null || this.getRadiusColumn() == null) {
            return -1.0;
        }
        // Above the search threshold the linear scan is skipped and no match is reported.
        if (this.getFastItemsSource().getCount() > this.getItemSearchThreshold()) {
            return -1.0;
        }
        if (!this.ensureCachedArrays()) {
            return -1.0;
        }
        final List__1<Point> locations = _transformedPoints;
        double distSqr = 0.0;
        double minDistSqr = Double.MAX_VALUE;
        int minPIndex = -1;
        // Compares squared distances, since the square root would not change the order. Strict <
        // keeps the earliest index on ties, so squared distances 9, 4, 4 pick index 1.
        for (int i = 0; i < this.getAngleColumn().getCount(); ++i) {
            final double x = locations.inner[i].getX();
            final double y = locations.inner[i].getY();
            final double dx = locX - x;
            final double dy = locY - y;
            distSqr = dx * dx + dy * dy;
            if (distSqr < minDistSqr) {
                minPIndex = i;
                minDistSqr = distSqr;
            }
        }
        return minPIndex;
    }

    /**
     * Picks the same frame as getActiveFrame, without flushing. Fails when that frame is null or
     * has no transformed points; on success _transformedPoints refers to that frame's list.
     */
    private boolean ensureCachedArrays() {
        PolarFrame frame = this.currentFrame;
        if (this.animationActive()) {
            frame = this.transitionFrame;
        }
        if (frame == null || frame.getTransformed().getCount() == 0) {
            return false;
        }
        _transformedPoints = frame.getTransformed();
        return true;
    }

    /**
     * Finds the segment between consecutive transformed points nearest the given point and returns
     * a fractional item index along it. Returns -1 for non-line series, a missing frame or points,
     * too many items, or no usable segment. With visibleOnly, a segment counts when either end has
     * a marker in the frame.
     */
    private double pointAlongLineHelper(final Point point, final boolean visibleOnly) {
        if (!this.getIsLineOrSpline()) {
            return -1.0;
        }
        int indexClosestPoint = 0;
        Point v1;
        Point v2 = v1 = new Point(0.0, 0.0);
        PolarFrame frame = this.currentFrame;
        if (this.animationActive()) {
            frame = this.transitionFrame;
        }
        if (frame == null) {
            return -1.0;
        }
        if (frame.getPoints() == null) {
            return -1.0;
        }
        if (this.getFastItemsSource().getCount() > this.getItemSearchThreshold()) {
            return -1.0;
        }
        if (!this.ensureCachedArrays()) {
            return -1.0;
        }
        final List__1<Point> arr = _transformedPoints;
        final Point transformed = this.fromWorldPosition(point);
        int minIndexLinePoint = -1;
        double minDistSqr = Double.MAX_VALUE;
        // v1 is the previous point, v2 the current one; each pass measures the segment between them.
        for (int i = 0; i < arr.getCount(); v1 = v2, ++i) {
            v2 = arr.inner[i];
            // Segments with a NaN coordinate at either end are skipped, so gaps in the data also
            // break the line for searching.
            if (i > 0 && !Double.isNaN(v1.getX()) && !Double.isNaN(v1.getY()) && !Double.isNaN(v2.getX()) && !Double.isNaN(v2.getY())) {
                // Frame markers are keyed by data item, so the check looks up the items at i and i
                // - 1 in the source.
                if (!visibleOnly || frame.getMarkers().containsKey(this.getFastItemsSource().getItem(i)) || frame.getMarkers().containsKey(this.getFastItemsSource().getItem(i - 1))) {
                    final double distSqr = GeometryUtil.distSquaredToLineSegment(transformed, v1, v2);
                    if (distSqr < minDistSqr) {
                        // Segment i runs from point i - 1 to point i. minIndexLinePoint only
                        // records that some segment was accepted.
                        indexClosestPoint = i;
                        minIndexLinePoint = indexClosestPoint;
                        minDistSqr = distSqr;
                    }
                }
            }
        }
        if (minIndexLinePoint >= 0) {
            final Point closestPoint = arr.inner[indexClosestPoint];
            final Point closestPointMinus1 = arr.inner[indexClosestPoint - 1];
            if (!visibleOnly || (frame.getMarkers().containsKey(this.getFastItemsSource().getItem(indexClosestPoint)) && frame.getMarkers().containsKey(this.getFastItemsSource().getItem(indexClosestPoint - 1)))) {
                // When both ends qualify, the projection result is added to i - 1; a result of 0.4
                // on segment 3 gives 2.4.
                return indexClosestPoint - 1 + GeometryUtil.projectPointToLineSegment(transformed, closestPointMinus1, closestPoint);
            }
            // Only one end has a marker, so the index snaps to that end's whole value instead of a
            // fraction.
            if (frame.getMarkers().containsKey(this.getFastItemsSource().getItem(indexClosestPoint))) {
                return indexClosestPoint;
            }
            return indexClosestPoint - 1.0;
        }
        else {
            return -1.0;
        }

    }

    protected double getExactItemIndexForClosestVisiblePointOnClosestLine(final Point point) {
        return this.pointAlongLineHelper(point, true);
    }

    /**
     * Measures to the centre of each visible active marker's bounding box and returns the nearest
     * marker's current index. Returns -1 when no marker is visible or more markers are active than
     * ItemSearchThreshold.
     */
    protected double getExactItemIndexForClosestVisiblePoint(final Point point) {
        final ClosestVisiblePointState state = new ClosestVisiblePointState();
        state.minDistMarker = null;
        state.minDistance = Double.MAX_VALUE;

        final Point transformed = this.fromWorldPosition(point);
        state.posX = transformed.getX();
        state.posY = transformed.getY();

        if (this.getPolarView().getMarkers().getActiveCount() > this.getItemSearchThreshold()) {
            return -1.0;
        }

        this.getPolarView().doToAllActiveMarkers(new Action__1<Marker>() {public void invoke(final Marker m) {if (m.getVisibility() == Visibility.VISIBLE) {
            state.mPos = PolarBase.this.getPolarView().getBoundingBoxForMarker(m);
            state.mPosX = state.mPos._left + state.mPos._width / 2.0;
            state.mPosY = state.mPos._top + state.mPos._height / 2.0;
            // Squared distance again; strict < keeps the first marker visited on ties.
            state.dist = (state.posX - state.mPosX) * (state.posX - state.mPosX) + (state.posY - state.mPosY) * (state.posY - state.mPosY);
            if (state.dist < state.minDistance) {
                state.minDistance = state.dist;
                state.minDistMarker = m; } } } });
        if (state.minDistMarker != null) {
            return state.minDistMarker.getCurrentIndex();
        }
        return -1;
    }

    /**
     * Returns the screen position of the item found at value, or (NaN, NaN) when an axis or column
     * is missing or no item is found. With interpolation, blends linearly between the two items
     * around the fractional index.
     */
    public Point getSeriesValuePosition(final Point value, final boolean interpolateValue, final boolean suppressException) {
        final Rect[] windowRect = new Rect[1];
        Rect[] viewportRect = new Rect[1];
        Rect[] effectiveViewportRect = new Rect[1];
        if (this.getAngleAxis() == null || this.getRadiusAxis() == null || this.getAngleColumn() == null || this.getRadiusColumn() == null) {
            return new Point(Double.NaN, Double.NaN);
        }
        windowRect[0] = this.getView().getWindowRect();
        viewportRect[0] = this.getView().getViewport();
        effectiveViewportRect[0] = this.getEffectiveViewport();
        ScalerParams hs = new ScalerParams(windowRect[0], viewportRect[0], this.getAngleAxis().getIsInverted(), effectiveViewportRect[0]);
        ScalerParams vs = new ScalerParams(windowRect[0], viewportRect[0], this.getRadiusAxis().getIsInverted(), effectiveViewportRect[0]);
        vs.setReferenceValue(this.getReferenceValue());

        Point[] points = new Point[1];
        if (interpolateValue) {
            double exactIndex = this.getExactItemIndex(value);
            if (exactIndex == -1.0) {
                return new Point(Double.NaN, Double.NaN);
            }
            // Example: an exact index of 2.25 gives 2 and 3. Both are clamped into 0..count-1, so
            // an index at or past the last item reuses that item.
            int minIndValue = (int)Math.floor(exactIndex);
            int maxIndValue = (int)Math.ceil(exactIndex);
            if (minIndValue < 0) minIndValue = 0;
            if (maxIndValue < 0) maxIndValue = 0;
            if (maxIndValue > this.getFastItemsSource().getCount() - 1) maxIndValue = this.getFastItemsSource().getCount() - 1;
            if (minIndValue > this.getFastItemsSource().getCount() - 1) minIndValue = this.getFastItemsSource().getCount() - 1;
            if (maxIndValue == minIndValue) {
                // Reads the axis info cache built during the last render, prepare or transition
                // step, so it uses the flags cached then.
                return polarAxes.getScaledPoint(this.getAngleColumn().getItem(minIndValue), this.getRadiusColumn().getItem(minIndValue), windowRect[0], viewportRect[0], this.getAxisInfoCache().getAngleAxisIsLogarithmic(), this.getAxisInfoCache().getAngleAxisIsInverted(), this.getAxisInfoCache().getRadiusAxisIsLogarithmic(), this.getAxisInfoCache().getRadiusAxisIsInverted(), this.getAxisInfoCache().getRadiusExtentScale(), this.getAxisInfoCache().getInnerRadiusExtentScale());
            }
            // Continuing the example, a proportion of 0.25 between (100,40) and (140,60) gives
            // (110,45).
            double proportionAlongSegment = exactIndex - Math.floor(exactIndex);
            points[0] = polarAxes.getScaledPoint(this.getAngleColumn().getItem(minIndValue), this.getRadiusColumn().getItem(minIndValue), windowRect[0], viewportRect[0], this.getAxisInfoCache().getAngleAxisIsLogarithmic(), this.getAxisInfoCache().getAngleAxisIsInverted(), this.getAxisInfoCache().getRadiusAxisIsLogarithmic(), this.getAxisInfoCache().getRadiusAxisIsInverted(), this.getAxisInfoCache().getRadiusExtentScale(), this.getAxisInfoCache().getInnerRadiusExtentScale());
            Point maxPoint = polarAxes.getScaledPoint(this.getAngleColumn().getItem(maxIndValue), this.getRadiusColumn().getItem(maxIndValue), windowRect[0], viewportRect[0], this.getAxisInfoCache().getAngleAxisIsLogarithmic(), this.getAxisInfoCache().getAngleAxisIsInverted(), this.getAxisInfoCache().getRadiusAxisIsLogarithmic(), this.getAxisInfoCache().getRadiusAxisIsInverted(), this.getAxisInfoCache().getRadiusExtentScale(), this.getAxisInfoCache().getInnerRadiusExtentScale());
            double valX = points[0].getX() + (maxPoint.getX() - points[0].getX()) * proportionAlongSegment;
            double valY = points[0].getY() + (maxPoint.getY() - points[0].getY()) * proportionAlongSegment;
            return new Point(valX, valY);
        }
        // Without interpolation the fractional index is rounded to the nearest item.
        int index = this.getItemIndex(value);
        if (index == -1) {
            return new Point(Double.NaN, Double.NaN);
        }
        return polarAxes.getScaledPoint(this.getAngleColumn().getItem(index), this.getRadiusColumn().getItem(index), windowRect[0], viewportRect[0], this.getAxisInfoCache().getAngleAxisIsLogarithmic(), this.getAxisInfoCache().getAngleAxisIsInverted(), this.getAxisInfoCache().getRadiusAxisIsLogarithmic(), this.getAxisInfoCache().getRadiusAxisIsInverted(), this.getAxisInfoCache().getRadiusExtentScale(), this.getAxisInfoCache().getInnerRadiusExtentScale());
    }

    public Axis[] getAxes() {
        // The angle axis comes first, then the radius axis; either entry may be null.
        return new Axis[]{this.getAngleAxis(), this.getRadiusAxis()};
    }

    public Object getItemValue(final Object item, final String memberPath) {
        // resolveMemberPath maps the requested path to a property name. The two polar names read
        // the item through the matching member path, and anything else goes to the base class.
        final String mp = this.resolveMemberPath(memberPath);
        if (StringHelper.areEqual(mp, PolarBase.AngleMemberPathPropertyName)) {
            return this.getItemValueByMemberPath(item, memberPath, this.getAngleMemberPath());
        }
        else if (StringHelper.areEqual(mp, PolarBase.RadiusMemberPathPropertyName)) {
            return this.getItemValueByMemberPath(item, memberPath, this.getRadiusMemberPath());
        }
        else {
            return super.getItemValue(item, memberPath);
        }
    }

    /**
     * The trend line manager sees every change first; if it reports true, the series re-renders
     * and the thumbnail is flagged, and the switch still runs.
     */
    protected void propertyUpdatedOverride(final Object sender, final String propertyName, final Object oldValue, final Object newValue) {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        if (this.getPolarView().getTrendLineManager().propertyUpdated(sender, propertyName, oldValue, newValue)) {
            this.renderSeries(false);
            this.notifyThumbnailAppearanceChanged();
        }
        // A null name stops here, because a switch on a null String throws NullPointerException.
        if (propertyName == null) {
            return;
        }
        Object close = null;
        switch (propertyName) {
            // Deregisters both columns from the old source and clears them, then registers new
            // columns from the current member paths on the new one.
            case "FastItemsSource": {
                if ((close = Caster.dynamicCast(oldValue, IFastItemsSource.class)) != null) {
                    final IFastItemsSource fis = (IFastItemsSource)close;
                    fis.deregisterColumn(this.getAngleColumn());
                    fis.deregisterColumn(this.getRadiusColumn());
                    this.setAngleColumn(null);
                    this.setRadiusColumn(null);
                }
                if ((close = Caster.dynamicCast(newValue, IFastItemsSource.class)) != null) {
                    this.setAngleColumn(this.registerDoubleColumn(this.getAngleMemberPath()));
                    this.setRadiusColumn(this.registerDoubleColumn(this.getRadiusMemberPath()));
                }
                // Re-renders when a range update returns false. Because of the ||, the angle range
                // is not updated once the radius check has already asked for a render.
                if ((this.getRadiusAxis() != null && !this.getRadiusAxis().updateRange()) || (this.getAngleAxis() != null && !this.getAngleAxis().updateRange())) {
                    this.renderSeries(false);
                }
                break;
            }
            // Rebuilds polarAxes when both axes exist and moves this series' registration from the
            // old axis to the new one. Then it re-renders if the new axis's range update returns
            // false, or clears the drawing when the axis was removed.
            case PolarBase.AngleAxisPropertyName: {
                if (this.getAngleAxis() != null && this.getRadiusAxis() != null) {
                    this.polarAxes = new PolarAxes(this.getRadiusAxis(), this.getAngleAxis());
                }
                if (oldValue != null) {
                    ((Axis)oldValue).deregisterSeries(this);
                }
                if (newValue != null) {
                    ((Axis)newValue).registerSeries(this);
                }
                if (this.getAngleAxis() != null && !this.getAngleAxis().updateRange()) {
                    this.renderSeries(false);
                    break;
                }
                if (oldValue != null && newValue == null) {
                    this.clearRendering(true, this.getView());
                    break;
                }
                break;
            }
            // Same registration swap for the radius axis. Afterwards the angle axis range is also
            // updated, and the angle axis is refreshed when that update returns false.
            case PolarBase.RadiusAxisPropertyName: {
                if (this.getAngleAxis() != null && this.getRadiusAxis() != null) {
                    this.polarAxes = new PolarAxes(this.getRadiusAxis(), this.getAngleAxis());
                }
                if (oldValue != null) {
                    ((Axis)oldValue).deregisterSeries(this);
                }
                if (newValue != null) {
                    ((Axis)newValue).registerSeries(this);
                }
                if (this.getRadiusAxis() != null && !this.getRadiusAxis().updateRange()) {
                    this.renderSeries(false);
                }
                else if (oldValue != null && newValue == null) {
                    this.clearRendering(true, this.getView());
                }
                if (this.getAngleAxis() != null && !this.getAngleAxis().updateRange()) {
                    this.getAngleAxis().refresh();
                    break;
                }
                break;
            }
            // Replaces the registered column on the current source. With no source, the new path
            // is used when one arrives through the FastItemsSource case.
            case PolarBase.AngleMemberPathPropertyName: {
                if (this.getFastItemsSource() != null) {
                    this.getFastItemsSource().deregisterColumn(this.getAngleColumn());
                    this.setAngleColumn(this.registerDoubleColumn(this.getAngleMemberPath()));
                    break;
                }
                break;
            }
            // Resets the trend line manager before the range check, then re-renders if the angle
            // range update returns false.
            case PolarBase.AngleColumnPropertyName: {
                this.getPolarView().getTrendLineManager().reset();
                if (this.getAngleAxis() != null && !this.getAngleAxis().updateRange()) {
                    this.renderSeries(false);
                    break;
                }
                break;
            }
            case PolarBase.RadiusMemberPathPropertyName: {
                if (this.getFastItemsSource() != null) {
                    this.getFastItemsSource().deregisterColumn(this.getRadiusColumn());
                    this.setRadiusColumn(this.registerDoubleColumn(this.getRadiusMemberPath()));
                    break;
                }
                break;
            }
            case PolarBase.RadiusColumnPropertyName: {
                this.getPolarView().getTrendLineManager().reset();
                if (this.getRadiusAxis() != null && !this.getRadiusAxis().updateRange()) {
                    this.renderSeries(false);
                    break;
                }
                break;
            }
            // Interpolation mode and marker cap both change the drawing, so each re-renders and
            // flags the thumbnail.
            case PolarBase.UseCartesianInterpolationPropertyName: {
                this.renderSeries(false);
                this.notifyThumbnailAppearanceChanged();
                break;
            }
            case PolarBase.MaximumMarkersPropertyName: {
                this.renderSeries(false);
                this.notifyThumbnailAppearanceChanged();
                break;
            }
            // Animation step: refreshes the axis cache and the operating rectangles that
            // retransformPoint reads, then blends the transition frame between the previous and
            // current frames at the current progress, narrowed to float.
            case "TransitionProgress": {
                this.setAxisInfoCache(new PolarAxisInfoCache(this.getAngleAxis(), this.getRadiusAxis(), this.getFastItemsSource()));
                _operatingWindowRect = this.getView().getWindowRect();
                _operatingViewportRect = this.getView().getViewport();
                this.transitionFrame.setUseCartesianInterpolation(this.getUseCartesianInterpolation());
                this.transitionFrame.interpolate((float)this.getTransitionProgress(), this.previousFrame, this.currentFrame);
                // If the view is no longer valid, stops before drawing and without raising the
                // animating event.
                if (this.clearAndAbortIfInvalid(this.getView())) {
                    break;
                }
                // At exactly 1.0 the current frame is drawn directly instead of the blend.
                if (this.getTransitionProgress() == 1.0) {
                    this.renderFrame(this.currentFrame, this.getPolarView());
                }
                else {
                    this.renderFrame(this.transitionFrame, this.getPolarView());
                }
                if (this.getSeriesViewer() != null) {
                    this.getSeriesViewer().raiseSeriesAnimating(this);
                    break;
                }
                break;
            }
            // updateIndexedProperties refreshes the view's trend line brush when the series index
            // is non-negative.
            case "TrendLineBrush": {
                this.updateIndexedProperties();
                break;
            }
            case PolarBase.ClipSeriesToBoundsPropertyName: {
                this.renderSeries(false);
                this.notifyThumbnailAppearanceChanged();
                break;
            }
            // No render call here; any redraw for this change comes from the trend line manager
            // check at the top.
            case "TrendLineType": {
                this.notifyThumbnailAppearanceChanged();
                break;
            }
            // Resolves the flag through the overridable resolver, then re-renders so the style
            // change shows.
            case PolarBase.IsCustomPolarStyleAllowedPropertyName: {
                this.setActualIsCustomPolarStyleAllowed(this.resolveIsCustomPolarStyleAllowed());
                this.renderSeries(false);
                break;
            }
            case PolarBase.IsCustomPolarMarkerStyleAllowedPropertyName: {
                this.setActualIsCustomPolarMarkerStyleAllowed(this.resolveIsCustomPolarMarkerStyleAllowed());
                this.renderSeries(false);
                break;
            }
            // Only the resolved mode is updated; no re-render is requested.
            case PolarBase.ItemSearchModePropertyName: {
                this.setActualItemSearchMode(this.getResolvedItemSearchMode());
                break;
            }
        }
    }

    /**
     * Resolved search mode, seeded to CLOSEST_VISIBLE_POINT in the constructor and read by
     * getExactItemIndex.
     */
    private ScatterItemSearchMode _actualItemSearchMode;

    /**
     * Raises ActualItemSearchMode only when the value differs; enum constants compare correctly by
     * identity.
     */
    private ScatterItemSearchMode setActualItemSearchMode(ScatterItemSearchMode value) {
        ScatterItemSearchMode old = _actualItemSearchMode;
        _actualItemSearchMode = value;
        ScatterItemSearchMode newValue = _actualItemSearchMode;
        if (old != newValue)
        {
            this.raisePropertyChanged(PolarBase.ActualItemSearchModePropertyName, old, newValue);
        }
        return value;
    }

    public ScatterItemSearchMode getActualItemSearchMode() {
        return _actualItemSearchMode;
    }

    /**
     * An explicit mode wins. AUTO gives CLOSEST_POINT_ON_CLOSEST_LINE for a line or spline series
     * and CLOSEST_VISIBLE_POINT otherwise, which is what the base class yields.
     */
    protected ScatterItemSearchMode getResolvedItemSearchMode() {
        if (this.getItemSearchMode() != ScatterItemSearchMode.AUTO) {
            return this.getItemSearchMode();
        }
        return (this.getIsLineOrSpline() ? ScatterItemSearchMode.CLOSEST_POINT_ON_CLOSEST_LINE : ScatterItemSearchMode.CLOSEST_VISIBLE_POINT);
    }

    /**
     * Returns the raw property unchanged; subclasses can override this to combine it with other
     * conditions.
     */
    protected boolean resolveIsCustomPolarStyleAllowed() {
        return this.getIsCustomPolarStyleAllowed();
    }

    protected boolean resolveIsCustomPolarMarkerStyleAllowed() {
        return this.getIsCustomPolarMarkerStyleAllowed();
    }

    public ScatterItemSearchMode setItemSearchMode(ScatterItemSearchMode value) {
        this.setValue(PolarBase.itemSearchModeProperty, value);
        return value;
    }

    public ScatterItemSearchMode getItemSearchMode() {
        return (ScatterItemSearchMode)this.getValue(PolarBase.itemSearchModeProperty);
    }

    public int setItemSearchThreshold(int value) {
        this.setValue(PolarBase.itemSearchThresholdProperty, value);
        return value;
    }

    public int getItemSearchThreshold() {
        return (int)this.getValue(PolarBase.itemSearchThresholdProperty);
    }

    /**
     * Accepts only objects castable to NumericRadiusAxis, the type the radius axis property is
     * registered with.
     */
    public boolean canUseAsRadiusAxis(Object target) {
        return Caster.dynamicCast(target, NumericRadiusAxis.class) != null;
    }

    public boolean canUseAsAngleAxis(Object target) {
        return Caster.dynamicCast(target, NumericAngleAxis.class) != null;
    }

    /**
     * Runs the base clearing first. Markers are cleared only when asked, but trend line points
     * always are.
     */
    public void clearRendering(final boolean clearMarkers, final SeriesView view) {
        super.clearRendering(clearMarkers, view);
        PolarBaseView polarView = (PolarBaseView) view;
        if (clearMarkers) {
            polarView.getMarkers().clear();
        }
        polarView.getTrendLineManager().clearPoints();
    }

    /**
     * Returns a clipper that writes into trendPoly, with bounds 10 units outside arg on every
     * side. For example, a 0..200 by 0..100 viewport clips at -10..210 by -10..110, so lines are
     * cut just past the visible edge.
     */
    private Clipper getTrendlineClipper(Rect arg, IList__1<Point> trendPoly) {
        TrendlineClipperState state = new TrendlineClipperState();
        state.target = trendPoly;


        state.top = arg._top - 10.0;
        state.bottom = arg._bottom + 10.0;
        state.left = arg._left - 10.0;
        state.right = arg._right + 10.0;

        Clipper clipper = new Clipper(state.left, state.bottom, state.right, state.top, false);
        clipper.setTarget(state.target);

        return clipper;
    }

    /**
     * Replaces the frame's cached points with a fresh dictionary keyed by data item and sized for
     * count. Each entry holds the item, its raw angle and radius, and its transformed position.
     * Points with an infinite coordinate are left out, while NaN ones are kept.
     */
    public void calculateCachedPoints(PolarFrame frame, int count, Rect windowRect, Rect viewportRect) {
        CalculateCachedPointsState state = new CalculateCachedPointsState();
        frame.setCachedPoints(new Dictionary__2<Object,OwnedPoint>(new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class), count));
        state.itemsSource = this.getFastItemsSource();
        for (state.i = 0; state.i < count; ++state.i) {
            // Reads transformed position i, so the frame's transformed list must already hold at
            // least count points.
            Point point = frame.getTransformed().inner[state.i];
            if (!Double.isInfinite(point.getX()) && !Double.isInfinite(point.getY())) {
                state.columnValues = new Point(this.getAngleColumn().getItem(state.i), this.getRadiusColumn().getItem(state.i));
                state.p = new Point(point.getX(), point.getY());
                OwnedPoint op = new OwnedPoint();
                op.setOwnerItem(state.itemsSource.getItem(state.i));
                op.setColumnValues(state.columnValues);
                op.setPoint(state.p);
                frame.getCachedPoints().add(state.itemsSource.getItem(state.i), op);
            }
        }
    }

    /**
     * Clears the frame's markers and trend line and stops if either column is empty. Otherwise it
     * refreshes the axis cache and operating state and lets the marker manager winnow markers. It
     * caches per-item points when within MaximumMarkers, then builds the trend line from items
     * whose angle is in the visible range.
     */
    public void prepareFrame(PolarFrame frame, PolarBaseView view) {
        final PrepareFrameState state = new PrepareFrameState();
        state.windowRect = view.getWindowRect();
        state.viewportRect = view.getViewport();
        frame.getMarkers().clear();
        frame.getTrendLine().clear();
        // Uses the shorter column, so 5 angles and 4 radii give 4. A missing column counts as 0,
        // and fewer than one item leaves the frame cleared.
        int len0 = this.getAngleColumn() != null ? this.getAngleColumn().getCount() : 0;
        int len1 = this.getRadiusColumn() != null ? this.getRadiusColumn().getCount() : 0;
        int len = Math.min(len0, len1);
        if (len < 1) {
            return;
        }
        this.setAxisInfoCache(new PolarAxisInfoCache(this.getAngleAxis(), this.getRadiusAxis(), this.getFastItemsSource()));
        // Set before winnowMarkers, so any call to getMarkerLocations during winnowing projects
        // into this frame with this pass's rectangles.
        _operatingFrame = frame;
        _operatingViewportRect = state.viewportRect;
        _operatingWindowRect = state.windowRect;
        view.getMarkerManager().winnowMarkers(frame.getMarkers(), this.getMaximumMarkers(), state.windowRect, state.viewportRect, this.getActualResolution());
        if (len <= this.getMaximumMarkers()) {
            this.calculateCachedPoints(frame, len, state.windowRect, state.viewportRect);
        }
        Clipper clipper = this.getTrendlineClipper(state.viewportRect, frame.getTrendLine());
        // Minimum and maximum are taken both ways, so an axis whose actual minimum exceeds its
        // maximum still gives an ordered range.
        double valueVisibleAngleMin = Math.min(this.getAngleAxis().getActualMinimumValue(), this.getAngleAxis().getActualMaximumValue());
        double valueVisibleAngleMax = Math.max(this.getAngleAxis().getActualMaximumValue(), this.getAngleAxis().getActualMinimumValue());
        view.getTrendLineManager().setUseCartesianInterpolation(this.getUseCartesianInterpolation());
        view.getTrendLineManager().setUnknownValuePlotting(UnknownValuePlotting.LINEAR_INTERPOLATE);
        view.getTrendLineManager().setRadiusExtentScale(this.getRadiusAxis().getActualRadiusExtentScale());
        view.getTrendLineManager().setInnerRadiusExtentScale(this.getRadiusAxis().getActualInnerRadiusExtentScale());
        // Trend points are projected through the same polar axes and this pass's rectangles, with
        // cosine for X and sine for Y.
        view.getTrendLineManager().setProjectX(new Func__3<Double,Double,Double>() {
            public Double invoke(Double angle, Double radius) {

                return PolarBase.this.polarAxes.getXValue(angle, radius, state.windowRect, state.viewportRect, new Func__2<Double,Double>(null, "System.Math.Cos"){public Double invoke(Double angle) {
                    return Math.cos(angle);
                }});
            }
        });
        view.getTrendLineManager().setProjectY(new Func__3<Double, Double, Double>() {
            public Double invoke(Double angle, Double radius) {

                return PolarBase.this.polarAxes.getYValue(angle, radius, state.windowRect, state.viewportRect, new Func__2<Double,Double>(null, "System.Math.Sin"){public Double invoke(Double angle) {
                    return Math.sin(angle);
                }});
            }
        });



        // Keeps only angles inside the visible range, inclusive. With a range of 0..360 and angles
        // 10, 400, 20, it keeps 10 and 20.
        DoubleList fillAngleColumnValues = new DoubleList();
        for (int i = 0; i < this.getAngleColumn().getCount(); ++i) {
            if ((double)this.getAngleColumn().getItem(i) >= valueVisibleAngleMin
                    && (double)this.getAngleColumn().getItem(i) <= valueVisibleAngleMax) {
                fillAngleColumnValues.add((double)this.getAngleColumn().getItem(i));
            }
        }

        // If nothing was filtered out, the radius column is passed as is. Otherwise radii pass the
        // same angle test, so both lists stay aligned item for item; the example above keeps 2
        // radii.
        IList__1<Double> fillRadiusColumnValues = this.getRadiusColumn();

        if (fillAngleColumnValues.getCount() != this.getAngleColumn().getCount()) {
            fillRadiusColumnValues = ListCaster.toIListDouble(new DoubleList());
            for (int i = 0; i < this.getAngleColumn().getCount(); ++i) {
                if ((double)this.getAngleColumn().getItem(i) >= valueVisibleAngleMin
                        && (double)this.getAngleColumn().getItem(i) <= valueVisibleAngleMax) {
                    fillRadiusColumnValues.add(this.getRadiusColumn().getItem(i));
                }
            }
        }
        TrendResolutionParams sp = new TrendResolutionParams();
        sp.setResolution(this.getActualResolution());
        sp.setViewport(state.viewportRect);
        sp.setWindow(state.windowRect);
        // The filtered raw values and the scaling functions go to prepareLine. The frame's trend
        // line is the output, and the clipper built above targets that same list.
        view.getTrendLineManager().prepareLine(frame.getTrendLine(), this.getTrendLineType(), ListCaster.toIListDouble(fillAngleColumnValues),
                fillRadiusColumnValues, this.getTrendLinePeriod(),
                new Func__2<Double,Double>(this.getAngleAxis(), "Lorvotor.Controls.Charts.NumericAngleAxis.GetScaledAngle") {
                    public Double invoke(Double x) {
                        return PolarBase.this.getAngleAxis().getScaledAngle(x);
                    }}
                , new Func__2<Double,Double>(this.getRadiusAxis(), "Lorvotor.Controls.Charts.NumericRadiusAxis.GetScaledValue") {
                public Double invoke(Double y) {
                    return PolarBase.this.getRadiusAxis().getScaledValue(y);
                }}
                , sp,
                clipper, valueVisibleAngleMin, valueVisibleAngleMax);
    }

    public boolean setIsCustomPolarStyleAllowed(boolean value) {
        this.setValue(PolarBase.isCustomPolarStyleAllowedProperty, value);
        return value;
    }

    public boolean getIsCustomPolarStyleAllowed() {
        return (boolean)this.getValue(PolarBase.isCustomPolarStyleAllowedProperty);
    }

    public boolean setIsCustomPolarMarkerStyleAllowed(boolean value) {
        this.setValue(PolarBase.isCustomPolarMarkerStyleAllowedProperty, value);
        return value;
    }

    public boolean getIsCustomPolarMarkerStyleAllowed() {
        return (boolean)this.getValue(PolarBase.isCustomPolarMarkerStyleAllowedProperty);
    }

    /**
     * Set only from the property change cases and the constructor-free default, never from the raw
     * property setters.
     */
    protected boolean setActualIsCustomPolarStyleAllowed(final boolean value) {
        _actualIsCustomPolarStyleAllowed = value;
        return value;
    }

    protected boolean getActualIsCustomPolarStyleAllowed() {
        return _actualIsCustomPolarStyleAllowed;
    }
    protected boolean setActualIsCustomPolarMarkerStyleAllowed(final boolean value) {
        _actualIsCustomPolarMarkerStyleAllowed = value;
        return value;
    }

    protected boolean getActualIsCustomPolarMarkerStyleAllowed() {
        return _actualIsCustomPolarMarkerStyleAllowed;
    }

    private HighlightingInfo setPrevHighlightingInfo(final HighlightingInfo value) {
        _prevHighlightingInfo = value;
        return value;
    }

    private HighlightingInfo getPrevHighlightingInfo() {
        return _prevHighlightingInfo;
    }

    private HighlightingInfo setPrevMarkerHighlightingInfo(final HighlightingInfo value) {
        _prevMarkerHighlightingInfo = value;
        return value;
    }

    private HighlightingInfo getPrevMarkerHighlightingInfo() {
        return _prevMarkerHighlightingInfo;
    }

    /**
     * Uses the marker hit at the pixel. Without a hit, falls back to the item's index in the
     * source, returning null when there is no item or it is not found.
     */
    protected HighlightingInfo getSpecificMarkerHighlightingInfo(final Object item, final Point pixel, final HighlightingInfo oldhi) {
        // The result is discarded; the call only flushes pending animator work while an animation
        // runs.
        this.getActiveFrame();
        Marker m = this.getPolarView().getHitMarker(this.fromWorldPosition(pixel));
        int index = -1;
        if (m == null) {
            if (item == null) {
                return null;
            }
            index = this.getFastItemsSource().indexOf(item);
        }
        else {
            index = m.getCurrentIndex();
        }
        if (index == -1) {
            return null;
        }
        HighlightingInfo hi = new HighlightingInfo();
        hi.setSeries(this);
        hi.setStartIndex(index);
        hi.setEndIndex(index);
        hi.setIsFullRange(false);
        hi.setIsMarker(true);
        // When the start and end match the previous info, the old object is returned so an
        // unchanged highlight keeps one instance.
        if (oldhi != null && oldhi.getStartIndex() == hi.getStartIndex() && oldhi.getEndIndex() == hi.getEndIndex()) {
            return oldhi;
        }
        return hi;
    }

    /**
     * Covers indexes 0 to count - 1, so an empty source gives an end of -1. It expects a non-null
     * items source.
     */
    protected HighlightingInfo getFullSeriesInfo(final Object item, final Point pixel, final HighlightingInfo oldhi) {
        HighlightingInfo hi = new HighlightingInfo();
        hi.setSeries(this);
        hi.setStartIndex(0);
        hi.setEndIndex(this.getFastItemsSource().getCount() - 1);
        hi.setIsFullRange(true);
        if (oldhi != null && oldhi.getStartIndex() == hi.getStartIndex() && oldhi.getEndIndex() == hi.getEndIndex()) {
            return oldhi;
        }
        return hi;
    }

    /**
     * Per-item info needs individual elements, a specific highlighting mode and no forced full
     * series. The base getSpecificHighlightingInfo returns null, so that path stores and returns
     * null unless overridden. Either result becomes the new previous info.
     */
    public HighlightingInfo getHighlightingInfo(final Object item, final Point pixel, final boolean forceFullSeries) {
        if (this.getHasIndividualElements() && isSpecificHighlightingMode(this.getActualHighlightingMode()) && !forceFullSeries) {
            HighlightingInfo oldhi = this.getSpecificHighlightingInfo(item, pixel, this.getPrevHighlightingInfo());
            this.setPrevHighlightingInfo(oldhi);
            return oldhi;
        }
        HighlightingInfo oldhi = this.getFullSeriesInfo(item, pixel, this.getPrevHighlightingInfo());
        this.setPrevHighlightingInfo(oldhi);
        return oldhi;
    }

    /**
     * Unlike getHighlightingInfo, the specific path here does not require individual elements.
     */
    public HighlightingInfo getMarkerHighlightingInfo(final Object item, final Point pixel, final boolean forceFullSeries) {
        if (isSpecificHighlightingMode(this.getActualHighlightingMode()) && !forceFullSeries) {
            HighlightingInfo oldhi = this.getSpecificMarkerHighlightingInfo(item, pixel, this.getPrevMarkerHighlightingInfo());
            this.setPrevMarkerHighlightingInfo(oldhi);
            return oldhi;
        }
        HighlightingInfo oldhi = this.getFullSeriesInfo(item, pixel, this.getPrevMarkerHighlightingInfo());
        // Marks the full-series result as a marker highlight; when the previous object was reused,
        // that object itself is changed.
        oldhi.setIsMarker(true);
        this.setPrevMarkerHighlightingInfo(oldhi);
        return oldhi;
    }

    public void setAssigningPolarStyle(AssigningPolarStyleEventHandler value) {
        this.assigningPolarStyle = value;
    }

    public AssigningPolarStyleEventHandler getAssigningPolarStyle() {
        return this.assigningPolarStyle;
    }

    public void setAssigningPolarMarkerStyle(AssigningPolarMarkerStyleEventHandler value) {
        this.assigningPolarMarkerStyle = value;
    }

    public AssigningPolarMarkerStyleEventHandler getAssigningPolarMarkerStyle() {
        return this.assigningPolarMarkerStyle;
    }

    /**
     * True when a handler is set and allowed, or whenever highlighting is on regardless of the
     * handler.
     */
    protected boolean shouldOverridePolarStyle() {
        return (this.getAssigningPolarStyle() != null && this.getActualIsCustomPolarStyleAllowed()) || this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
    }

    protected boolean shouldOverrideMarkerStyle() {
        return (this.getAssigningPolarMarkerStyle() != null && this.getActualIsCustomPolarMarkerStyleAllowed()) || this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
    }

    /**
     * Refreshes the axis cache and renders markers, colouring them when a style override applies.
     * Then it draws the markers, rasterizes the trend line through a clipper aimed at the view's
     * trend polyline, and applies clipping last.
     */
    public void renderFrame(final PolarFrame frame, final PolarBaseView view) {
        Rect windowRect = view.getWindowRect();
        Rect viewport = view.getViewport();
        Rect effectiveViewport = this.getEffectiveViewport(view);
        Rect contentViewport = this.getContentViewport(view);
        this.setAxisInfoCache(new PolarAxisInfoCache(this.getAngleAxis(), this.getRadiusAxis(), this.getFastItemsSource()));
        if (this.shouldDisplayMarkers()) {
            view.getMarkerManager().render(frame.getMarkers(), this.getUseLightweightMarkers());
            if (this.shouldOverrideMarkerStyle()) {
                this.colorizeMarkers(view, frame);
            }
        }
        // renderMarkers runs even when markers are not displayed.
        view.renderMarkers();
        Clipper trendlineClipper = this.getTrendlineClipper(viewport, view.getTrendLineManager().getTrendPolyline().getPoints());
        view.getTrendLineManager().rasterizeTrendLine(frame.getTrendLine(), trendlineClipper);
        this.applyClipping(viewport, windowRect, effectiveViewport, contentViewport, view);
    }

    public Object[] getPolarItems(int start, int end) {
        return this.getPolarItemsHelper(start, end);
    }

    protected Object[] getPolarItemsHelper(int start, int end) {
        // The range start..end is inclusive and a reversed or negative range gives null; start 2
        // and end 4 return three items.
        if (end >= start && start >= 0 && start <= this.getAngleColumn().getCount() && end >= 0 && end <= this.getAngleColumn().getCount()) {
            Object[] items = new Object[end - start + 1];
            for (int i = start; i <= end; ++i) {
                items[i - start] = this.getFastItemsSource().getItem(i);
            }
            return items;
        }
        return null;
    }

    /**
     * Prepares the marker override settings, then for each visible marker ensures a DataContext,
     * runs the marker style override when override args exist, and applies the appearance.
     */
    public void colorizeMarkers(PolarBaseView view, final PolarFrame frame) {
        final ColorizeMarkersState state = new ColorizeMarkersState();
        state.view = view;
        // Tells the view that marker appearance is set by this method.
        state.view.setMarkerAppearanceHandled(true);
        this.renderManager.initPolarMarkerRenderSettings(this, this.shouldOverrideMarkerStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.PolarBase.GetPolarItems") {public Object[] invoke(int start, int end ) { return PolarBase.this.getPolarItems(start, end); } });
        state.areMarkerStylesOverriden = this.renderManager.getMarkerOverrideArgs() != null;
        this.getEffectiveViewport(state.view);
        state.valueCount = (this.getFastItemsSource() != null) ? this.getFastItemsSource().getCount() : 0;
        this.getPolarView().doToAllMarkers(new Action__1<Marker>() {public void invoke(final Marker m) {if (m.getVisibility() == Visibility.VISIBLE) {
                        state.index = m.getCurrentIndex();
                        state.context = (DataContext)m.getContent();
                        if (state.context == null) {
                            state.context = new DataContext();                           m.setContent(state.context);
                        }
                        if (state.areMarkerStylesOverriden) {
                            // Passes the marker's index as minIndex and the item count as
                            // maxIndex.
                            PolarBase.this.performPolarMarkerStyleOverride(state.index, state.valueCount, state.view.getIsThumbnailView());
                        }
                        PolarBase.this.renderManager.setMarkerAppearance(m, state.context); } } });
    }

    /**
     * Fills the override args with the bounds and prepares them with the fade opacity. Attaches
     * highlighting info when highlighting is on and a viewer exists, raises the event, then lets
     * the render manager apply the result, passing minIndex < 0 as a flag.
     */
    protected void performPolarStyleOverride(final int minIndex, final int maxIndex, boolean isThumbnail) {
        boolean isHighlightingEnabled = this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
        this.renderManager.populateArgsBounds(this.renderManager.getOverrideArgs(), minIndex, maxIndex, false);
        this.renderManager.prePerformStyleOverride(this.getActualHighlightingFadeOpacity());
        AssigningPolarStyleEventArgs e = this.renderManager.polarOverrideArgs;
        HighlightingInfo hi = null;
        IFastItemsSource fastItemsSource = this.getFastItemsSource();
        if (isHighlightingEnabled && this.getSeriesViewer() != null) {
            hi = this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, fastItemsSource, e.getStartIndex(), e.getEndIndex(), false);
            e.setHighlightingInfo(hi);
        }
        e.setIsThumbnail(isThumbnail);
        this.raiseAssigningPolarStyles(e);
        this.renderManager.postPerformStyleOverride(this, hi, isThumbnail, isHighlightingEnabled, minIndex < 0);
    }

    /**
     * Marker version of the same sequence. It reads the viewer's highlighting manager at the end
     * without a null check, so it expects a viewer.
     */
    protected void performPolarMarkerStyleOverride(final int minIndex, final int maxIndex, boolean isThumbnail) {
        boolean isHighlightingEnabled = this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
        this.renderManager.populateArgsBounds(this.renderManager.getMarkerOverrideArgs(), minIndex, maxIndex, true);
        this.renderManager.prePerformMarkerStyleOverride(this.getActualHighlightingFadeOpacity());
        AssigningPolarMarkerStyleEventArgs e = this.renderManager.polarMarkerOverrideArgs;
        HighlightingInfo hi = null;
        IFastItemsSource fastItemsSource = this.getFastItemsSource();
        if (isHighlightingEnabled && this.getSeriesViewer() != null) {
            hi = this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, fastItemsSource, e.getStartIndex(), e.getEndIndex(), true);
            if (this.getSeriesViewer().getHighlightingManager().isCrossSeriesHighlight(this)) {
                this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, fastItemsSource, e.getStartIndex(), e.getEndIndex(), true);
            }
            e.setHighlightingInfo(hi);
        }
        e.setIsThumbnail(isThumbnail);
        this.raiseAssigningPolarMarkerStyles(e);
        this.renderManager.postPerformMarkerStyleOverride(this, hi, isThumbnail, isHighlightingEnabled, e.getSumAllSeriesHighlightingProgress(), this.getSeriesViewer().getHighlightingManager().getSumHighlightingProgress());
    }

    /**
     * The handler runs only when set and when the resolved allowed flag is true.
     */
    protected void raiseAssigningPolarStyles(AssigningPolarStyleEventArgs e) {
        if (this.getAssigningPolarStyle() != null && this.getActualIsCustomPolarStyleAllowed()) {
            this.getAssigningPolarStyle().invoke(this, e);
        }
    }

    protected void raiseAssigningPolarMarkerStyles(AssigningPolarMarkerStyleEventArgs e) {
        if (this.getAssigningPolarMarkerStyle() != null && this.getActualIsCustomPolarMarkerStyleAllowed()) {
            this.getAssigningPolarMarkerStyle().invoke(this, e);
        }
    }

    private void applyClipping(final Rect viewport, final Rect windowRect, final Rect effectiveViewport, final Rect contentViewport, final PolarBaseView view) {
        view.applyClipping(viewport, windowRect, effectiveViewport, contentViewport);
    }

    /**
     * The base update runs first; a negative series index stops before the trend brush refresh.
     */
    protected void updateIndexedProperties() {
        super.updateIndexedProperties();
        if (this.getIndex() < 0) {
            return;
        }
        this.getPolarView().updateTrendlineBrush();
    }

    public PolarFrame setThumbnailFrame(final PolarFrame value) {
        _thumbnailFrame = value;
        return value;
    }

    public PolarFrame getThumbnailFrame() {
        return _thumbnailFrame;
    }

    /**
     * When the thumbnail is not dirty, only the surface is prepared and the previous drawing
     * stays. Otherwise it aborts on an invalid thumbnail view, prepares a fresh frame unless
     * SkipThumbnailPrepare is set, draws, and clears the dirty flag.
     */
    public void renderThumbnail(final Rect windowRect, final RenderSurface surface) {
        super.renderThumbnail(windowRect, surface);
        if (!this.getThumbnailDirty()) {
            this.getView().prepSurface(surface);
            return;
        }
        this.getView().prepSurface(surface);
        if (this.clearAndAbortIfInvalid(this.getThumbnailView())) {
            return;
        }
        PolarBaseView pbs = (PolarBaseView)this.getThumbnailView();
        // SkipThumbnailPrepare reuses the existing thumbnail frame once; the flag is reset right
        // after, so the next dirty render prepares again.
        if (!this.getSkipThumbnailPrepare()) {
            this.setThumbnailFrame(new PolarFrame());
            this.prepareFrame(this.getThumbnailFrame(), pbs);
        }
        this.setSkipThumbnailPrepare(false);
        this.renderFrame(this.getThumbnailFrame(), pbs);
        this.setThumbnailDirty(false);
    }

    private PolarFrame setAlternateFrame(final PolarFrame value) {
        _alternateFrame = value;
        return value;
    }

    private PolarFrame getAlternateFrame() {
        return _alternateFrame;
    }

    /**
     * Looks up the named alternate view and casts it, prepares its surface, and on a valid view
     * prepares and draws the shared alternate frame.
     */
    public void renderAlternateView(final Rect windowRect, final Rect viewport, final RenderSurface surface, final String viewName, final double progress) {
        super.renderAlternateView(windowRect, viewport, surface, viewName, progress);
        PolarBaseView view = (PolarBaseView)this.getSeriesInteractionManager().getAlternateViews().getItem(viewName);
        view.prepAltSurface(surface);
        if (this.clearAndAbortIfInvalid(view)) {
            return;
        }
        // One alternate frame serves every view name and is re-prepared on each call.
        if (this.getAlternateFrame() == null) {
            this.setAlternateFrame(new PolarFrame());
        }
        this.prepareFrame(this.getAlternateFrame(), view);
        this.renderFrame(this.getAlternateFrame(), view);
    }

    /**
     * Removes from the pool every active key that is absent from the given dictionary. Keys are
     * collected first so the pool is not changed while its active keys are enumerated.
     */
    public void removeUnusedMarkers(final IDictionary__2<Object,OwnedPoint> unused, final HashPool__2<Object,Marker> pool) {
        List__1<Object> list = new List__1<Object>(new TypeInfo(Object.class));
        IEnumerator__1<Object> keys = pool.getActiveKeys().getEnumerator();
        while (keys.moveNext()) {
            Object key = keys.getCurrent();
            if (!unused.containsKey(key)) {
                list.addObject(key);
            }
        }
        IEnumerator__1<Object> removed = list.getEnumerator();
        while (removed.moveNext()) {
            pool.remove(removed.getCurrent());
        }
    }

    /**
     * Projects into the operating frame and returns its transformed points as an array, in item
     * order matching the columns.
     */
    public Point[] getMarkerLocations(final HashPool__2<Object,Marker> keyedActivePool, final Rect windowRect, final Rect viewportRect) {
        this.doGetScaledPoints();
        return _operatingFrame.getTransformed().toArray();
    }

    /**
     * Reads the polar view's active marker keys instead of the pool argument, mapping each data
     * item to its index in the source.
     */
    public IntList getActiveIndexes(final HashPool__2<Object,Marker> pool) {
        IntList indexes = new IntList();
        IFastItemsSource ifis = this.getFastItemsSource();
        IEnumerator__1<Object> keys = this.getPolarView().getMarkers().getActiveKeys().getEnumerator();
        while (keys.moveNext()) {
             indexes.add(ifis.indexOf(keys.getCurrent()));
        }
        return indexes;
    }

    /**
     * Returns angle as X and radius as Y, the same layout retransformPoint expects.
     */
    public Point getColumnValues(final int index) {
        return new Point(this.getAngleColumn().getItem(index), this.getRadiusColumn().getItem(index));
    }

    /**
     * After the base export, adds the view's trend polyline to the exported visual data.
     */
    protected void exportVisualDataOverride(Object container) {
        super.exportVisualDataOverride(container);
        this.getSeriesVisualDataManager().exportTrendlineData(this, container, this.getPolarView().getTrendLineManager().getTrendPolyline());
    }

    Object _createExternal() {
        return null;
    }

    protected boolean getIsHighlightingSupported() {
        return true;
    }

    /**
     * The base is not a line series; a subclass returning true enables the line search modes and
     * the AUTO line mode.
     */
    protected boolean getIsLineOrSpline() {
        return false;
    }

    public boolean getIsPolar() {
        return true;
    }

    protected HighlightingInfo getSpecificHighlightingInfo(Object item, Point pixel, HighlightingInfo oldhi) {
        return null;
    }


    /**
     * Working values for the marker loop in getVisiblePointsOfInterest, kept in an object because
     * anonymous classes capture only effectively final locals.
     */
    class VisiblePointsOfInterestState {
        public List__1<SeriesPointOfInterest> points;

        public double ang;
        public double rad;
        public SeriesPointOfInterest p;
        public double xPos;
        public double yPos;
    }

    /**
     * Running nearest-marker state for getExactItemIndexForClosestVisiblePoint, changed from
     * inside the marker callback.
     */
    class ClosestVisiblePointState {
        public Marker minDistMarker;
        public double dist;
        public Rect mPos;
        public double mPosX;
        public double mPosY;
        public double minDistance;
        public double posX;
        public double posY;
    }

    /**
     * Clip bounds for getTrendlineClipper, already widened by 10 units past the viewport.
     */
    class TrendlineClipperState {
        public IList__1<Point> target;
        public double top;
        public double bottom;

        public double left, right;
    }

    class CalculateCachedPointsState {
        public IFastItemsSource itemsSource;
        public int i;
        public Point columnValues, p;
    }

    /**
     * The rectangles of one prepareFrame pass, captured by the trend projection callbacks.
     */
    class PrepareFrameState {
        public Rect windowRect;
        public Rect viewportRect;
    }

    /**
     * Per-marker working values for colorizeMarkers, shared with its anonymous marker callback.
     */
    class ColorizeMarkersState {
        public PolarBaseView view;

        public DataContext context;

        public boolean areMarkerStylesOverriden;
        public int valueCount;
        public int index;
    }
}
