/*
 * Holds the drawing state for one series and paints it onto a visible rendering context and a
 * separate hit-test context. attachToChart picks the context and scheduler (overlay or main),
 * registers any thumbnail and alternate views, and marks the view dirty. makeDirty sets the dirty
 * flag once and asks the current scheduler to schedule a render; undirty clears the flag and calls
 * render. render clears, paints the plot background, then calls the renderOverride and
 * renderMarkersOverride hooks, first into the hit context using hit appearance, then into the
 * visible context with clipping, opacity and an optional drop shadow. Subclasses supply the
 * appearance and item hooks, which are empty here.
 */
package com.lorvotor.mobile.controls;

class SeriesView implements ISchedulableRender, IProvidesViewport {

    public static final int HIT_THICKNESS_AUGMENT = 3;
    public static final int ITEM_ALLOCATION = 1000;
    public static final int TOUCH_HIT_THICKNESS_AUGMENT = 10;

    public boolean setMouseButtonUserReleased(boolean value) {
        _mouseButtonUserReleased = value;

        return value;
    }
    private boolean _mouseButtonUserReleased;

    public boolean getMouseButtonUserReleased() {
        return _mouseButtonUserReleased;
    }

    private CanvasRenderScheduler _currentScheduler;

    protected Series setModel(Series series) {
        _model = series;

        return series;
    }

    protected Series getModel() {
        return _model;
    }
    private Series _model;
    /**
     * NaN in the scaling override means "no override", which getScalingRatio relies on; the
     * background rectangle is created once here and reused by every render.
     */
    public SeriesView(Series model) {
        this.setScalingRatioOverride(Double.NaN);
        this.setIsVisible(true);
        this.setModel(model);
        this.setIsThumbnailView(false);
        _backgroundRect = new Rectangle();
        this.setMouseButtonUserReleased(false);
    }

    public void destroy() {
    }

    /**
     * The interaction manager is only asked to hide the tooltip once interactivity has been loaded
     * for the series.
     */
    public void hideTooltip() {
        if (getModel().getIsInteractivityLoaded()) {
            getModel().getSeriesInteractionManager().hideTooltip(getModel());
        }
    }

    /**
     * Casts the viewer's external object to IgaDataChart, so any other type there throws
     * ClassCastException.
     */
    public IExecutionContext createExecutionContext() {
        IgaDataChart svWrapper = (IgaDataChart) getModel().getSeriesViewer().getExternalObject();
        DroidExecutionContext returnVal =
                        new DroidExecutionContext(svWrapper.getContext());
        return returnVal;
    }

    /**
     * Created lazily on first access and cached for the life of the view.
     */
    protected IExecutionContext getExecutionContext() {
        if (this._executionContext == null) {
            this._executionContext = this.createExecutionContext();
        }

        return this._executionContext;
    }

    private IExecutionContext _executionContext = null;

    public DataContext setToolTipContext(DataContext value) {
        _toolTipContext = value;

        return value;
    }

    public DataContext getToolTipContext() {
        return _toolTipContext;
    }
    private DataContext _toolTipContext;

    /**
     * Thumbnail views return early, so the model defaults, tooltip context and drop shadow
     * settings are applied only by a non-thumbnail view.
     */
    public void onInit() {
        if (this.getIsThumbnailView()) {
            return;
        }

        this.getModel().setAreaFillOpacity(0.80);
        this.getModel().setDefaultLegendItemTemplateType(StandardLegendItems.DEFAULT);
        this.getModel().setDefaultDiscreteLegendItemTemplateType(StandardLegendItems.DISCRETE);
        this.setToolTipContext(new DataContext());
        this.getToolTipContext().setSeries(this.getModel());
        // The handler is given a native easing name, but FastHandler.invoke computes the cubic
        // ease itself.
        this.getModel().setTransitionInEasingFunction(new FastHandler(null, "Lorvotor.EasingFunctions.CubicEase"));
        this.applyDropShadowDefaultSettings();
    }

    /**
     * invoke ignores the instance and name passed to the base class and returns
     * EasingFunctions.cubicEase(progress) directly.
     */
    class FastHandler extends EasingFunctionHandler {

