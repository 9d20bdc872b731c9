/*
 * Draws a stacked series as vertical columns, one rectangle per valid bucket in each stacked
 * fragment. The series creates a StackedColumnSeriesView, keeps it once onViewCreated hands it
 * back, and exposes it as the category view. For each fragment, renderFragment sizes every column
 * from the X axis group size, clamps the column ends near the viewport, applies style and corner
 * radii, and positions the rectangle. RadiusX and RadiusY are dependency properties: changing
 * either pushes the radii to every fragment and re-renders, while SyncLink and SeriesViewer
 * changes make the Y axis recompute its range.
 */
package com.lorvotor.mobile.controls;

class StackedColumnSeries extends HorizontalStackedSeriesBase
{
    @Override
    protected double resolveActualResolution ()
    {
        if(Double.isNaN( this.getResolution()))
        {
            return Defaults.columnSeries_Resolution;
        }
        else
        {
            return super.resolveActualResolution ();
        }
    }
    
    
    
    public StackedColumnSeries ()
    {
        this.setDefaultStyleKey( StackedColumnSeries.class);
    }
    
    @Override
    protected SeriesView createView ()
    {
        return new StackedColumnSeriesView(this);
    }
    
    /**
     * Typed reference to the view; null until onViewCreated runs, and getSeriesView returns
     * whatever is stored here.
     */
    private StackedColumnSeriesView _stackedColumnView;

    public StackedColumnSeriesView setStackedColumnView (StackedColumnSeriesView value)
    {
        _stackedColumnView = value;
        return value;
    }
    public StackedColumnSeriesView getStackedColumnView ()
    {
        return _stackedColumnView;
    }
    
    @Override
    public void onViewCreated (SeriesView view)
    {
        super.onViewCreated(view);
        this.setStackedColumnView( (StackedColumnSeriesView)view);
    }
    
    
    /**
     * Corner radius on X for the columns, default 0.0; the change callback raises a property
     * change named RadiusX carrying the old and new values.
     */
    public static DependencyProperty radiusXProperty = DependencyProperty.register("RadiusX", Double.class, StackedColumnSeries.class, new PropertyMetadata(0.0, new PropertyChangedCallback() 
        { public void invoke(DependencyObject arg0, DependencyPropertyChangedEventArgs arg1) { (( StackedColumnSeries) arg0).raisePropertyChanged("RadiusX", arg1.getOldValue(), arg1.getNewValue()); }}));
    public static final String RadiusXPropertyName = "RadiusX";
    
    
    public double setRadiusX(double value) {
        setValue(radiusXProperty, value);
        return value;
    }
    public double getRadiusX() {
        // getValue returns Object; the cast to Double then unboxes to double.
        return (double)Double.class.cast(getValue(radiusXProperty));
    }
    
    
    
    
    /**
     * Corner radius on Y, built the same way as RadiusX with default 0.0.
     */
    public static DependencyProperty radiusYProperty = DependencyProperty.register("RadiusY", Double.class, StackedColumnSeries.class, new PropertyMetadata(0.0, new PropertyChangedCallback() 
        { public void invoke(DependencyObject arg0, DependencyPropertyChangedEventArgs arg1) { (( StackedColumnSeries) arg0).raisePropertyChanged("RadiusY", arg1.getOldValue(), arg1.getNewValue()); }}));
    public static final String RadiusYPropertyName = "RadiusY";
    
    
    public double setRadiusY(double value) {
        setValue(radiusYProperty, value);
        return value;
    }
    public double getRadiusY() {
        return (double)Double.class.cast(getValue(radiusYProperty));
    }
    
    

    
    
    @Override
    public CategorySeriesView getSeriesView ()
    {
        return this.getStackedColumnView();
    }
    
    
    @Override
    public CategoryMode preferredCategoryMode (CategoryAxisBase categoryAxisBase)
    {
        return CategoryMode.MODE2;
    }
    
    
    @Override
    public AxisRange getRange (Axis ofAxis)
    {
        if (getItemsSource() == null)
        {
            return null;
        }
    
        if (ofAxis == this.getXAxis())
        {
            return new AxisRange(0, (this.getFastItemsSource().getCount() - 1));
        }
        else if (ofAxis == this.getYAxis())
        {
            this.prepareData();
            return new AxisRange(this.getMinimum(), this.getMaximum());
        }
        
        return null;
    }
    
    
    
