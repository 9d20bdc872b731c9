/*
 * Draws a pie chart and handles pointer input for it, on layered rendering contexts that a view
 * manager supplies. Drawing is deferred: makeDirty queues a single undirty call through the view
 * manager, and undirty or flush runs render. render scales and clears each layer, then
 * renderOverride draws unselected slices, then selected slices, then labels with their leader
 * lines. Pointer handlers hit-test visible slices and label bounds and forward leave, move and
 * click events to the model. onInit must run before most other methods because it creates the
 * slice and label lists and the tooltip context, and the layer contexts stay null until
 * onContainerProvided receives a non-null container.
 */
package com.lorvotor.mobile.controls;

class PieChartBaseView
{
    /**
     * Added to the measured width and the font height of each label; at 0.0 it adds nothing to
     * either.
     */
    public static final double TEXT_MARGIN = 0.0;

    private PieChartViewManager _viewManager;
    public PieChartViewManager getViewManager() { return _viewManager; }
    public PieChartViewManager setViewManager(PieChartViewManager value) { return _viewManager = value; }

    /**
     * True from the moment makeDirty queues an undirty call until that call, flush or a detach
     * clears it, so any number of invalidations in between queue only one render.
     */
    private boolean _dirty = false;

    /**
     * Area drawn by the last renderOverride; render clears it on each active layer before
     * redrawing. It starts empty, so the first render clears nothing.
     */
    private Rect _renderedRect = Rect.getEmpty();

    private Rect _viewport;
    public Rect getViewport() {	return _viewport; }
    public Rect setViewport(Rect value) { return _viewport = value; }

    private RenderingContext _backgroundContext;
    protected RenderingContext getBackgroundContext() { return _backgroundContext; }
    protected RenderingContext setBackgroundContext(RenderingContext value) { return _backgroundContext = value; }

    private RenderingContext _mainContext;
    public RenderingContext getMainContext() { return _mainContext; }
    public RenderingContext setMainContext(RenderingContext value) { return _mainContext = value; }

    private RenderingContext _labelContext;
    protected RenderingContext getLabelContext() { return _labelContext; }
    protected RenderingContext setLabelContext(RenderingContext value) { return _labelContext = value; }

    private RenderingContext _overlayContext;
    protected RenderingContext getOverlayContext() { return _overlayContext; }
    protected RenderingContext setOverlayContext(RenderingContext value) { return _overlayContext = value; }

    private PieChartBase _model;
    public PieChartBase getModel() { return _model; }
    public PieChartBase setModel(PieChartBase value) { return _model = value; }

    private Brush _fontBrush;
    public Brush getFontBrush() { return _fontBrush; }
    public Brush setFontBrush(Brush value) { return _fontBrush = value; }

    private List__1<PieLabel> _labels;
    protected List__1<PieLabel> getLabels() { return _labels; }
    protected List__1<PieLabel> setLabels(List__1<PieLabel> value) { return _labels = value; }