        public FastHandler(Object instance, String nativeName) {
            super(instance, nativeName);
        }

        @Override
        public double invoke(double progress) {
            return EasingFunctions.cubicEase(progress);
        }
    }

    public Rect getEffectiveViewport() {
        return this.getModel().getEffectiveViewport(this);
    }

    public void onVisualPropertiesChanged() {
        this.makeDirty();
    }

    public boolean setIsDirty(boolean value) {
        _isDirty = value;

        return value;
    }
    private boolean _isDirty;

    public boolean getIsDirty() {
        return _isDirty;
    }

    /**
     * Returns this series' drawing position. With no model or no viewer it is 0.
     */
    public int getIndex() {
        if (this.getModel() == null ||
                this.getModel().getSeriesViewer() == null) {
            return 0;
        }

        int returnIndex = 0,
                i = 0;
        // On a map, a geographic series uses its own list position, and a non-geographic series
        // that is not in the list uses the position of the geographic series that hosts it. If
        // neither is found, the negative indexOf result is returned.
        if (this.getModel().getSeriesViewer().getIsMap()) {
            if (this.getModel().getIsGeographic()) {
                return this.getModel().getSeriesViewer().getSeries().indexOf(this.getModel());
            } else {
                int returnIndex2 = this.getModel().getSeriesViewer().getSeries()
                        .indexOf(this.getModel());
                if (returnIndex2 >= 0) {
                    return returnIndex2;
                }

                // look for a geographic series hosting this one
                for (i = 0; i < this.getModel().getSeriesViewer().getSeries().getCount(); i++) {
                    if (this.getModel().getSeriesViewer().getSeries().inner[i]
                            .getIsGeographic()) {
                        if (this.getModel().getSeriesViewer().getSeries().inner[i]
                                .resolveHostedSeries() == this.getModel()) {
                            return i;
                        }
                    }
                }
                return returnIndex2;
            }
        }
        // gridCount stays 0 unless the cast yields a chart whose grid mode is BEHIND_SERIES or
        // NONE, in which case each axis takes one slot ahead of the series.
        XamDataChart chart =
                        (XamDataChart) Caster.dynamicCast(this.getModel().getChart(), XamDataChart.class);
        int gridCount = 0;
        if (chart != null) {
            if (chart.getGridMode() == GridMode.BEHIND_SERIES || chart.getGridMode() == GridMode.NONE) {
                gridCount = chart.getAxes().getCount();
            }
        }


        // Sums the slots of the series that come before this one, where a stacked series takes one
        // slot per sub-series. Example: 2 axes with grid behind, and a list [A plain, B stacked
        // with 3, C], so C gets 2 + 1 + 3 = 6. If the series is not found, the total over all
        // series is returned.
        for (i = 0; i < this.getModel().getSeriesViewer().getSeries().getCount(); i++) {

            if (this.getModel().getSeriesViewer().getSeries().inner[i] == this.getModel()) {
                return gridCount + returnIndex;
            } else {
                if (this.getModel().getSeriesViewer().getSeries().inner[i].getIsStacked()) {
                    returnIndex += this.getModel().getSeriesViewer().getSeries().inner[i]
                            .getSubSeriesCount();
                } else {
                    returnIndex++;
                }
            }
        }

        return gridCount + returnIndex;
    }

    /**
     * Does nothing while detached from a viewer. Otherwise it requires a scheduler set by
     * attachToChart or setCurrentScheduler.
     */
    protected void makeDirty() {
        if (this.getModel().getSeriesViewer() == null) {
            return;
        }

        // Only the false-to-true transition schedules, so repeated calls before the next undirty
        // produce one scheduled render.
        if (!this.getIsDirty()) {
            this.setIsDirty(true);
            this.getCurrentScheduler().schedule(this.getContext(), this.getHitContext());
        }
    }

    public void undirty(boolean clear) {
        // The flag is cleared before rendering, so a makeDirty call made during render schedules
        // another pass.
        this.setIsDirty(false);
        this.render(clear);
    }