    @Override
    public double getItemSpan ()
    {
        Rect viewport = this.getEffectiveViewport(this.getView());
        return this.getXAxis().getGroupSize(this.getView().getWindowRect(), this.getView().getViewport(), viewport);

    }
    
    
    
    @Override
    public boolean getIsColumn ()
    {
        return true;
    }

    
    @Override
    public boolean getIsMarkerlessDisplayPreferred ()
    {
        return true;
    }
    
    
    
    @Override
    public void renderFragment (final AnchoredCategorySeries series, final CategoryFrame frame, final CategorySeriesView seriesView)
    {
         // Holder that lets the anonymous GetCategoryItemsHandler below reach the fragment.
         final RenderFragmentClosure rC = new RenderFragmentClosure();
         rC.columnSeries = (ColumnFragment)Caster.dynamicCast(series, ColumnFragment.class);
         final ColumnFragmentView columnFragmentView = (ColumnFragmentView)Caster.dynamicCast(seriesView, ColumnFragmentView.class);

        boolean isOk = this.validateSeries(seriesView.getViewport(), seriesView.getWindowRect(), seriesView);
        if (!isOk || rC.columnSeries == null || columnFragmentView == null )
        {
            return;
        }
        
        if (rC.columnSeries == null)
        {
            return;
        }

        Rect effectiveViewport = this.getEffectiveViewport(seriesView);

        // A NaN or infinite group size leaves no column width to use, so the else branch empties
        // the column list instead.
        double groupSize = this.getXAxis().getGroupSize(seriesView.getWindowRect(), seriesView.getViewport(), effectiveViewport);
        
        if( !Double.isNaN(groupSize) && !Double.isInfinite(groupSize))
        {
            rC.columnSeries.renderManager.initCategoryRenderSettings(
                rC.columnSeries, 
                rC.columnSeries.shouldOverrideCategoryStyle(), 
                new GetCategoryItemsHandler() { public Object[] invoke(int index, int count) { return rC.columnSeries.getCategoryItems(index, count); } }, 
                rC.columnSeries.getBucketSize(seriesView), 
                rC.columnSeries.getFirstBucket(seriesView));
            // The radii start from the fragment's properties; the style override may change the
            // actual values that are applied to each rectangle below.
            rC.columnSeries.renderManager.initialRenderRadiusX = rC.columnSeries.getRadiusX();
            rC.columnSeries.renderManager.initialRenderRadiusY = rC.columnSeries.getRadiusY();
            rC.columnSeries.renderManager.actualRenderRadiusX = rC.columnSeries.getRadiusX();
            rC.columnSeries.renderManager.actualRenderRadiusY = rC.columnSeries.getRadiusY();

            Rect windowRect = seriesView.getWindowRect();
            Rect viewport = seriesView.getViewport();
            Rect scalerViewport = this.getEffectiveViewport(seriesView);
            // The per-bucket style override runs only when the render manager has override
            // arguments.
            boolean useOverride = rC.columnSeries.renderManager.getOverrideArgs() != null;

            List__1 buckets = frame.buckets;

            CategoryAxisBase catAxis = rC.columnSeries.getCategoryAxis();
             
            ScalerParams xA = new ScalerParams(windowRect, viewport, catAxis.getIsInverted(), scalerViewport);
            int filledValueColumnCount = rC.columnSeries.getValueColumn().getCount();

            IEnumerator__1 enumerator = frame.buckets.getEnumerator();
            // markerCount indexes rectangles and counts only drawn columns; bucketIndex is the
            // position in frame.buckets and advances for every bucket, so overrides stay aligned
            // with the data. With five buckets where the second holds NaN, four rectangles are
            // used and bucketIndex ends at 5.
            int markerCount = 0;
            int bucketIndex = 0;
            
            while (enumerator.moveNext())
            {
                double[] stkDataP = (double[])enumerator.getCurrent();
                boolean validData = !Double.isInfinite(stkDataP[0]) && !Double.isNaN(stkDataP[0])
                    && !Double.isInfinite(stkDataP[1]) && !Double.isInfinite(stkDataP[2])
                    && !Double.isNaN(stkDataP[1]) && !Double.isNaN(stkDataP[2]);
                if (validData)
                {
                    double xVal = stkDataP[0];
                    double newW = groupSize;

                    // Centres the column on the x value: with x at 200 and a group size of 40, the
                    // left edge is at 180.
                    double xValueInPixels = xVal - 0.5 * newW;

                    // keep the column ends close to the visible area
                    double newValue1 = stkDataP[1];
                    double newValue2 = stkDataP[2];
                    // The first end is raised to at least -100 and the second lowered to at most
                    // 100 below the viewport bottom, so extreme values do not produce huge
                    // rectangles. With a bottom of 400, ends of -5000 and 9000 become -100 and
                    // 500, giving a height of 600.
                    double inViewportMinY = seriesView.getViewport()._bottom + 100;
                    double inViewportMaxY = -100;
                    newValue1 = Math.max(newValue1, inViewportMaxY);
                    newValue2 = Math.min(newValue2, inViewportMinY);
                    
                    // Rectangles are reused by index, so the next drawn column takes the item at
                    // markerCount.
                    Rectangle r = columnFragmentView.getColumns().getItem(markerCount);
                    
                    r.setWidth(newW);
                    r.setHeight(( Math.abs(newValue2 - newValue1)));
                    
                    if (useOverride)
                    {
                        rC.columnSeries.performCategoryStyleOverride(buckets, bucketIndex, filledValueColumnCount, catAxis, xA, seriesView.getIsThumbnailView());
                    }
                    
                    rC.columnSeries.renderManager.setShapeAppearance(r, false, false, false, false);
                    
                    // Radii are read from the render manager after the override step, so any
                    // change it made to the actual radii applies to this rectangle.
                    r.setRadiusX(rC.columnSeries.renderManager.actualRenderRadiusX);
                    r.setRadiusY(rC.columnSeries.renderManager.actualRenderRadiusY);


                    // The top edge is the smaller of the two pixel ends, matching the height taken
                    // as their absolute difference.
                    columnFragmentView.positionRectangle(r, xValueInPixels, Math.min(newValue2, newValue1));
                    markerCount++;
                    bucketIndex++;
                }
                else
                {
                    bucketIndex++;
                }
            }

            // Trims the list to the columns drawn in this pass, dropping rectangles left from an
            // earlier render.
            columnFragmentView.getColumns().setCount(markerCount);
        }
        else
        {
            rC.columnSeries.getColumnFragmentView().getColumns().setCount(0);
        }
   }
    
    
    
    @Override
    protected void propertyUpdatedOverride (Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
    
        if( propertyName == null )
            return;
        switch (propertyName)
        {
            
        case StackedColumnSeries.RadiusXPropertyName:
        case StackedColumnSeries.RadiusYPropertyName:
            // Every fragment in ActualSeries refreshes both radii whichever one changed, and then
            // the series re-renders.
            IEnumerator__1<StackedFragmentSeries> enumerator = this.getActualSeries().getEnumerator();
            while (enumerator.moveNext())
            {
                StackedFragmentSeries ss = enumerator.getCurrent();
                ss.updateRadiusX();
                ss.updateRadiusY();
            }
            this.renderSeries(false);
            break; 

         // Both this case and SeriesViewer make the Y axis recompute its range, when a Y axis is
         // set.
         case "SyncLink": 
            if (this.getYAxis() != null)
            {
                this.getYAxis().updateRange();
            }

                break;
            
        case "SeriesViewer":
            if( this.getYAxis() != null )
            {
                this.getYAxis().updateRange();
            }

            break;
            
        }
    }
    class RenderFragmentClosure {
        public ColumnFragment columnSeries;
    }
    
    @Override
    Object _createExternal()
    {
        return new IgaStackedColumnSeries();
    }
    
    
    
}
