/*
 * Draws a polar column series as one closed four-corner path per bucket of a radial frame. The
 * RadiusX and RadiusY dependency properties, both defaulting to 0, report their changes by name,
 * and propertyUpdatedOverride turns either change into a visual refresh. createView builds a
 * RadialColumnSeriesView, and onViewCreated caches it. renderFrame fills that view's pooled paths
 * with geometry computed around the chart center. It then sets the pool count to the number of
 * buckets and marks the view dirty.
 */
package com.lorvotor.mobile.controls;

//$Tag(1250,2)
/**
@hide
*/
class RadialColumnSeries extends AnchoredRadialSeries
{
    //region StaticFields
    public static final String RadiusXPropertyName = "RadiusX";
    public static final String RadiusYPropertyName = "RadiusY";

    /**
     * Registers both radius properties as Double with default 0; each change callback forwards the
     * old and new values through raisePropertyChanged, keyed by the same names that
     * propertyUpdatedOverride checks.
     */
    static 
    {
        radiusXProperty = DependencyProperty.register(RadiusXPropertyName, Double.class, RadialColumnSeries.class, new PropertyMetadata(0d, new PropertyChangedCallback()
        {
            public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
            {
                ((RadialColumnSeries)obj).raisePropertyChanged(RadiusXPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

        radiusYProperty = DependencyProperty.register(RadiusYPropertyName, Double.class, RadialColumnSeries.class, new PropertyMetadata(0d, new PropertyChangedCallback()
        {
            public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
            {
                ((RadialColumnSeries)obj).raisePropertyChanged(RadiusYPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));
    }
    //endregion

    //region ActualResolution
    protected double resolveActualResolution()
    //endregion
    {
        double cachedResolution = Double.NaN;

        // A set Resolution (not NaN) defers to the base class's resolution logic; an unset one
        // falls back to the column series default.
        if (!Double.isNaN(getResolution()))
        {
            cachedResolution = super.resolveActualResolution();
        }
        else
        {
            cachedResolution = Defaults.columnSeries_Resolution;
        }

        return cachedResolution;
    }

    //region CreateView
    protected SeriesView createView()
    {
        return new RadialColumnSeriesView(this);
    }
    //endregion

    public void onViewCreated(SeriesView view)
    {
        // The base class handles the view first, then the view is cached for renderFrame's final
        // finalizeColumns call; the cast holds for views made by createView.
        super.onViewCreated(view);
        setRadialColumnView((RadialColumnSeriesView)view);
    }

    //region RadialColumnView
    private RadialColumnSeriesView _radialColumnView;
    public RadialColumnSeriesView setRadialColumnView(RadialColumnSeriesView value)
    {
        _radialColumnView = value;
        return value;
    }
    public RadialColumnSeriesView getRadialColumnView()
    {
        return _radialColumnView;
    }
    //endregion

    public RadialColumnSeries()
    {
        setDefaultStyleKey(RadialColumnSeries.class);
    }

    public void onApplyTemplate()
    {
        super.onApplyTemplate();
        // Requests a render as soon as the template is applied.
        renderSeries(false);
    }

    //region StaticProperties
    public static DependencyProperty radiusXProperty;
    public static DependencyProperty radiusYProperty;
    //endregion

    //region PropertyUpdated
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    //endregion
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // A radius change only triggers a visual refresh here; no data is reprocessed.
        if (RadiusXPropertyName.equals(propertyName) || RadiusYPropertyName.equals(propertyName))
        {
            onVisualPropertiesChanged();
        }
    }

    //region RadiusX
    public double setRadiusX(double value)
    //endregion
    {
        this.setValue(RadialColumnSeries.radiusXProperty, value);
        return value;
    }

    public double getRadiusX()
    {
        return (Double)getValue(radiusXProperty);
    }

    //region RadiusY
    public double setRadiusY(double value)
    //endregion
    {
        this.setValue(RadialColumnSeries.radiusYProperty, value);
        return value;
    }

    public double getRadiusY()
    {
        return (Double)getValue(radiusYProperty);
    }

    //region PreferredCategoryMode
    public CategoryMode preferredCategoryMode(CategoryAxisBase axis)
    //endregion
    {
        // Returns MODE2 when the given axis is this series' angle axis; any other axis, including
        // null, gets MODE0.
        if (axis != null && axis == getAngleAxis())
        {
            return CategoryMode.MODE2;
        }
        else 
        {
            return CategoryMode.MODE0;
        }
    }

    //region OnClearRendering
    public void clearRendering(boolean firstClear, SeriesView view)
    //endregion
    {
        super.clearRendering(firstClear, view);
        RadialColumnSeriesView v = (RadialColumnSeriesView)view;
        // Only the first clear drops the pool count to zero; later clears leave the pooled columns
        // in place.
        if (firstClear)
        {
            v.columns.setCount(0);
        }
    }

    //region ItemSpan
    public double getItemSpan()
    //endregion
    {
        // The span of one item is the angle axis group size for the current window, viewport and
        // effective viewport.
        CategoryAngleAxis axis = getAngleAxis();
        Rect wr = getView().getWindowRect();
        Rect vp = getView().getViewport();
        Rect effectiveViewport = getEffectiveViewport(getView());
        return axis.getGroupSize(wr, vp, effectiveViewport);
    }

    //region OnRenderFrame
    public void renderFrame(RadialFrame frame, RadialBaseView view)
    //endregion
    {
        super.renderFrame(frame, view);

        // Each bucket row is read as [0] the angle and [2] the radius of its value.
        List__1 buckets = frame.buckets;

        Rect wr = view.getWindowRect();
        Rect vp = view.getViewport();
        Rect effectiveViewport = getEffectiveViewport(view);
        Rect contentViewport = getContentViewport(view);

        PolarAxisRenderingParameters pr = (PolarAxisRenderingParameters)getValueAxis().createRenderingParams(vp, wr, effectiveViewport, contentViewport);

        RadialColumnSeriesView v = (RadialColumnSeriesView)view;

        // The inner edge is the larger of half the inner-radius extent scale (floored at 0) and
        // 90% of the axis minimum length. For example, an inner extent of 0.2 gives 0.1 and a min
        // length of 0.15 gives 0.135, so 0.135 wins.
        double minColumnRadius = Math.max(Math.max(0, getValueAxis().getActualInnerRadiusExtentScale() * 0.5
            ), pr.getMinLength() * 0.9);

        double actualMinColumnWidth = minColumnRadius;
        // Turns that window-space radius into a viewport length, which serves as the columns'
        // inner distance from the center.
        double columnWidth = ViewportUtils.transformXToViewportLength(actualMinColumnWidth, wr, vp);

        double span = getAngleAxis().getGroupSize(wr, vp, effectiveViewport);
        // Measures the column width at a radius of at least 10% of the radius extent, but never
        // less than the inner edge.
        double radius = Math.max(getValueAxis().getActualRadiusExtentScale() * 0.1, actualMinColumnWidth);
        // begin and end sectors
        double x1 = this._axes.getXValue(0.0, radius, wr, vp);
        double y1 = this._axes.getYValue(0.0, radius, wr, vp);
        double x2 = this._axes.getXValue(span, radius, wr, vp);
        double y2 = this._axes.getYValue(span, radius, wr, vp);
        // The chord between the points at angle 0 and angle span is the straight width of every
        // column. For example, (100,50) and (97,62) give sqrt(9+144) ≈ 12.37 pixels.
        double sectorChord = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

        // The chart center is the middle (0.5, 0.5) of the window, mapped into viewport pixels.
        Point center = new Point(ViewportUtils.transformXToViewport(0.5, wr, vp), ViewportUtils.transformYToViewport(0.5, wr, vp));
        int colCount = getValueColumn().getCount();

        // The render manager must be set up before the loop, since the override check and the
        // per-bucket style override read its state. It receives a callback that returns category
        // items for a visible index range.
        renderManager.initRadialRenderSettings(this, shouldOverrideRadialStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.RadialBase.GetCategoryItems")
        {
            public Object[] invoke(int firstVisibleIndex, int visibleItemCount)
            {
                return RadialColumnSeries.this.getCategoryItems(firstVisibleIndex, visibleItemCount);
            }
        }

        , this.getBucketSize(view), this.getFirstBucket(view));
        // Both the initial and actual radii start from the properties. performRadialStyleOverride
        // may change the actual pair for each bucket, so the loop reads it after any override.
        renderManager.initialRenderRadiusX = this.getRadiusX();
        renderManager.initialRenderRadiusY = this.getRadiusY();
        renderManager.actualRenderRadiusX = this.getRadiusX();
        renderManager.actualRenderRadiusY = this.getRadiusY();

        // The per-bucket style override runs only when override arguments exist.
        boolean shouldOverrideStyle = (renderManager.getOverrideArgs() != null);
        CategoryAngleAxis angleAxis = getAngleAxis();
        // The scaler params carry the angle axis inversion and the effective viewport for the
        // style override.
        ScalerParams sc = new ScalerParams(view.getWindowRect(), view.getViewport(), angleAxis.getIsInverted());
        sc.effectiveViewportRect = getEffectiveViewport();

        for (int i = 0; i < buckets.getCount(); i++)
        {
            // Caps the bucket's radius at 110% of the axis maximum length; with a max length of
            // 0.5, any radius above 0.55 becomes 0.55.
            double radius1 = Math.min(frame.buckets.inner[i][2], pr.getMaxLength() * 1.1);
            double x0 = this._axes.getXValue(frame.buckets.inner[i][0], radius1, wr, vp);
            double y0 = this._axes.getYValue(frame.buckets.inner[i][0], radius1, wr, vp);

            // The pixel distance from the center to the value point becomes the column's outer
            // distance.
            double distanceToCenter = Math.sqrt((x0 - center.getX()) * (x0 - center.getX()) + (y0 - center.getY()) * (y0 - center.getY()));

            if (shouldOverrideStyle)
            {
                performRadialStyleOverride(buckets, i, colCount, angleAxis, sc, view.getIsThumbnailView());
            }

            double radiusX = renderManager.actualRenderRadiusX;
            double radiusY = renderManager.actualRenderRadiusY;

            // Subtracting π/2 makes (−sin, cos) of rad equal (cos, sin) of the bucket angle, which
            // points outward, while (cos, sin) of rad points along the tangent. At angle 0, rad is
            // −π/2 and the outward direction is (1, 0).
            double rad = frame.buckets.inner[i][0] - Math.PI / 2.0;
            Path column = v.columns.getItem(i);

            // s1 and s2 are the outer corners at max(columnWidth, distance), and s3 and s4 are the
            // inner corners at min, each half a chord to either side. With distance 20 and width
            // 30, the corners sit at 30 and 20, so the outer pair always lies farther out.
            Point s1 = new Point(center.getX() + (0.0 - sectorChord / 2.0 * Math.cos(rad) - Math.max(columnWidth, distanceToCenter) * Math.sin(rad)), center.getY() + (0.0 - sectorChord / 2.0 * Math.sin(rad) + Math.max(columnWidth, distanceToCenter) * Math.cos(rad)));
            Point s2 = new Point(center.getX() + (sectorChord / 2.0 * Math.cos(rad) - Math.max(columnWidth, distanceToCenter) * Math.sin(rad)), center.getY() + (sectorChord / 2.0 * Math.sin(rad) + Math.max(columnWidth, distanceToCenter) * Math.cos(rad)));
            Point s3 = new Point(center.getX() + (sectorChord / 2.0 * Math.cos(rad) - Math.min(columnWidth, distanceToCenter) * Math.sin(rad)), center.getY() + (sectorChord / 2.0 * Math.sin(rad) + Math.min(columnWidth, distanceToCenter) * Math.cos(rad)));
            Point s4 = new Point(center.getX() + (0.0 - sectorChord / 2.0 * Math.cos(rad) - Math.min(columnWidth, distanceToCenter) * Math.sin(rad)), center.getY() + (0.0 - sectorChord / 2.0 * Math.sin(rad) + Math.min(columnWidth, distanceToCenter) * Math.cos(rad)));

            PathGeometry pg = new PathGeometry();
            PathFigure pf = new PathFigure();

            pf.setStartPoint(s1);
            // The figure runs s1→s2→s3→s4 and closes back to s1.
            pf.setIsClosed(true);
            PolyLineSegment segment = new PolyLineSegment();
            segment.getPoints().add(s2);
            segment.getPoints().add(s3);
            segment.getPoints().add(s4);
            pf.getSegments().add(segment);
            pg.getFigures().add(pf);
            column.setData(pg);

            // Appearance is applied after the geometry is set.
            renderManager.setShapeAppearance(column, false, false, false, false);
        }

        // Sets the pool count to the number of buckets drawn in this frame.
        v.columns.setCount(buckets.getCount());
        // Marks the view dirty; this relies on onViewCreated having cached the view.
        getRadialColumnView().finalizeColumns();
    }

    Object _createExternal()
    {
        return new IgaRadialColumnSeries();
    }

    /**
     * The series reports individual elements, column behaviour and a preference for display
     * without markers.
     */
    public boolean getHasIndividualElements()
    {
        return true;
    }

    public boolean getIsColumn()
    {
        return true;
    }

    public boolean getIsMarkerlessDisplayPreferred()
    {
        return true;
    }

}