    public void onRenderFrame() {
        this.makeDirty();
    }

    /**
     * Built once on first use as a fully transparent ARGB color, then returned as the same
     * instance on every call.
     */
    public Brush getTransparentBrush() {
        if (this._transparent == null) {
            this._transparent =
                            new Object() {
                                public Brush invoke() {
                                    Brush brush =
                                                    new Brush();
                                    brush.setColor(Color.fromArgb((byte) 0, (byte) 0, (byte) 0,
                                            (byte) 0));

                                    return brush;
                                }
                            }
                                            .invoke();
        }

        return this._transparent;
    }
    private Brush _transparent;

    public double setScalingRatioOverride(double value) {
        _scalingRatioOverride = value;

        return value;
    }

    public double getScalingRatioOverride() {
        return _scalingRatioOverride;
    }
    private double _scalingRatioOverride;

    /**
     * The override wins when it is not NaN, then the viewer's actual pixel scaling ratio, and
     * finally 1 when there is no viewer.
     */
    private double getScalingRatio() {
        if (!Double.isNaN(this.getScalingRatioOverride())) {
            return this.getScalingRatioOverride();
        }

        if (this.getModel().getSeriesViewer() != null) {
            return this.getModel().getSeriesViewer().getActualPixelScalingRatio();
        }

        return 1;
    }

