package com.lorvotor.mobile.controls;

/**
 * Annotation layer that draws one highlight rectangle per category axis at the current pointer
 * position. Rectangles are keyed per axis so that animated frames can pair them up.
 */
class CategoryHighlightLayer extends AnnotationLayer {
    /// <summary>
    /// Identifies the TargetAxis dependency property.
    /// </summary>
    /// <remarks>
    /// If set, CategoryHighlightLayer will only highlight the category from this axis.
    /// Otherwise all category axes in the chart will be highlighted for the current mouse/touch position.
    /// </remarks>
    public static final String TargetAxisPropertyName = "TargetAxis";
    /**
     * Default null means every valid category axis of a XamDataChart is highlighted. A change
     * raises property changed, which leads to a full re-render.
     */
    public static DependencyProperty targetAxisProperty =
        DependencyProperty.register(TargetAxisPropertyName, CategoryAxisBase.class, CategoryHighlightLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            
        	public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {
        	     ((CategoryHighlightLayer)o).raisePropertyChanged(TargetAxisPropertyName, e.getOldValue(), e.getNewValue());
        	}
        }));

    /// <summary>
    /// Identifies the UseInterpolation dependency property.
    /// </summary>
    /// <remarks>
    /// This property determines whether or not the axes involved in this layer
    /// should interpolate category boundaries
    /// </remarks>
    public static final String UseInterpolationPropertyName = "UseInterpolation";
    /**
     * Default false. The value is passed to each axis when it computes the category bounding box.
     */
    public static DependencyProperty useInterpolationProperty =
        DependencyProperty.register(UseInterpolationPropertyName, Boolean.class, CategoryHighlightLayer.class, new PropertyMetadata(false, new PropertyChangedCallback() {
        	public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {
               ((CategoryHighlightLayer)o).raisePropertyChanged(UseInterpolationPropertyName, e.getOldValue(), e.getNewValue());
        	}
        }));

    /// <summary>
    /// Identifies the BandHighlightWidth dependency property.
    /// </summary>
    /// <remarks>
    /// This property determines the width of the highlighted band.
    /// </remarks>
    public static final String BandHighlightWidthPropertyName = "BAndHighlightWidth";
    /**
     * Default 10.0, passed as the band width to the axis bounding-box calculation.
     */
    public static DependencyProperty bandHighlightWidthProperty =
        DependencyProperty.register(BandHighlightWidthPropertyName, Double.class, CategoryHighlightLayer.class, new PropertyMetadata(10.0, new PropertyChangedCallback() {
        	public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {
                ((CategoryHighlightLayer)o).raisePropertyChanged(BandHighlightWidthPropertyName, e.getOldValue(), e.getNewValue());
        	}
        }));
 
    /// <summary>
    /// Initializes a new instance of the CategoryHighlightLayer class.
    /// </summary>
    public CategoryHighlightLayer() {
        // Three separate frames are used because a transition blends the previous and current
        // frames into the transition frame.
        CategoryHighlightLayerFrame currFrame = new CategoryHighlightLayerFrame();
        CategoryHighlightLayerFrame prevFrame = new CategoryHighlightLayerFrame();
        CategoryHighlightLayerFrame transFrame = new CategoryHighlightLayerFrame();

        getTransitionDuration();
        setPreviousFrame(prevFrame);
        setCurrentFrame(currFrame);
        setTransitionFrame(transFrame);
        setDefaultStyleKey(CategoryHighlightLayer.class);
    }

    /// <summary>
    /// View factory.
    /// </summary>
    /// <returns>An instance of a CategoryHighlightLayerView.</returns>
    @Override
    protected SeriesView createView() {
        return new CategoryHighlightLayerView(this);
    }

    /// <summary>
    /// Called by view factory. Sets the typed reference to our view.
    /// </summary>
    @Override
    public void onViewCreated(SeriesView view) {
        super.onViewCreated(view);
        // The typed view reference is used by prepareRect and renderFrame. It stays null until the
        // view has been created.
        setHighlightView((CategoryHighlightLayerView) view);
    }

    protected CategoryHighlightLayerView setHighlightView(CategoryHighlightLayerView value) {
        _highlightView = value;
        return value;
    }

    protected CategoryHighlightLayerView getHighlightView() {
        return _highlightView;
    }

    private CategoryHighlightLayerView _highlightView;

    /// <summary>
    /// Gets or sets the category axis that this element acts upon.
    /// </summary>
    public CategoryAxisBase setTargetAxis(CategoryAxisBase value) {
        setValue(targetAxisProperty, value);
        return value;
    }

    public CategoryAxisBase getTargetAxis() {
        return ((CategoryAxisBase) (getValue(targetAxisProperty)));
    }

    /// <summary>
    /// Gets or sets whether the category boundaries are interpolated.
    /// </summary>
    public boolean setUseInterpolation(boolean value) {
        setValue(useInterpolationProperty, value);
        return value;
    }

    public boolean getUseInterpolation() {
        return ((boolean)(getValue(useInterpolationProperty)));
    }

    /// <summary>
    /// Gets or sets the width of the band highlight.
    /// </summary>
    public double setBandHighlightWidth(double value) {
        setValue(bandHighlightWidthProperty, value);
        return value;
    }

    public double getBandHighlightWidth() {
        return ((Double) (getValue(bandHighlightWidthProperty)));
    }

    /// <summary>
    /// Called by owning XamDataChart when a dependent axis is rendered.
    /// </summary>
    @Override
    protected void onDependentAxisRender(Axis axis, boolean allChanges) {
        // Reacts only to the target axis, or to any axis when no target is set. It also skips
        // while the content info is flagged dirty.
        if ((getTargetAxis() == null || getTargetAxis() == axis) && !getContentInfo().getIsDirty()) {
            // Use axis-render invalidation hook for updating highlighted ranges at runtime.
            renderSeries(allChanges);
        }
    }

    private boolean isAxisValid(CategoryAxisBase axis) {
        return axis != null && axis.isValid();
    }

    /// <summary>
    /// Prepares a frame based on the current view's properties.
    /// </summary>
    /// <param name="frame">The frame to prepare.</param>
    /// <param name="view">The view to gather useful values from.</param>
    @Override
    protected void prepareFrame(Frame frame, SeriesView view) {
        super.prepareFrame(frame, view);

        CategoryHighlightLayerFrame cy = (CategoryHighlightLayerFrame) frame;
        // Rects are cleared on every pass so that axes which no longer qualify drop out of the
        // frame.
        cy.getRects().clear();

        boolean interp = getUseInterpolation();

        // Nothing is highlighted unless at least one pointer coordinate is known. With both
        // coordinates NaN the frame stays empty.
        if (!Double.isNaN(currentPosition.getX()) ||
            !Double.isNaN(currentPosition.getY())) {
            // If the target axis is set but not valid, the frame stays empty; the chart's other
            // axes are not used instead.
            if (getTargetAxis() != null) {
                if (isAxisValid(getTargetAxis())) {
                    prepareSeries(getTargetAxis(), cy, interp);
                }
            } else if (Caster.dynamicCast(getSeriesViewer(), XamDataChart.class) != null) {
                IEnumerator__1<Axis> e = ((XamDataChart) getSeriesViewer()).getAxes().getEnumerator();
                while (e.moveNext()) {
                    Axis c = e.getCurrent();
                    // Check all axes for those that can be highlighted
                    if (Caster.dynamicCast(c, CategoryAxisBase.class) != null) {
                        CategoryAxisBase ax = (CategoryAxisBase) c;
                        if (isAxisValid(ax)) {
                            prepareSeries(ax, cy, interp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the pointer position from window coordinates into viewport pixels and adds the axis's
     * category rectangle. Does nothing while the view is missing or its window or viewport is
     * empty.
     */
    private void prepareSeries(CategoryAxisBase ax, CategoryHighlightLayerFrame cy, boolean interp) {
        if (getView() != null &&
            !getView().getWindowRect().getIsEmpty() &&
            !getView().getViewport().getIsEmpty()) {
            double viewX = currentPosition.getX();
            // A vertical axis picks its category from Y, so a missing X is replaced by 0 instead
            // of letting NaN reach the point.
            if (ax.getIsVertical() && Double.isNaN(viewX)) {
                viewX = 0;
            }

            // Example: viewport left 10, width 400, window left 0, width 1 and X 0.5 give 10 + 400
            // * 0.5 = 210.
            viewX = getView().getViewport()._left + getView().getViewport()._width *
                (viewX - getView().getWindowRect()._left) / getView().getWindowRect()._width;

            double viewY = currentPosition.getY();
            // A horizontal axis only needs X, so a missing Y becomes 0.
            if (!ax.getIsVertical() && Double.isNaN(viewY)) {
                viewY = 0;
            }

            viewY = getView().getViewport()._top + getView().getViewport()._height *
                (viewY - getView().getWindowRect()._top) / getView().getWindowRect()._height;

            // Get category's rect and create a rect frame for it.
            Rect bb = ax.getCategoryBoundingBox(new Point(viewX, viewY), interp, getBandHighlightWidth());

            prepareRect(bb, cy, ax);
        }
    }

    /**
     * Builds one rectangle for an axis. An empty bounding box is dropped, so that axis shows
     * nothing in this frame.
     */
    public void prepareRect(Rect bb, CategoryHighlightLayerFrame fr, Axis ax) {
        CategoryHighlightFrameRect marker = new CategoryHighlightFrameRect();

        marker.setLeft(bb._left);
        marker.setTop(bb._top);
        marker.setRight(bb._right);
        marker.setBottom(bb._bottom);
        marker.setBrush(getCurrentBrush());
        marker.setOutline(getCurrentOutline());

        // Without an explicit brush or outline, the axis stroke is lightened and made translucent.
        // This requires the highlight view to be set.
        if (marker.getBrush() == null) {
            marker.setBrush(getHighlightView().getLightenedTranslucentBrush(ax.getActualStroke()));
        }

        if (marker.getOutline() == null) {
            marker.setOutline(getHighlightView().getLightenedTranslucentBrush(ax.getActualStroke()));
        }

        marker.setStrokeThickness(getActualThickness());

        // The axis hash code is the dictionary key, and the interpolator uses that key to pair
        // rectangles between frames. Each axis therefore holds at most one entry.
        marker.setTimeStamp(ax.hashCode());
        if (!bb.getIsEmpty()) {
            fr.getRects().add(marker.getTimeStamp(), marker);
        }
    }

    /// <summary>
    /// Renders the visual elements making up the current frame state.
    /// </summary>
    /// <param name="frame">The frame to render.</param>
    /// <param name="view">The view with which to associate and position visual elements for the frame.</param>
    @Override
    protected void renderFrame(Frame frame, SeriesView view) {
        super.renderFrame(frame, view);

        // Rectangles are taken from the pool by index, one per frame rect, in dictionary value
        // order.
        Pool__1<Rectangle> markers = getHighlightView().getRectPool();
        CategoryHighlightLayerFrame fr = ((CategoryHighlightLayerFrame) frame);
        int i = 0;
        IEnumerator__1<CategoryHighlightFrameRect> e = fr.getRects().getValues().getEnumerator();
        while (e.moveNext()) {
            CategoryHighlightFrameRect highlightMarker = e.getCurrent();
            Rectangle r = markers.getItem(i);
            renderRect(highlightMarker, r);
            i++;
        }

        // Trimming the pool to the number used deactivates rectangles left over from earlier
        // frames.
        markers.setCount(i);
    }

    public void renderRect(CategoryHighlightFrameRect highlightMarker, Rectangle r) {

        // NaN values come from interpolating a rect that is missing from the end frame. Such a
        // rect is hidden instead of drawn.
        if (Double.isNaN(highlightMarker.getLeft()) ||
            Double.isNaN(highlightMarker.getTop()) ||
            Double.isNaN(highlightMarker.getBottom()) ||
            Double.isNaN(highlightMarker.getRight()) ||
            Double.isNaN(highlightMarker.getStrokeThickness())) {
            // a current or previous position does not exist; prevent from drawing this round.
            r.setVisibility(Visibility.COLLAPSED);
            return;
        }

        getHighlightView().positionRectangle(r, highlightMarker.getLeft(), highlightMarker.getTop(),
            highlightMarker.getRight() - highlightMarker.getLeft(), highlightMarker.getBottom() - highlightMarker.getTop());

        r.setFill(highlightMarker.getBrush());

        r.setStroke(highlightMarker.getOutline());
        r.setStrokeThickness(highlightMarker.getStrokeThickness());

        if (getDashArray() != null) {
            r.setStrokeDashArray(getDashArray());
        } else {
            r.setStrokeDashArray(null);
        }
        r.setStrokeDashCap(getDashCap().getValue());
    }

    /// <summary>
    /// Called by parent in reaction to a series property change and
    /// provides opportunity to re-render for changes.
    /// </summary>
    /// <param name="sender">The object that has fired the property changed.</param>
    /// <param name="propertyName">The name of the property that was updated.</param>
    /// <param name="oldValue">The old value of the property.</param>
    /// <param name="newValue">The new value of the property.</param>
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // Respond to specific property changes.
        if (propertyName != null) {
            // Target axis and interpolation changes force a full re-render with allChanges set to
            // true.
            switch (propertyName) {
                case TargetAxisPropertyName:
                    renderSeries(true);
                    break;
                case UseInterpolationPropertyName:
                    renderSeries(true);
                    break;
            }
        }
    }

    /// <summary>
    /// Creates the external peer instance for this control.
    /// </summary>
    @Override
    Object _createExternal() {
        return new IgaCategoryHighlightLayer();
    }

    /// <summary>
    /// Indicates that this layer is an annotation layer driven by hover position.
    /// </summary>
    @Override
    public boolean getIsAnnotationHoverLayer() {
        return true;
    }

    @Override
    protected boolean requiresPrepare() {
        // A frame is always prepared, because the highlight follows the current pointer position.
        return true;
    }
}