    /**
     * The model is stored first and the view manager is then built around this view; the layer
     * contexts remain null until a container is provided.
     */
    public PieChartBaseView(PieChartBase model)
    {
        setModel(model);
        setViewManager(new PieChartViewManager(this));
    }

//-----------------------------------------------------------------------------------------
    public void onInit()
    {
        // The tooltip context is bound to the model as its series; hideTooltip and updateToolTip
        // dereference it, so they depend on onInit having run.
        setToolTipContext(new PieSliceDataContext());

        getToolTipContext().setSeries(getModel());

        setViewport(Rect.getEmpty());

        // Both lists start empty; sliceCreate and labelCreate append to them and the destroy
        // methods remove from them.
        setSlices(new List__1<Slice>(new TypeInfo(Slice.class)));
        setLabels(new List__1<PieLabel>(new TypeInfo(PieLabel.class)));

        // Each handler forwards its render or measure call to a static PieLegendTemplates method,
        // and the string is passed to the handler constructor alongside it.
        DataTemplate template = new DataTemplate();
        template.setRender( new DataTemplateRenderHandler( null, "Lorvotor.Controls.Charts.PieLegendTemplates.PieLegendItemRender" ) {
            @Override
            public void invoke( DataTemplateRenderInfo ctx ) {
                PieLegendTemplates.pieLegendItemRender( ctx );
            }
        } );
        template.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.PieLegendTemplates.DefaultLegendItemMeasure") {
            @Override
            public void invoke(DataTemplateMeasureInfo ctx) {
                PieLegendTemplates.defaultLegendItemMeasure(ctx);
            }
        });


        getModel().setLegendItemTemplate(template);

        // Reassigning the local does not affect the legend template, which has already been handed
        // to the model.
        template = new DataTemplate();
        template.setRender( new DataTemplateRenderHandler( null, "Lorvotor.Controls.Charts.PieLegendTemplates.PieBadgeTemplate" ) {
            @Override
            public void invoke( DataTemplateRenderInfo ctx ) {
                PieLegendTemplates.pieBadgeTemplate( ctx );
            }
        } );
        template.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.PieLegendTemplates.LegendItemBadgeMeasure") {
            @Override
            public void invoke(DataTemplateMeasureInfo ctx) {
                PieLegendTemplates.legendItemBadgeMeasure(ctx);
            }
        });

        getModel().setLegendItemBadgeTemplate(template);
        getViewManager().initializeScalingRatio();
    }

    /**
     * Only brushes and outlines the model lacks are taken from the default style, so values
     * already set on the model survive repeated style updates; the style info itself is replaced
     * on every call.
     */
    public void setDefaultBrushes()
    {
        PieChartStyleInfo style = getViewManager().getDefaultStyle();
        if (getModel().getBrushes() == null)
            getModel().setBrushes(style.getBrushes());
        if (getModel().getOutlines() == null)
            getModel().setOutlines(style.getOutlines());
        setStyleInfo(style);
        // A model text style overrides the default style's font, the same rule ensureContextFont
        // and renderOverride apply.
        if (getModel().getTextStyle() != null)
            getStyleInfo().setFont(getModel().getFontInfo());
    }

    public void onAttachedToUI()
    {
        getViewManager().onAttachedToUI();
    }

    public void onDetachedFromUI()
    {
        getViewManager().onDetachedFromUI();
    }

    private PieChartStyleInfo _styleInfo;
    public PieChartStyleInfo setStyleInfo(PieChartStyleInfo value) { return this._styleInfo = value; }
    public PieChartStyleInfo getStyleInfo() { return this._styleInfo; }

    /**
     * The view manager must receive the container before its contexts are read, because the local
     * references are copied from it right after.
     */
    public void onContainerProvided(Object container)
    {
        if (container == null)
        {
            // Clearing the flag makes any undirty call still queued do nothing, since undirty
            // renders only while the flag is set.
            _dirty = false;
            getViewManager().onContainerProvided(null);
            setBackgroundContext(null);
            setMainContext(null);
            setLabelContext(null);
            setOverlayContext(null);
        }
        else
        {
            getViewManager().onContainerProvided(container);
            setBackgroundContext(getViewManager().getBackgroundContext());
            setMainContext(getViewManager().getMainContext());
            setLabelContext(getViewManager().getLabelContext());
            setOverlayContext(getViewManager().getOverlayContext());
        }
    }

    public Rect getContainerRect()
    {
        return getViewport();
    }

    public Point getContainerOffsets()
    {
        return getViewManager().getContainerOffsets();
    }

    public void preRender()
    {
    }

    /**
     * The viewport comes from the view manager's resize result, and the model is told only after
     * the new viewport is stored.
     */
    public void resize()
    {
        setViewport(getViewManager().resize());

        getModel().onSizeUpdated();
    }

    /**
     * A second call while a render is pending does nothing, so the queue never holds more than one
     * undirty from this view.
     */
    public void makeDirty()
    {
        if (_dirty == false)
        {
            _dirty = true;
            getViewManager().queueWork( new Action(this, "Lorvotor.Controls.Charts.PieChartBaseView.Undirty") {
                @Override
                public void invoke() {
                    undirty();
                }
            }
            );
        }
    }

    /**
     * The flag is cleared before render, so a makeDirty raised during rendering queues a new pass
     * instead of being swallowed.
     */
    private void undirty()
    {
        if (_dirty)
        {
            _dirty = false;
            render();
        }
    }

    private boolean _isDrag;

    protected void render()
    {
        ensureContextFont();
        getViewManager().ensureCorrectSize(getViewport()._width, getViewport()._height);
        // When the overlay is the same object as the main context, the overlay, label and
        // background steps are all skipped and only the main branch saves, scales and clears, so a
        // context shared with main is not scaled twice.
        boolean overlayShared;
        overlayShared = getOverlayContext() == getMainContext();
        // Save comes before scale so the matching restore after renderOverride undoes the scale;
        // the clear runs after the scale, so _renderedRect is given in the same units as the
        // drawing.
        if (getOverlayContext() != null && getOverlayContext().getShouldRender() && overlayShared == false)
        {
            if (getModel().getActualPixelScalingRatio() != 1.0)
            {
                getOverlayContext().save();
                getOverlayContext().scale(getModel().getActualPixelScalingRatio(), getModel().getActualPixelScalingRatio());
            }
            if (!_renderedRect.getIsEmpty())
            {
                getOverlayContext().clearRectangle(_renderedRect._left, _renderedRect._top, _renderedRect._width, _renderedRect._height);
            }
        }
        if (getLabelContext() != null && getLabelContext().getShouldRender() && overlayShared == false)
        {
            if (getModel().getActualPixelScalingRatio() != 1.0)
            {
                getLabelContext().save();
                getLabelContext().scale(getModel().getActualPixelScalingRatio(), getModel().getActualPixelScalingRatio());
            }
            if (!_renderedRect.getIsEmpty())
            {
                getLabelContext().clearRectangle(_renderedRect._left, _renderedRect._top, _renderedRect._width, _renderedRect._height);
            }
        }
        // Unlike the other layers, main has no shared-overlay check and is prepared whenever it
        // should render.
        if (getMainContext() != null && getMainContext().getShouldRender())
        {
            if (getModel().getActualPixelScalingRatio() != 1.0)
            {
                getMainContext().save();
                getMainContext().scale(getModel().getActualPixelScalingRatio(), getModel().getActualPixelScalingRatio());
            }
            if (!_renderedRect.getIsEmpty())
            {
                getMainContext().clearRectangle(_renderedRect._left, _renderedRect._top, _renderedRect._width, _renderedRect._height);
            }
        }
        if (getBackgroundContext() != null && getBackgroundContext().getShouldRender() && overlayShared == false)
        {
            if (getModel().getActualPixelScalingRatio() != 1.0)
            {
                getBackgroundContext().save();
                getBackgroundContext().scale(getModel().getActualPixelScalingRatio(), getModel().getActualPixelScalingRatio());
            }
            if (!_renderedRect.getIsEmpty())
            {
                getBackgroundContext().clearRectangle(_renderedRect._left, _renderedRect._top, _renderedRect._width, _renderedRect._height);
            }
        }
        // Drawing happens here while the prepared contexts are still scaled; the restores below
        // then unwind them in the order overlay, label, main, background.
        renderOverride();
        // The restores pair with the saves made above. They run only when the ratio is not 1.0.
            if (getModel().getActualPixelScalingRatio() != 1.0)
            {
                if (getOverlayContext() != null && getOverlayContext().getShouldRender() && overlayShared == false)
                {
                    getOverlayContext().restore();
                }

                if (getLabelContext() != null && getLabelContext().getShouldRender() && overlayShared == false)
                {
                    getLabelContext().restore();
                }
                if (getMainContext() != null && getMainContext().getShouldRender())
                {
                    getMainContext().restore();
                }
                if (getBackgroundContext() != null && getBackgroundContext().getShouldRender() && overlayShared == false)
                {
                    getBackgroundContext().restore();
                }
            }
    }

    protected void renderOverride()
    {
        // Recording the viewport here is what the next render clears.
        _renderedRect = getViewport();
        // Unselected slices are drawn before selected ones so that selected slices paint on top of
        // their neighbours.
        if (getMainContext() != null && getMainContext().getShouldRender())
        {
            renderUnselectedSlices();
            renderSelectedSlices();
        }
        if (getLabelContext() != null && getLabelContext().getShouldRender())
        {
            // The label font is chosen again here, using the same rule as ensureContextFont, so
            // labels use the current font even when this runs without render.
            FontInfo fontInfo = getStyleInfo().getFont();
            if (getModel().getTextStyle() != null)
                fontInfo = getModel().getFontInfo();
            getLabelContext().setFontInfo(fontInfo);
            IEnumerator__1<PieLabel> tempLabels = getLabels().getEnumerator();
            for (PieLabel pl; tempLabels.moveNext();)
            {
                pl = tempLabels.getCurrent();
                // Labels that are not visible are skipped entirely, including their leader lines.
                if (pl.getVisibility() != Visibility.VISIBLE)
                    continue;
                TextBlock tb = (TextBlock)pl.getLabel();
                if (tb != null)
                {
                    // A slice foreground brush wins; otherwise labels inside the slice get the
                    // style's inner font brush and labels outside get the outer one.
                    if (pl.getSlice().getForeground() == null)
                    {
                        if (pl.getSlice().getLabelInside())
                            tb.setFill(getStyleInfo().getInnerFontBrush());
                        else
                            tb.setFill(getStyleInfo().getOuterFontBrush());
                    }
                    else
                        tb.setFill(pl.getSlice().getForeground());
                    getLabelContext().renderTextBlock(tb);
                }
                // Leader lines use the slice background, unless the slice style yields a fill; a
                // throwaway Path is styled on the main context just to read which fill the style
                // would give.
                Brush actualBrush = pl.getSlice().getBackground();
                if (pl.getSlice().getStyle() != null)
                {
                    Path p = new Path();
                    getMainContext().applyStyle(p, pl.getSlice().getStyle());
                    if (p.getFill() != null)
                        actualBrush = p.getFill();
                }
                // Only the leader-line object matching the model's current type is drawn: a Bezier
                // path for non-straight types, a Line for the straight type. Thickness is one unit
                // converted to pixels, and a leader-line style applied afterwards may override the
                // stroke and thickness.
                if (getModel().getLeaderLineType() != LeaderLineType.STRAIGHT && pl.getLeaderLinePath() != null)
                {
                    pl.getLeaderLinePath().setStroke(actualBrush);
                    pl.getLeaderLinePath().setStrokeThickness(DeviceUtils.toPixelUnits(1.0));

                    if (getModel().getLeaderLineStyle() != null)
                    {
                        getLabelContext().applyStyle(pl.getLeaderLinePath(), getModel().getLeaderLineStyle());
                    }
                    getLabelContext().renderPath(pl.getLeaderLinePath());
                }

                if (getModel().getLeaderLineType() == LeaderLineType.STRAIGHT && pl.getLeaderLine() != null)
                {
                    pl.getLeaderLine().setStroke(actualBrush);
                    pl.getLeaderLine().setStrokeThickness(DeviceUtils.toPixelUnits(1.0));

                    if (getModel().getLeaderLineStyle() != null)
                    {
                        getLabelContext().applyStyle(pl.getLeaderLine(), getModel().getLeaderLineStyle());
                    }
                    getLabelContext().renderLine(pl.getLeaderLine());
                }
            }
        }
    }

    /**
     * Builds the slice path in layers: view-manager defaults first, then the slice's own
     * background and border, then its style, so each step overrides the one before.
     */
    private void renderSlice(Slice s)
    {
        // Collapsed or hidden slices are never drawn, just as hit tests ignore them.
        if (s.getVisibility() != Visibility.VISIBLE)
            return;
        Path sl = s.getView().fetchSlicePath();
        getViewManager().setDefaultSliceBrushes(sl);
        // Thickness is reset to 1.0 before the style is applied, so a style can still change it.
        sl.setStrokeThickness(1.0);
        sl.setOpacity(s.getOpacity());
        if (s.getBackground() != null)
            sl.setFill(s.getBackground());
        if (s.getBorderBrush() != null)
            sl.setStroke(s.getBorderBrush());
        if (s.getStyle() != null)
        {
            getMainContext().applyStyle(sl, s.getStyle());
        }
        // A render transform is applied inside save and restore so it affects only this slice.
        if (sl.getRenderTransform() != null)
        {
            getMainContext().save();
            getMainContext().applyTransform(sl.getRenderTransform());
        }
        // The original brushes are kept so the radial substitutes used for this draw do not stay
        // on the path; the next render starts from the original brushes.
        Brush tmpfill = sl.getFill();
        Brush tmpstroke = sl.getStroke();
        boolean restoreRadial = centerRadialBrushes(s, sl, getMainContext());
        getMainContext().renderPath(sl);
        if (restoreRadial)
        {
            sl.setFill(tmpfill);
            sl.setStroke(tmpstroke);
        }
        if (sl.getRenderTransform() != null)
        {
            getMainContext().restore();
        }
    }

    private void renderUnselectedSlices()
    {
        IEnumerator__1<Slice> e = getSlices().getEnumerator();
        for (Slice s; e.moveNext();)
        {
            s = e.getCurrent();
            if (!s.getIsSelected())
            {
                renderSlice(s);
            }
        }
    }

    private void renderSelectedSlices()
    {
        IEnumerator__1<Slice> e = getSlices().getEnumerator();
        for (Slice s; e.moveNext();)
        {
            s = e.getCurrent();
            if (s.getIsSelected())
            {
                renderSlice(s);
            }
        }
    }

    /**
     * Returns true when either the fill or the stroke was swapped for a slice-centred copy,
     * telling the caller to put the originals back after drawing.
     */
    private boolean centerRadialBrushes(Slice s, Path sl, RenderingContext context)
    {
        Brush tmpfill = sl.getFill();
        Brush tmpstroke = sl.getStroke();
        boolean restoreRadial = false;
        if (tmpfill != null && (tmpfill.isRadialGradient))
        {
            Brush newBrush = adjustRadialBrush(s, (RadialGradientBrush)tmpfill);
            if (newBrush != null)
            {
                sl.setFill(newBrush);
                restoreRadial = true;
            }
        }

        if (tmpstroke != null && (tmpstroke.isRadialGradient))
        {
            Brush newBrush = adjustRadialBrush(s, (RadialGradientBrush)tmpstroke);
            if (newBrush != null)
            {
                sl.setStroke(newBrush);
                restoreRadial = true;
            }
        }
        return restoreRadial;
    }

    /**
     * Brushes already marked with a custom direction are left alone (null result). Otherwise a
     * clone is switched to absolute coordinates and centred on the slice: for example, origin
     * (120, 80) with actual radius 60 gives centre (120, 80) and both radii 60. An exploded slice
     * uses its exploded origin instead.
     */
    private Brush adjustRadialBrush(Slice s, RadialGradientBrush currentBrush)
    {
        if (currentBrush.useCustomDirection)
        {
            return null;
        }
        Point currentCenter;
        if (s.getIsExploded())
            currentCenter = s.getExplodedOrigin();
        else
            currentCenter = s.getOrigin();
        double rad = s.getActualRadius();
        RadialGradientBrush radBkgnd = currentBrush.clone();
        radBkgnd.isAbsolute = true;
        radBkgnd.useCustomDirection = true;
        radBkgnd.centerX = currentCenter.getX();
        radBkgnd.centerY = currentCenter.getY();
        radBkgnd.radiusX = rad;
        radBkgnd.radiusY = rad;
        return radBkgnd;
    }

    /**
     * NaN coordinates mean no press is in progress; canvasMouseDown sets a real point and
     * canvasMouseUp resets it to NaN.
     */
    private Point _mouseDownPosition = new Point(Double.NaN, Double.NaN);

    /**
     * A move counts as a drag once the pointer is more than 10 units from the press point on
     * either axis; for example, a press at (100, 100) and a move to (105, 112) gives dy = 12, so a
     * drag starts. The flag then stays set until the next press or release.
     */
    public void canvasMouseMove(Point position, boolean isMousePressed, boolean isLeftPressed)
    {
        if ((!Double.isNaN(_mouseDownPosition.getX()) && !Double.isNaN(_mouseDownPosition.getY())))
        {
            if ((Math.abs(position.getX() - _mouseDownPosition.getX()) > 10.0 || Math.abs(position.getY() - _mouseDownPosition.getY()) > 10.0))
                _isDrag = true;
        }

        Slice formerSlice = getActiveSlice();
        updateActiveSlice(position);
        // Leave is raised only when the pointer moves off every slice; moving directly from one
        // slice to another raises only a move for the new slice.
        if (getActiveSlice() == null && formerSlice != null)
        {
            MouseEventArgs me = new MouseEventArgs();
            me.setPosition(position);
            getModel().itemMouseLeft(formerSlice, me);
        }
        else if (getActiveSlice() != null)
        {
            MouseEventArgs me = new MouseEventArgs();
            me.setPosition(position);
            getModel().itemMouseMoved(getActiveSlice(), me);
        }
    }

    /**
     * Raises a leave with whatever slice was active before, which may be null when the pointer was
     * over no slice.
     */
    public void canvasMouseLeave(Point position)
    {
        Slice formerSlice = getActiveSlice();
        updateActiveSlice(position);
        MouseEventArgs me = new MouseEventArgs();
        me.setPosition(position);
        getModel().itemMouseLeft(formerSlice, me);
    }

    /**
     * Each press clears the drag flag and records where it happened, so drag detection in
     * canvasMouseMove is measured from this point.
     */
    public void canvasMouseDown(Point position)
    {
        _isDrag = false;
        _mouseDownPosition = new Point(position.getX(), position.getY());
        updateActiveSlice(position);
    }

    public void canvasMouseUp(Point position)
    {
        // A release counts as a click unless drag interaction is enabled and the pointer moved
        // past the drag threshold; in that case the active slice is cleared and a leave is raised
        // instead.
        if ((!getModel().getIsDragInteractionEnabled() || !_isDrag))
        {
            handleSliceClick(position);
        }
        if (getModel().getIsDragInteractionEnabled() && _isDrag)
        {
            Slice formerSlice = getActiveSlice();
            setActiveSlice(null);
            MouseEventArgs me = new MouseEventArgs();
            me.setPosition(position);
            getModel().itemMouseLeft(formerSlice, me);
        }
        _isDrag = false;
        _mouseDownPosition = new Point(Double.NaN, Double.NaN);
    }

    /**
     * The first label whose bounds contain the point is offered the click, and its labelClicked
     * result decides whether a slice click follows. A slice under the pointer takes priority; if
     * there is none, the clicked label's slice receives the click. When no label is hit,
     * raiseItemClick stays true.
     */
    private void handleSliceClick(Point position)
    {
        MouseButtonEventArgs mea = new MouseButtonEventArgs();
        mea.setPosition(position);
        IEnumerator__1<PieLabel> e = getLabels().getEnumerator();
        PieLabel currentLabel = null;
        boolean raiseItemClick = true;
        while (e.moveNext())
        {
            PieLabel pl = e.getCurrent();
            if (pl.getBounds().containsPoint(position))
            {
                currentLabel = pl;
                raiseItemClick = getModel().labelClicked(pl.getSlice(), mea);
                break;
            }
        }
        updateActiveSlice(position);
        if (getActiveSlice() == null && raiseItemClick && currentLabel != null)
        {
            getModel().sliceClicked(currentLabel.getSlice(), mea);
        }
        else if (getActiveSlice() != null && raiseItemClick)
        {
            getModel().sliceClicked(getActiveSlice(), mea);
        }
    }

    private Slice _activeSlice;
    protected Slice setActiveSlice(Slice value) { return _activeSlice = value; }
    protected Slice getActiveSlice() { return  _activeSlice; }

    /**
     * Picks the first visible slice in list order that contains the point, or null if none does,
     * so where slices overlap the earlier one in the list wins.
     */
    private void updateActiveSlice(Point position)
    {
        setActiveSlice(null);
        for (int i = 0; i < getSlices().getCount(); i++)
        {
            if (getSlices().getItem(i).getVisibility() == Visibility.VISIBLE)
            {
                if (getSlices().getItem(i).containsPoint(position))
                {
                    setActiveSlice(getSlices().getItem(i));
                    break;
                }
            }
        }
    }

    /**
     * Tests the bounds of every label in the list, with no visibility check.
     */
    public boolean isOverLabel(Point position)
    {
        IEnumerator__1<PieLabel> e = getLabels().getEnumerator();
        for (PieLabel pl; e.moveNext();)
        {
            pl = e.getCurrent();
            if (pl.getBounds().containsPoint(position))
                return true;
        }
        return false;
    }

    public boolean isOverSlice(Point position)
    {
        for (int i = 0; i < getSlices().getCount(); i++)
        {
            if (getSlices().getItem(i).getVisibility() == Visibility.VISIBLE)
            {
                if (getSlices().getItem(i).containsPoint(position))
                    return true;
            }
        }
        return false;
    }

    public boolean isOverLabelOrSlice(Point position)
    {
        return isOverLabel(position) || isOverSlice(position);
    }

    private void sizeUpdated()
    {
        getModel().onSizeUpdated();
    }

    public void closeToolTip()
    {
        hideTooltip();
    }

    /**
     * The event argument is cast to MouseEventArgs, and its position is used as the tooltip
     * anchor.
     */
    public void updateToolTip(Object slice, Object e)
    {
        MouseEventArgs me = (MouseEventArgs)e;
        Point newPosition = me.getPosition();
        updateToolTip(newPosition, slice, e);
    }