    /**
     * Returns without drawing when no visible context has been provided.
     */
    protected void render(boolean clear) {
        if (this.getContext() == null) {
            return;
        }

        // _renderedRect starts empty, so the first render takes the viewport. After that,
        // renderOverride keeps it at the last drawn viewport, and the hit pass clears that area.
        if (this._renderedRect.getIsEmpty()) {
            this._renderedRect = this.getViewport();
        }

        Rect r = this._renderedRect;
        // The clear area is the viewer's container rectangle, except for an alternate view, which
        // clears only its own viewport.
        double l = this.getModel().getSeriesViewer().getContainerRect()._left,
                t = this.getModel().getSeriesViewer().getContainerRect()._top,
                w = this.getModel().getSeriesViewer().getContainerRect()._width,
                h = this.getModel().getSeriesViewer().getContainerRect()._height;
        double scale = this.getScalingRatio();

        if (this.getIsAlternateView()) {
            l = this.getViewport()._left;
            t = this.getViewport()._top;
            w = this.getViewport()._width;
            h = this.getViewport()._height;
        }

        if (this.getContext().getShouldRender()) {
            // Scaling is wrapped in save/scale/restore, so coordinates stay in logical units. With
            // a scale of 2, a viewport left of 10 lands at pixel 20.
            if (scale != 1.0) {
                this.getContext().save();
                this.getContext().scale(scale, scale);
            }

            //clear
            if (clear) {
                this.getContext().clearRectangle(l, t, w, h);
            }

            //BACKGROUND
            if (clear && this.getModel().getSeriesViewer().getPlotAreaBackground() != null &&
                    !this.getViewport().getIsEmpty()) {
                this._backgroundRect.setCanvasTop(this.getViewport()._top);
                this._backgroundRect.setCanvasLeft(this.getViewport()._left);
                this._backgroundRect.setWidth(this.getViewport()._width);
                this._backgroundRect.setHeight(this.getViewport()._height);
                this._backgroundRect
                                .setFill(this.getModel().getSeriesViewer().getPlotAreaBackground());
                this.getContext().renderRectangle(this._backgroundRect);
            }

            if (scale != 1.0) {
                this.getContext().restore();
            }
        }

        //render the hit information
        if (this.getHitContext() != null &&
                this.getIsVisible() &&
                this.getHitContext().getShouldRender()) {
            if (this.getModel().getSeriesViewer() != null && scale != 1.0) {
                this.getHitContext().save();
                this.getHitContext().scale(scale, scale);
            }

            // Clears only the area drawn last time in the hit context, not the whole container.
            if (!r.getIsEmpty() && clear) {
                this.getHitContext()
                                .clearRectangle(r._left, r._top, r._width, r._height);
            }

            this.setupAppearance(true);
            this.renderOverride(this.getHitContext(), true);
            this.renderMarkersOverride(this.getHitContext(), true);
            if (scale != 1.0) {
                this.getHitContext().restore();
            }
        }

        //render not to hit test context
        if (this.getContext().getShouldRender() && this.getIsVisible()) {
            if (scale != 1.0) {
                this.getContext().save();
                this.getContext().scale(scale, scale);
            }

            // This inner save holds the clip and is undone by the matching restore after drawing,
            // before the outer scale restore.
            this.getContext().save();
            // A custom clip rectangle is read as fractions of the viewport. For a viewport
            // (0,0,400,200) and a clip of (0.5,0,0.5,1), the clip is Rect(200,0,200,200). A 1x1
            // clip, or one that is empty or null, or any clip on a thumbnail, falls back to the
            // full viewport.
            if (!this.getIsThumbnailView() && this.getModel().getCustomClipRect() != null &&
                    !this.getModel().getCustomClipRect().getIsEmpty() &&
                    !(this.getModel().getCustomClipRect()._width == 1 &&
                    this.getModel().getCustomClipRect()._height == 1)) {
                this.getContext().setRectangleClip(new Rect(this.getViewport()._left +
                        this.getViewport()._width *
                        this.getModel().getCustomClipRect()._left, this.getViewport()._top +
                        this.getViewport()._height *
                        this.getModel().getCustomClipRect()._top,
                        this.getViewport()._width *
                        this.getModel().getCustomClipRect()._width,
                        this.getViewport()._height *
                        this.getModel().getCustomClipRect()._height));
            } else {
                this.getContext().setRectangleClip(this.getViewport());
            }

            this.setupAppearance(false);
            this.getContext().setOpacity(this.getModel().getOpacity());
            if (this.getModel().getIsDropShadowEnabled() &&
                    this.getModel().getIsDropShadowSupported() &&
                    !this.getIsThumbnailView()) {
                // In single-shadow mode the series is drawn into the shared shadow canvas, which
                // is cleared over the container first. That canvas is then drawn as one image
                // while the shadow is enabled with blur 0, so the shadow comes from the composited
                // image as a whole.
                if (this.getModel().getUseSingleShadow()) {
                    this.getContext().enableDropShadow(this.getModel().getShadowColor()
                            .getColorString(), 0, this.getModel().getShadowOffsetX(),
                            this.getModel().getShadowOffsetY());
                    RenderingContext context = this.getModel().getSeriesViewer().getView().getViewManager().getShadowContext();
                    Object[] canvas = this.getModel().getSeriesViewer().getView().getViewManager().getShadowCanvas();
                    if (scale != 1.0) {
                        context.save();
                        context.scale(scale, scale);
                    }

                    context.clearRectangle(this.getModel().getSeriesViewer().getContainerRect()._left,
                            this.getModel().getSeriesViewer().getContainerRect()._top,
                            this.getModel().getSeriesViewer().getContainerRect()._width,
                            this.getModel().getSeriesViewer().getContainerRect()._height);
                    this.renderOverride(context, false);
                    this.renderMarkersOverride(context, false);

                    this.getContext().drawImage(canvas, 1, 0, 0,
                            this.getModel().getSeriesViewer().getContainerRect()._width,
                            this.getModel().getSeriesViewer().getContainerRect()._height);

                    if (scale != 1.0) {
                        context.restore();
                    }
                } else {
                    // Otherwise the shadow, with its blur, is enabled on the visible context and
                    // applies to the shapes drawn directly into it.
                    this.getContext().enableDropShadow(this.getModel().getShadowColor()
                            .getColorString(), this.getModel().getShadowBlur(), this.getModel()
                            .getShadowOffsetX(), this.getModel().getShadowOffsetY());
                    this.renderOverride(this.getContext(), false);
                    this.renderMarkersOverride(this.getContext(), false);
                }

                // Disabled right after drawing so that later drawing on the shared context casts
                // no shadow.
                this.getContext().disableDropShadow();
            } else {
                this.renderOverride(this.getContext(), false);
                this.renderMarkersOverride(this.getContext(), false);
            }

            // The context opacity is reset to 1.0 so the series opacity does not carry over to
            // anything drawn later.
            this.getContext().setOpacity(1.0);
            this.getContext().restore();
            if (scale != 1.0) {
                this.getContext().restore();
            }
        }
    }

