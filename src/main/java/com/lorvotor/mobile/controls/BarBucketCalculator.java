package com.lorvotor.mobile.controls;

/**
 * Bucket calculator for bar series.
 */
class BarBucketCalculator extends CategoryBucketCalculator
{
    /**
     * Initializes a new instance of the BarBucketCalculator class.
     */
    public BarBucketCalculator(BarSeriesView view)
    {
        // The base class keeps the general view; the bar-typed copy gives access to the bar model.
        super(view);
        setBarView(view);
    }
    
    private BarSeriesView _barView;
    protected BarSeriesView setBarView(BarSeriesView value)
    {
    		_barView = value;
        return value;
    }
    protected BarSeriesView getBarView()
    {
        return _barView;
    }
    
    
    /**
     * Called by the Series before asking for any buckets.
     */
    public void calculateBuckets(double windowPixelWidthPerBucket)
    {
        Rect windowRect = this.getView().getWindowRect();
        Rect viewport = this.getView().getViewport();
        IFastItemsSource fastItemsSource = this.getView().getCategoryModel().getFastItemsSource();
        
        // An empty window or viewport, a missing Y axis or empty data sets bucketSize to 0 and
        // leaves firstBucket and lastBucket unchanged.
        if (windowRect.getIsEmpty() || 
        	viewport.getIsEmpty() || 
        	this.getBarView().getBarModel().getYAxis() == null ||
        	fastItemsSource == null ||
        	fastItemsSource.getCount() == 0)
        {
            bucketSize = 0;
            return;
        }
        
        BarSeries bs = (BarSeries)Caster.dynamicCast(this.getView().getCategoryModel(), BarSeries.class);
        Rect cvp = bs.getContentViewport(this.getView());
        Rect vp = bs.getEffectiveViewport(this.getView());
        ScalerParams sp = new ScalerParams(windowRect, viewport, bs.getYAxis().getIsInverted(), vp);
        
        double top = Math.floor(bs.getYAxis().getUnscaledValue(cvp._top, sp, CategoryMode.MODE0));
        double bottom = Math.ceil(bs.getYAxis().getUnscaledValue(cvp._bottom, sp, CategoryMode.MODE0));
        
        // On a non-inverted axis the viewport edges are read the other way round. Floor still
        // rounds top down and ceil still rounds bottom up.
        if(!bs.getYAxis().getIsInverted())
        {
            bottom = Math.ceil(bs.getYAxis().getUnscaledValue(cvp._top, sp, CategoryMode.MODE0));
            top = Math.floor(bs.getYAxis().getUnscaledValue(cvp._bottom, sp, CategoryMode.MODE0));
        }

        // The visible index count times pixels per bucket, divided by the content height, gives
        // items per bucket. Indices 0..99 with 4 pixels and height 200 give 100 * 4 / 200 = 2.
        // bucketSize is at least 1.
        double unscaledWidthPerBucket = (bottom - top + 1) * windowPixelWidthPerBucket / cvp._height;
        bucketSize = (int)Math.max(1, Math.floor(unscaledWidthPerBucket));

        // One extra bucket is kept before the first visible one, never below 0.
        firstBucket = (int)Math.max(0, Math.floor(top / (double)bucketSize) - 1);
        lastBucket = (int)Math.ceil(bottom / (double)bucketSize);
    }
    
    private double[] _values;
    
    private int _count;
    
    /**
     * Called to retrieve data points for a chart that is based on transversal, rather than a category axis. The returned element should
contain the index, the low value of the element under consideration for that index, and the high value of the same element. 
     *@param index the bucket index
     *@return the bucket center, its low value and its high value
     */
    public double[] getBucketWithoutUnknowns(int index)
    {
        // Start and end are clamped to the last item, so an index past the data returns the last
        // item alone.
        double[] values = _values;
        int count = _count;
        int ostart = index * this.bucketSize;
        int oend = ostart + this.bucketSize - 1;
        
        int start = ostart;
        int estart = count - 1;
        if (ostart >= estart)
        {
            start = estart;
        }
        
        int end = oend;
        if (end >= estart)
        {
            end = estart;
        }
        
        int c = 0;
        
        double v = 0;
        double min = Double.MAX_VALUE;
        double max = - Double.MAX_VALUE;
        for (int i = start; i <= end; i++, c++)
        {
            v = values[i];
            if (!(min < v))
            {
                min = v;
            }
            if (!(max > v))
            {
                max = v;
            }
            Math.max(max, v);
        }
        if (0 != c)
        {
            // The first element is the midpoint of the bucket's indices. With bucketSize 4, index
            // 2 covers 8..11 and gives 9.5.
            return new double[]{(start + end) * .5, min, max};
        }
        return new double[]{(start + end) * .5, Double.NaN, Double.NaN};
    }
    
    /**
     * Called to retrieve data points for a chart that is based on transversal, rather than a category axis. The returned element should
contain the index, the low value of the element under consideration for that index, and the high value of the same element. 
     *@param index the bucket index
     *@return the bucket center, its low value and its high value
     */
    public double[] getBucket(int index)
    {
        // This reads the arrays cached by cacheValues. Called after unCacheValues, it throws on
        // the null array whenever the bucket holds an item.
        double[] values = _values;
        int count = _count;
        int start = index * this.bucketSize;
        int end = start + this.bucketSize - 1;
        
        if (start >= count - 1)
        {
            start = count - 1;
        }
        
        if (end >= count - 1)
        {
            end = count - 1;
        }
        
        // min stays NaN until a non-NaN value arrives, after which NaN values are skipped. The
        // result is NaN only when every value in the bucket is NaN.
        double v = -Double.MAX_VALUE;
        double min = Double.NaN;
        double max = Double.NaN;
        for (int i = start; i <= end; i++)
        {
            v = values[i];
            if (!Double.isNaN(min))
            {
                if (!Double.isNaN(v))
                {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
            else
            {
                min = v;
                max = min;
            }
        }
        if (!Double.isNaN(min))
        {
            return new double[]{(start + end) * .5, min, max};
        }
        return new double[]{(start + end) * .5, Double.NaN, Double.NaN};
    }
    
    /**
     * Called before the renderer asks for buckets.
     */
    public void cacheValues()
    {
        _count = this.getBarView().getBarModel().getValueColumn().getCount();
        _values = (double[])this.getBarView().getBarModel().getValueColumn().asArray();
    }
    
    /**
     * Called after the renderer has gotten all of its buckets.
     */
    public void unCacheValues()
    {
        // Only the array is released; _count keeps its last value.
        _values = null;
    }
}