//-----------------------------------------------------------------------------------------
// Slice methods
    private List__1<Slice> _slices;
    protected List__1<Slice> setSlices(List__1<Slice> value) { return _slices = value; }
    protected List__1<Slice> getSlices() { return _slices; }

    /**
     * The new slice is owned by the model and appended to the list, so later slices come after
     * earlier ones in drawing and hit-test order.
     */
    public Slice sliceCreate()
    {
        Slice s = new Slice();
        s.setOwner(getModel());
        getSlices().add(s);

        return s;
    }

    /**
     * Activation only toggles visibility; collapsed slices stay in the list but are skipped by
     * drawing and hit tests.
     */
    public void sliceActivate(Slice s)
    {
        s.setVisibility(Visibility.VISIBLE);
    }

    public void sliceDisactivate(Slice s)
    {
        s.setVisibility(Visibility.COLLAPSED);
    }

    /**
     * Ownership is cleared before the slice leaves the list.
     */
    public void sliceDestroy(Slice s)
    {
        s.setOwner(null);
        getSlices().remove(s);
    }

// Label methods
    public PieLabel labelCreate()
    {
        PieLabel pl = new PieLabel();
        if (getModel().getLeaderLineType() == LeaderLineType.STRAIGHT)
            pl.setLeaderLine(new Line());
        else
        {
            Path path = new Path();
            pl.setLeaderLinePath(path);
            PathGeometry pg = new PathGeometry();
            pg.getFigures().add(new PathFigure());
            pg.getFigures().getItem(0).getSegments().add(new BezierSegment());
            path.setData(pg);
        }
        getLabels().add(pl);

        return pl;
    }

    public void labelActivate(PieLabel pl)
    {
        pl.setVisibility(Visibility.VISIBLE);
    }

    public void labelDisactivate(PieLabel pl)
    {
        pl.setVisibility(Visibility.COLLAPSED);

    }

    public void labelDestroy(PieLabel pl)
    {
        getLabels().remove(pl);
    }

    /**
     * Returns early when the label already holds the object that matches the current type;
     * otherwise it switches, clearing the other object so that only one is set.
     */
    public void updateLabelLeaderLine(PieLabel pl)
    {
        if (
                (
                        getModel().getLeaderLineType() != LeaderLineType.STRAIGHT &&
                        pl.getLeaderLinePath() != null
                ) ||
                        (
                                getModel().getLeaderLineType() == LeaderLineType.STRAIGHT &&
                                pl.getLeaderLine() != null
                        )
                )
        {
            return;
        }
        if (getModel().getLeaderLineType() == LeaderLineType.STRAIGHT)
        {
            pl.setLeaderLinePath(null);
            pl.setLeaderLine(new Line());
        }
        else
        {
            pl.setLeaderLine(null);
            Path path = new Path();
            pl.setLeaderLinePath(path);
            PathGeometry pg = new PathGeometry();
            PathFigure pf = new PathFigure();
            // The new figure's start point is NaN until the caller positions it.
            pf.setStartPoint(new Point(Double.NaN, Double.NaN));
            pg.getFigures().add(pf);
            pg.getFigures().getItem(0).getSegments().add(new BezierSegment());
            path.setData(pg);
        }
    }

    /**
     * Priority order: an others slice with an others style gets index brushes plus that style; a
     * selected slice, when selection is allowed and a selected style exists, gets only that style,
     * keeping its previous brushes; every other slice loses its style and gets index brushes.
     */
    public void setSliceAppearance(Slice slice)
    {
        if (getModel().getOthersCategoryStyle() != null && slice.getIsOthersSlice())
        {
            slice.setBackground(getBrushFromIndex(slice.getIndex()));
            slice.setBorderBrush(getOutlineFromIndex(slice.getIndex()));

            slice.setStyle(getModel().getOthersCategoryStyle());
        }
        else if (slice.getIsSelected() && getModel().getAllowSliceSelection() && getModel().getSelectedStyle() != null)
        {
            slice.setStyle(getModel().getSelectedStyle());
        }
        else
        {
            slice.setStyle(null);
            slice.setBackground(getBrushFromIndex(slice.getIndex()));
            slice.setBorderBrush(getOutlineFromIndex(slice.getIndex()));
        }
    }

    /**
     * Brushes repeat cyclically by index; with 3 brushes, index 4 maps to 4 % 3 = 1. A negative
     * index, or a missing or empty collection, gives null.
     */
    private Brush getBrushFromIndex(int index)
    {
        if (getModel().getActualBrushes() != null && index >= 0 && getModel().getActualBrushes().getCount() > 0)
            return getModel().getActualBrushes().getItem(index%getModel().getActualBrushes().getCount());
        return null;
    }

    private Brush getOutlineFromIndex(int index)
    {
        if (getModel().getActualOutlines() != null && index >= 0 && getModel().getActualOutlines().getCount() > 0)
            return getModel().getActualOutlines().getItem(index%getModel().getActualOutlines().getCount());
        return null;
    }

    /**
     * Returns the text of a TextBlock label, or the label object itself; when the slice or its
     * label is null, returns the model's label member path instead.
     */
    public Object getLabel(Slice s)
    {
        if (s != null && s.getLabel() != null )
        {
            Object obj = s.getLabel().getLabel();
            if (Caster.dynamicCast(obj, TextBlock.class) != null)
                return ((TextBlock)obj).getText();
            return obj;
        }
        return getModel().getLabelMemberPath();
    }

    /**
     * Returns 0.0 when the label is not a TextBlock, has no text, or there is no label context
     * yet, which is the case before a container is provided.
     */
    public double getDesiredWidth(Object label)
    {
        TextBlock tb = (TextBlock)Caster.dynamicCast(label, TextBlock.class);
        if (tb != null && tb.getText() != null && getLabelContext() != null)
        {
            return TEXT_MARGIN + getLabelContext().measureTextBlockWidth(tb);
        }
        return 0.0;
    }

    /**
     * getDesiredHeight reads this cached value rather than measuring, so it must be refreshed
     * after font changes, as styleUpdated does.
     */
    public void updateCurrentFontHeight()
    {
        setFontHeight( FontUtil.getCurrentFontHeight( getViewManager().getOwnerFont() ) );
    }

    private double _fontHeight;
    public double setFontHeight( double value ) {  return _fontHeight = value; }
    public double getFontHeight() {  return _fontHeight; }

    public double getDesiredHeight(Object label)
    {
        return ( TEXT_MARGIN + getFontHeight() );
    }

    /**
     * Returns a rectangle at the origin sized by the measured text; callers position it elsewhere.
     * Non-TextBlock labels give an empty rectangle.
     */
    public Rect getLabelBounds(PieLabel pl)
    {
        Object label = pl.getLabel();
        TextBlock tb = (TextBlock)Caster.dynamicCast(label, TextBlock.class);
        if (tb != null)
        {
            double textWidth = getDesiredWidth(label);
            double textHeight = getDesiredHeight(label);
            return new Rect(0, 0, textWidth, textHeight);
        }
        return Rect.getEmpty();
    }

    public Size updatePieViewport()
    {
        return new Size(getViewport()._width, getViewport()._height);
    }

    /**
     * Positions the text on the canvas and schedules a deferred render rather than drawing
     * immediately.
     */
    public void updateLabelPosition(PieLabel pl, double x, double y)
    {
        TextBlock tb = (TextBlock)Caster.dynamicCast(pl.getLabel(), TextBlock.class);
        if (tb != null)
        {
            tb.setCanvasLeft(x);
            tb.setCanvasTop(y);
        }
        makeDirty();
    }

    public void updateToolTipContent(Object newValue)
    {
        updateToolTipValue(newValue);
    }

    public void updateView()
    {
        makeDirty();
    }

    public boolean isValid()
    {
        return true;
    }

    public void labelPreMeasure()
    {
        ensureContextFont();
    }

    /**
     * Requires style info to be set, which setDefaultBrushes does; the font is applied only once a
     * label context exists.
     */
    private void ensureContextFont()
    {
        FontInfo fontInfo = getStyleInfo().getFont();
        if (getModel().getTextStyle() != null)
            fontInfo = getModel().getFontInfo();
        if (getLabelContext() != null)
            getLabelContext().setFontInfo(fontInfo);
    }

    public void onContainerResized(double width, double height)
    {
        getViewManager().onContainerResized(width, height);
    }

    public void notifyContainerResized()
    {
        getViewManager().notifyContainerResized();
    }

    private Point _toolTipPosition;
    protected Point setToolTipPosition(Point value) { return _toolTipPosition = value; }
    protected Point getToolTipPosition() { return _toolTipPosition; }

    private Object _toolTipItem;
    protected Object setToolTipItem(Object value) { return _toolTipItem = value; }
    protected Object getToolTipItem() { return _toolTipItem; }

    private boolean _toolTipVisible;
    protected boolean setToolTipVisible(boolean value) { return _toolTipVisible = value; }
    protected boolean getToolTipVisible() { return _toolTipVisible; }

    private PieSliceDataContext _toolTipContext;
    protected PieSliceDataContext setToolTipContext(PieSliceDataContext value) { return _toolTipContext = value; }
    protected PieSliceDataContext getToolTipContext() { return _toolTipContext; }

    /**
     * Acts only when the tooltip is shown, so repeated calls reach the view manager once.
     */
    public void hideTooltip()
    {
        if (getToolTipVisible())
        {
            setToolTipVisible(false);
            getViewManager().hideTooltip(getToolTipContext());
        }
    }

    public void updateToolTipValue(Object newValue)
    {
        getViewManager().updateTooltipValue(newValue);
    }

    /**
     * The tooltip is placed 15 units right of and below the pointer, plus the container offsets;
     * for example, pointer (200, 100) with offsets (10, 20) gives (225, 135).
     */
    public void updateToolTip(Point newPosition, Object newItem, Object e)
    {
        setToolTipVisible(true);
        setToolTipPosition(newPosition);

        // A null item clears the tooltip data; otherwise the slice's data context becomes the
        // tooltip item.
        if (newItem == null)
        {
            setToolTipItem(null);
            getToolTipContext().setItem(null);
        }
        else
        {
            setToolTipItem(((Slice)newItem).getDataContext());
            getToolTipContext().setItem(((Slice)newItem).getDataContext());
        }
        Point offsets = getModel().getContainerOffsets();
        Point adjustedEventPosition = new Point(newPosition.getX() + 15 + offsets.getX(), newPosition.getY() + 15 + offsets.getY());

        PieSliceDataContext tooltipChartDataContext = getToolTipContext();

        getViewManager().updateTooltipPosition(adjustedEventPosition, tooltipChartDataContext);
    }

    /**
     * Brushes and style come first and the font height second, so the chart render triggered
     * afterwards measures labels with the new font.
     */
    public void styleUpdated()
    {
        setDefaultBrushes();
        updateCurrentFontHeight();

        getModel().renderChart();
    }

    public void onIsSurfaceInteractionDisabledChanged()
    {
        getViewManager().onIsSurfaceInteractionDisabledChanged(getModel().getIsSurfaceInteractionDisabled());
    }

    public Object getContainer() {
        return getViewManager().fetchContainer();
    }

    /**
     * Renders at once if a render is pending; the queued undirty then finds the flag cleared and
     * does nothing.
     */
    public void flush()
    {
        if (_dirty)
        {
            undirty();
        }
    }

    public boolean ready()
    {
        return getContainer() != null;
    }

    public void exportViewData(PieChartVisualData viewData)
    {
        getViewManager().exportViewData(viewData);
    }

    /**
     * A background from the slice style wins over the slice's own brush; getActualOutline applies
     * the same rule to the outline.
     */
    public Brush getActualBackground(Slice s)
    {
        Brush sliceBackground = getViewManager().getStyleBackground(s.getStyle());
        if ( sliceBackground != null )
            return sliceBackground;
        return s.getBackground();
    }

    public Brush getActualOutline(Slice s)
    {
        Brush sliceStroke = getViewManager().getStyleOutline(s.getStyle());
        if ( sliceStroke != null )
            return sliceStroke;
        return s.getBorderBrush();
    }

    public double getActualOutlineThickness(Slice s)
    {
        return getViewManager().getStyleOutlineThickness(s.getStyle());
    }

    public double getStrokeThicknessFromStyle(Style s)
    {
        return getViewManager().getStyleOutlineThickness(s);
    }

    /**
     * Returns the stroke thickness of the first unselected slice in list order, or NaN when there
     * are no slices or all are selected.
     */
    public double getUnselectedStrokeThickness()
    {
        IEnumerator__1<Slice> e = getSlices().getEnumerator();
        for (Slice s; e.moveNext();)
        {
            s = e.getCurrent();
            if (!s.getIsSelected())
            {
                return s.getStrokeThickness();
            }
        }
        return Double.NaN;
    }

    /**
     * The view manager updates first, then a deferred render redraws with the new ratio.
     */
    public void pixelScalingRatioChanged()
    {
        getViewManager().pixelScalingRatioChanged();
        makeDirty();
    }

    public Object getOriginalEvent(Object evtToTransform)
    {
        return getViewManager().getEventProxy().getOriginalEvent();
    }
}