    /**
     * Sends the hit pass to the hit override and the visible pass to the normal override; the same
     * split applies to markers, items and whole-series appearance below.
     */
    protected void setupItemAppearance(Object item, int index, boolean forHit) {
        if (forHit) {
            this.setupItemHitAppearanceOverride(item, index);
        } else {
            this.setupItemAppearanceOverride(item, index);
        }
    }

    protected void setupMarkerAppearance(Object marker, int index, boolean forHit) {
        if (forHit) {
            this.setupMarkerHitAppearanceOverride(marker, index);
        } else {
            this.setupMarkerAppearanceOverride(marker, index);
        }
    }

    protected Object getCurrentItem(int index, boolean forHit) {
        if (forHit) {
            return this.getHitItem(index);
        }

        return this.getItem(index);
    }

    protected void setupAppearance(boolean forHit) {
        if (forHit) {
            this.setupHitAppearanceOverride();
        } else {
            this.setupAppearanceOverride();
        }
    }

    /**
     * The item index is ignored here, so every item of the series gets the series-wide hit brush.
     */
    protected Brush getHitBrush(int index) {
        return this.getHitBrush();
    }

    /**
     * Encodes (uniqueIndex + 1) * 1000 in 6-bit groups, each shifted left by 2, into red, green
     * and blue. For uniqueIndex 0, the value is 1000, which gives red (1000 & 63) << 2 = 160,
     * green (15 & 63) << 2 = 60 and blue 0. Only 18 bits are encoded, so bits above that are
     * dropped.
     */
    protected Brush getHitBrush() {

        // encode the series' unique index into the hit color
        int index = (this.getModel().uniqueIndex + 1) * 1000;

        int g = index >> 6,
                b = g >> 6;
        Color color = Color.fromArgb((byte) 0xFF,
                (byte) (((index) & 0x3F) << 2), (byte) ((g & 0x3F) << 2),
                (byte) ((b & 0x3F) << 2));
        this._hitBrush.setColor(color);

        return this._hitBrush;
    }
    /**
     * A single brush is recolored on each getHitBrush call, so callers share one instance that
     * reflects the latest call.
     */
    private Brush _hitBrush = new Brush();

    protected void setupItemAppearanceOverride(Object item, int itemIndex) {
    }
    ;

    protected void setupItemHitAppearanceOverride(Object item, int itemIndex) {
    }
    ;

    protected Object getItem(int itemIndex) {
        return null;
    }
    ;

    protected Object getHitItem(int itemIndex) {
        return null;
    }
    ;

    protected void setupMarkerAppearanceOverride(Object marker, int itemIndex) {
    }
    ;

    protected void setupMarkerHitAppearanceOverride(Object marker, int itemIndex) {
    }
    ;

    protected void setupAppearanceOverride() {
    }
    ;//: Override to setup the fill/stroke values

    protected void setupHitAppearanceOverride() {
    }
    ;//: Override to setup the fill/stroke values

    /**
     * The base implementation only records the viewport as the rendered area that the next hit
     * pass clears.
     */
    protected void renderOverride(RenderingContext context, boolean forHit) {
        this._renderedRect = this.getViewport();
    }
    ;

    protected void renderMarkersOverride(RenderingContext context, boolean forHit) {
    }
    ;

    public void setMarkerCanvas(Canvas canvas) {
    }
    ;

    public void goToMouseOverState() {
    }

    public void goToNormalState() {
    }

    public boolean ready() {
        return true;
    }

    /**
     * Hands the render target's surface to the model's thumbnail view as its context, not to this
     * view.
     */
    public void prepSurface(RenderSurface target) {
        this.getModel().getThumbnailView().setContext(target.getSurface());
    }

    public SeriesComponentsFromView getSeriesComponentsFromView() {
        return _seriesComponentsFromView;
    }
    private SeriesComponentsFromView _seriesComponentsFromView = new SeriesComponentsFromView();

