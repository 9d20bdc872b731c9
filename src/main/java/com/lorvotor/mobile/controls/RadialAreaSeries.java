/*
 * Draws a radial area series from the frame's buckets. The series makes its own
 * RadialAreaSeriesView and keeps a typed reference to it once the base class reports it created,
 * and clearing and rendering both go through that reference. renderFrame turns each bucket into
 * two screen positions, sets up the render manager and any style override, gives the four paths
 * their appearance, rasterizes the area and then sets the fill opacities. Changing
 * UnknownValuePlotting re-renders the series and refreshes its thumbnail.
 */
package com.lorvotor.mobile.controls;

/** 
 Represents a radial area series.
*/
class RadialAreaSeries extends AnchoredRadialSeries
{
    private RadialAreaSeriesView _radialAreaView;
    
    @Override
    protected SeriesView createView()
    {
        return new RadialAreaSeriesView(this);
    }
    
    @Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        // The cast holds because createView always builds a RadialAreaSeriesView, and
        // getRadialAreaView stays null until this runs.
        setRadialAreaView((RadialAreaSeriesView)view);
    }
    
    public RadialAreaSeriesView setRadialAreaView(RadialAreaSeriesView value)
    {
        _radialAreaView = value;
        return value;
    }
    
    public RadialAreaSeriesView getRadialAreaView()
    {
        return _radialAreaView;
    }
    
    /** 
     Initializes a new instance of the RadialAreaSeries class.
    */
    public RadialAreaSeries()
    {
        setDefaultStyleKey(RadialAreaSeries.class);
    }
    
    /** 
     Get the preferred category mode for the RadialAreaSeries.
     
     @param axa The axis which the category mode is about to be applied to.
     @return Returns a value indicating the preferred category mode.
    */
    @Override
    public CategoryMode preferredCategoryMode(CategoryAxisBase axa)
    {
        return CategoryMode.MODE0;
    }
    
    @Override
    public void clearRendering(boolean includeEcho, SeriesView radialSeriesView)
    {
        super.clearRendering(includeEcho, radialSeriesView);
        // Runs after the base clear and relies on onViewCreated having already stored the view.
        getRadialAreaView().clearRadialArea();
    }
    
    @Override
    public void renderFrame(RadialFrame frame, RadialBaseView parentView)
    {
        super.renderFrame(frame, parentView);
        Rect window = parentView.getWindowRect();
        Rect viewport = parentView.getViewport();
        RadialAreaSeriesView view = (RadialAreaSeriesView)parentView;
        // The base frame is still rendered first, but with no surface, an empty window or
        // viewport, or a missing axis, no area is built.
        if (!parentView.hasSurface() || window.getIsEmpty() || viewport.getIsEmpty() || getAngleAxis() == null || getValueAxis() == null)
        {
            return;
        }
        
        List__1<double[]> buckets = frame.buckets;
        int nPoints = buckets.getCount();
        // The list is sized to the bucket count, and each entry holds four values: slots 0 and 1
        // come from bucket columns 0 and 1, and slots 2 and 3 from bucket columns 0 and 2.
        List__1<double[]> points = new List__1<double[]>(new TypeInfo(double[].class), nPoints);
        double maxY = 0.0;
        for (int i = 0; i < nPoints; i++)
        {
            double[] point = new double[4];
            points.add(point);
            point[0] = _axes.getXValue(frame.buckets.inner[i][0], frame.buckets.inner[i][1], window, viewport);
            point[1] = _axes.getYValue(frame.buckets.inner[i][0], frame.buckets.inner[i][1], window, viewport);
            point[2] = _axes.getXValue(frame.buckets.inner[i][0], frame.buckets.inner[i][2], window, viewport);
            point[3] = _axes.getYValue(frame.buckets.inner[i][0], frame.buckets.inner[i][2], window, viewport);
            if (frame.buckets.inner[i][2] > maxY)
            {
                maxY = frame.buckets.inner[i][2];
            }
            
        }
        
        // Position 0.5 in window coordinates is mapped into the viewport on each axis, and the
        // result is stored in terminationPoint before rasterizeArea, whose callback is
        // terminatePolygon.
        double originX = ViewportUtils.transformXToViewport(0.5, window, viewport);
        double originY = ViewportUtils.transformYToViewport(0.5, window, viewport);
        terminationPoint = new Point(originX, originY);
        Rect basisViewport = getEffectiveViewport(view);
        // The category items callback forwards each start and count request to this series, and
        // the bucket size and first bucket both come from the same parent view.
        renderManager.initRadialRenderSettings(this, shouldOverrideRadialStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.RadialBase.GetCategoryItems")
            {
                @Override
                public Object[] invoke(int start, int count)
                {
                    return RadialAreaSeries.this.getCategoryItems(start, count);
                }
            }, getBucketSize(parentView), getFirstBucket(parentView));
        // The override pass runs only when the render manager holds override arguments, and it
        // passes -1 together with the value column's count.
        if (renderManager.getOverrideArgs() != null)
        {
            ScalerParams scalerParams = new ScalerParams(parentView.getWindowRect(), parentView.getViewport(), getAngleAxis().getIsInverted(), basisViewport);
            performRadialStyleOverride(buckets, -1, getValueColumn().getCount(), getAngleAxis(), scalerParams, parentView.getIsThumbnailView());
        }
        
        Path highline = view.polyline0;
        Path lowline = view.polyline1;
        Path highfill = view.polygon0;
        Path lowfill = view.polygon1;
        // Both polylines get one set of appearance flags and both polygons get the opposite set.
        renderManager.setShapeAppearance(highline, true, false, true, true);
        renderManager.setShapeAppearance(lowline, true, false, true, true);
        renderManager.setShapeAppearance(highfill, false, true, false, false);
        renderManager.setShapeAppearance(lowfill, false, true, false, false);
        // The bucket size comes from the radial area view's bucket calculator, not from the
        // parentView cast above, and the current UnknownValuePlotting value is passed in.
        view.rasterizeArea(frame.buckets.getCount(), points, false, getRadialAreaView().getBucketCalculator().getBucketSize(), getActualResolution(), new Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean>(this, "Lorvotor.Controls.Charts.AnchoredRadialSeries.TerminatePolygon")
            {
                @Override
                public void invoke(PointCollection lineHigh, PointCollection lineLow, PointCollection fillHigh, PointCollection fillLow, Boolean bubbleOnly)
                {
                    RadialAreaSeries.this.terminatePolygon(lineHigh, lineLow, fillHigh, fillLow, bubbleOnly);
                }
            }, getUnknownValuePlotting());
        // The low fill gets half the high fill's opacity; for example, a render opacity of 1 and a
        // fill opacity of 0.6 give 0.6 and 0.3.
        highfill.setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
        lowfill.setOpacity(renderManager.actualRenderOpacity * 0.5 * getActualAreaFillOpacity());
    }
    
    /**
         (read/write) When set to plot, unknown data values in a series will behave as a data line, otherwise if not set
     unknown values will not be plotted and cause the line to be discontinued and begin again at the next known value.
    */
    public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
    {
        setValue(unknownValuePlottingProperty, value);
        return value;
    }
    
    public UnknownValuePlotting getUnknownValuePlotting()
    {
        return (UnknownValuePlotting)getValue(unknownValuePlottingProperty);
    }
    
    /**
         Identifies the UnknownValuePlotting dependency property.
    */
    public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register("UnknownValuePlotting", UnknownValuePlotting.class, RadialAreaSeries.class, new PropertyMetadata(UnknownValuePlotting.DONT_PLOT, new PropertyChangedCallback()
            {
                // Reports the change with its old and new values, which reaches
                // propertyUpdatedOverride under this property's name.
                @Override
                public void invoke(DependencyObject dObject, DependencyPropertyChangedEventArgs e)
                {
                    ((RadialAreaSeries)dObject).raisePropertyChanged("UnknownValuePlotting", e.getOldValue(), e.getNewValue());
                }
            }));
    
    /**
     * Must match the name passed to register and raisePropertyChanged, or the re-render below
     * would not run.
     */
    private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
    
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        if (UnknownValuePlottingPropertyName.equals(propertyName))
        {
            // Redraws the series so the new plotting mode is used, then tells the thumbnail its
            // appearance has changed.
            renderSeries(false);
            notifyThumbnailAppearanceChanged();
        }
        
    }
    
    @Override
    Object _createExternal()
    {
        return new IgaRadialAreaSeries();
    }
    
    /**
         Returns true always, indicating this series type is an area series.
    */
    @Override
    public boolean getIsArea()
    {
        return true;
    }
    
    /**
         Returns true because area series use closed paths.
    */
    @Override
    protected boolean getIsClosed()
    {
        return true;
    }
}