    public void onSeriesAttached() {
    }

    public void onSeriesDetached() {
    }

    public boolean isValid() {
        return true;
    }

    public void onTemplateProvided() {
    }

    public void resetActualBrush() {
        this.getModel().setActualBrush(null);
    }

    public void bindActualToUserBrush() {
        this.getModel().setActualBrush(this.getModel().getBrush());
    }

    public void resetActualOutlineBrush() {
        this.getModel().setActualOutline(null);
    }

    public void bindActualToUserOutline() {
        this.getModel().setActualOutline(this.getModel().getOutline());
    }

    public void exportViewShapes(Object array) {
    }

    public void postRender() {
        this.postRenderOverride();
    }

    protected void postRenderOverride() {
    }

    /**
     * Skipped during init. The legend is the series' own legend if it has one, otherwise the
     * viewer's, and the item is refreshed only if that legend currently holds it.
     */
    public void updateLegendItemVisual() {
        if (this.getDuringInit()) {
            return;
        }

        if (this.getModel().getSeriesViewer() != null) {

            LegendBase legend =
                            this.getModel().getLegend() != null ? this.getModel().getLegend()
                                            : this.getModel().getSeriesViewer().getLegend();
            if (legend != null && this.getModel().getLegendItem() != null &&
                    legend.containsChild(this.getModel().getLegendItem())) {
                // skipDetachCleanup is set before removing the item and reset after re-adding it,
                // so the badge is kept through the remove and add.
                this.getModel().getCurrentLegendBadge().setSkipDetachCleanup(true);
                legend.removeChild(this.getModel().getLegendItem());

                // Assumes the provided legend item is a ContentControl whose content is a
                // DataContext; other types throw ClassCastException.
                ContentControl cControl = (ContentControl)this.getModel().provideLegendItem();
                ((DataContext) cControl.getContent())
                                .setActualItemBrush(this.getModel().getActualBrush());
                ((DataContext) cControl.getContent())
                                .setOutline(this.getModel().getActualOutline());
                ((DataContext) cControl.getContent())
                                .setThickness(this.getModel().getActualThickness());

                // Re-added in series order rather than appended, so the item keeps its place in
                // the legend.
                legend.addChildInOrder(this.getModel().getLegendItem(), this.getModel());
                this.getModel().getCurrentLegendBadge().setSkipDetachCleanup(false);
            }
        }
    }

    public void onLegendItemVisibilityChanged() {
        // Passes the actual legend as both arguments, so the items are reasserted within the same
        // legend.
        this.getModel().assertLegendItems(this.getModel().getActualLegend(), this.getModel().getActualLegend());
    }

    public void onTitlePropertyChanged() {
        this.updateLegendItemVisual();
    }

    public void getViewportViewInfo(ByRefParam<Rect> viewport,
            ByRefParam<Rect> windowRect) {
        viewport.value = this.getViewport();
        windowRect.value = this.getWindowRect();
    }

    public boolean hasSurface() {
        return this.getContext() != null;
    }

    protected RenderingContext setContext(RenderingContext ctx) {
        _context = ctx;

        return ctx;
    }

    protected RenderingContext getContext() {
        return _context;
    }
    private RenderingContext _context;

    protected RenderingContext setHitContext(RenderingContext value) {
        _hitContext = value;

        return value;
    }

    protected RenderingContext getHitContext() {
        return _hitContext;
    }
    private RenderingContext _hitContext;

    /**
     * Replaces both contexts. attachToChart later overwrites the visible context with the view's
     * main or overlay context.
     */
    public void onContextProvided(RenderingContext context, RenderingContext hitContext) {
        this.setContext(context);
        this.setHitContext(hitContext);
    }

    public Rect setViewport(Rect value) {
        _viewport = value;

        return value;
    }

    public Rect getViewport() {
        return _viewport;
    }
    private Rect _viewport;

    public Rect setAlternateWindow(Rect value) {
        _alternateWindow = value;

        return value;
    }

    public Rect getAlternateWindow() {
        return _alternateWindow;
    }
    private Rect _alternateWindow;

    /**
     * An alternate view uses its alternate window and a thumbnail uses the standard rectangle.
     * Otherwise it is the viewer's actual window, or an empty rectangle when detached.
     */
    public Rect getWindowRect() {
        if (this.getIsAlternateView()) {
            return this.getAlternateWindow();
        }

        if (this.getIsThumbnailView()) {
            return XamDataChart.standardRect;
        }

        return this.getModel().getSeriesViewer() != null ? this.getModel().getSeriesViewer()
                        .getActualWindowRect() : Rect.getEmpty();
    }

    private Rect _renderedRect = Rect.getEmpty();

    public void visibilityChanged() {
        // Only VISIBLE counts as visible. The view is still dirtied, so the next render clears but
        // skips the hit and visible drawing.
        this.setIsVisible(this.getModel().getVisibility() == Visibility.VISIBLE);
        this.makeDirty();
    }

    public void removeToolTipFromCurrentParent() {
        this.getModel().getSeriesInteractionManager()
                        .removeToolTipFromCurrentParent(this.getModel());
    }

    private boolean _isVisible;

    protected boolean setIsVisible(boolean value) {
        _isVisible = value;

        return value;
    }

    protected boolean getIsVisible() {
        return _isVisible;
    }

    public boolean setIsThumbnailView(boolean value) {
        _isThumbnailView = value;

        return value;
    }

    public boolean getIsThumbnailView() {
        return _isThumbnailView;
    }
    private boolean _isThumbnailView = false;
    private Rectangle _backgroundRect;

    /**
     * Unregisters this view and the model's thumbnail view from their current schedulers; a null
     * chart does nothing.
     */
    public void detachFromChart(SeriesViewer chart) {
        if (chart != null) {
            this.getCurrentScheduler().unRegister(this);
            if (this.getModel().getThumbnailView() != null) {
                this.getModel().getThumbnailView()
                                .getCurrentScheduler()
                                .unRegister(this.getModel().getThumbnailView());
            }
        }
    }

    public CanvasRenderScheduler setCurrentScheduler(CanvasRenderScheduler newVal) {
        _currentScheduler = newVal;

        return newVal;
    }

    public CanvasRenderScheduler getCurrentScheduler() {
        return _currentScheduler;
    }

    public void attachToChart(SeriesViewer chart) {
        if (chart != null) {

            // The overlay choice decides both the context drawn into and the scheduler that
            // renders this view.
            if (this.getModel().getUseOverlayScheduler()) {
                this.setContext(this.getModel().getSeriesViewer().getView().getOverlayContext());
                chart.getView().getOverlayScheduler().register(this);
                this.setCurrentScheduler(chart.getView().getOverlayScheduler());
            } else {
                this.setContext(this.getModel().getSeriesViewer().getView().getMainContext());
                chart.getCanvasRenderScheduler().register(this);
                this.setCurrentScheduler(chart.getCanvasRenderScheduler());
            }

            // The thumbnail's scheduler is set before makeDirty, because makeDirty schedules on
            // the current scheduler.
            if (this.getModel().getThumbnailView() != null) {
                chart.getThumbnailCanvasRenderScheduler().register(this.getModel().getThumbnailView());
                this.getModel().getThumbnailView().setCurrentScheduler(chart.getThumbnailCanvasRenderScheduler());
                this.getModel().getThumbnailView().makeDirty();
            }

            // Each alternate view is registered, then given its scheduler, then dirtied, in that
            // order for the same reason.
            if (this.getModel().getIsInteractivityLoaded()) {
                IEnumerator__1<String> iter =
                                this.getModel().getSeriesInteractionManager().getAlternateViews()
                                                .getKeys().getEnumerator();
                while (iter.moveNext()) {
                    String objectName = iter.getCurrent();
                    chart.getAlternateViewRenderScheduler()
                                    .register((ISchedulableRender)
                                            this.getModel().getSeriesInteractionManager()
                                            .getAlternateViews().getItem(objectName));
                    (this.getModel().getSeriesInteractionManager()
                            .getAlternateViews().getItem(objectName))
                            .setCurrentScheduler(chart.getAlternateViewRenderScheduler());
                    (this.getModel().getSeriesInteractionManager()
                            .getAlternateViews().getItem(objectName)).makeDirty();
                }
            }

            // The view is dirtied last, once its own scheduler has been set.
            this.makeDirty();
        }
    }

    public void preRender() {
        // Thumbnail views do not trigger the viewer's size check.
        if (this.getModel().getSeriesViewer() != null && !this.getIsThumbnailView()) {
            this.getModel().getSeriesViewer().ensureCorrectSize();
        }
    }
    private boolean _duringInit;

    public boolean setDuringInit(boolean value) {
        _duringInit = value;

        return value;
    }

    public boolean getDuringInit() {
        return _duringInit;
    }
    private boolean _isAlternateView;

    public boolean setIsAlternateView(boolean value) {
        _isAlternateView = value;

        return value;
    }

    public boolean getIsAlternateView() {
        return _isAlternateView;
    }

    /**
     * An alternate view draws directly into the target's surface.
     */
    public void prepAltSurface(RenderSurface target) {
        this.setContext(target.getSurface());
    }

    public String setAlternateViewIdentifier(String value) {
        _alternateViewIdentifier = value;

        return value;
    }

    public String getAlternateViewIdentifier() {
        return _alternateViewIdentifier;
    }
    private String _alternateViewIdentifier;

    /**
     * Defaults are a semi-transparent gray shadow color with a blur of 5 and offsets of 5 on both
     * axes.
     */
    protected void applyDropShadowDefaultSettings() {
        Color shadowColor = new Color();
        shadowColor.setColorString("rgba(95,95,95,0.5)");
        this.getModel().setShadowColor(shadowColor);
        this.getModel().setShadowBlur(5);
        this.getModel().setShadowOffsetX(5);
        this.getModel().setShadowOffsetY(5);
    }

    public void handleIsDropShadowEnabledChanged() {
    }

    public DataContext getDataContextByIndex(int index) {
        return null;
    }

    /**
     * Returns the sender itself when it is a DataContext, and null for anything else, including
     * null.
     */
    public DataContext getDataContextFromSender(Object sender) {
        if (Caster.dynamicCast(sender, DataContext.class) != null) {
            return (DataContext) sender;
        }
        return null;
    }

    public DataTemplate resolveLegendItemTemplate(StandardLegendItems legendTemplateType) {
        return LegendTemplates.resolveLegendItemTemplate(legendTemplateType);
    }

    /**
     * The font is kept as the text block's data context, which is where the views read it when
     * they render the block.
     */
    public void ensureFont(TextBlock textBlock, FontInfo font) {
        textBlock.setDataContext(font);
    }

    /**
     * Measures the text block in the font once, so its size is known (cached on the block)
     * before it is laid out.
     */
    public void ensureMetrics(TextBlock textBlock, FontInfo font) {
        // Without a context, or with null text, the block is left unmeasured.
        if (this.getContext() == null || textBlock.getText() == null) {
            return;
        }
        this.getContext().setFontInfo(font);
        this.getContext().measureTextBlockSize(textBlock, Double.POSITIVE_INFINITY, false);
    }

    /**
     * The size of the text in the font: its width as the context measures it (as the font
     * measures it without a context) and the font's line height.
     */
    public Size measureText(String text, FontInfo font) {
        // Null text measures as 0 by 0, not as the font's line height.
        if (text == null) {
            return new Size(0, 0);
        }
        double height = FontUtil.getCurrentFontHeight(font);
        if (this.getContext() == null) {
            return new Size(FontUtil.measureStringWidth(text, font), height);
        }
        this.getContext().setFontInfo(font);
        return new Size(this.getContext().measureTextWidth(text), height);
    }

    /**
     * A trend line manager that a trend line layer may draw over this view's series; series
     * without trend lines give none (the layer then draws nothing).
     */
    public Object createAlternateTrendLineManager() {
        return null;
    }

    public void removeAlternateTrendLineManager(ITrendLineManager manager) {
    }
}
