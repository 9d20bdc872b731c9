/*
 * Splits the visible angle range of a radial series into buckets whose size is chosen from the
 * on-screen circumference. calculateBuckets reads the view's window, viewport and angle axis and
 * sets the bucket size and the first and last bucket indexes. getBucketizerBucketInfo reports
 * those values together with the model's resolution, so calculateBuckets must run first for them
 * to be current.
 */
package com.lorvotor.mobile.controls;

/**
 * Radial bucket calculator object 
 */

// Currently, just naive bucket size creation is done based on coverage of screen
abstract class RadialBucketCalculator implements IBucketizer
{
    private RadialBaseView setView(RadialBaseView value)
    {
        this._view = value;
        return value;
    }
    
    private RadialBaseView _view;
    protected RadialBaseView getView()
    {
        return this._view;
    }

    /**
     * Constructor
     * @param view 
     */
    public RadialBucketCalculator(RadialBaseView view)
    {
        this.setView(view);
    }

    private int setFirstBucket(int value)
    {
        this._firstBucket = value;
        return value;
    }
    
    private int _firstBucket;
    public int getFirstBucket()
    {
        return this._firstBucket;
    }
    
    private int setLastBucket(int value)
    {
        this._lastBucket = value;
        return value;
    }
    
    private int _lastBucket;
    public int getLastBucket()
    {
        return this._lastBucket;
    }

    public double getBucketizerErrorBucket(int bucket, IFastItemColumn__1<Double> column)
    {
        return Double.NaN;
    }

    public double[] getBucketizerBucket(int bucketIndex)
    {
        throw new UnsupportedOperationException();
    }

    public double[] getBucketizerBucketWithoutUnknowns(int bucketIndex)
    {
        // Returns whatever getBucketizerBucket gives, so overriding that method changes both.
        return this.getBucketizerBucket(bucketIndex);
    }

    private int _bucketSize;
    public int setBucketSize(int value)
    {
        this._bucketSize = value;
        return value;
    }
    
    public int getBucketSize()
    {
        return this._bucketSize;
    }

    /**
     * 
     * @param firstBucket 
     * @param lastBucket 
     * @param bucketSize 
     * @param resolution 
     */
    public void getBucketizerBucketInfo(ByRefParam<Integer> firstBucket, ByRefParam<Integer> lastBucket, ByRefParam<Integer> bucketSize, ByRefParam<Double> resolution)
    {
        firstBucket.value = this.getFirstBucket();
        lastBucket.value = this.getLastBucket();
        bucketSize.value = this.getBucketSize();
        // Resolution is read from the model at call time rather than stored by calculateBuckets.
        resolution.value = this.getView().getRadialModel().getActualResolution();
    }
    
    /**
     * 
     * @param animationRadius 
     */
    public void calculateBuckets(double animationRadius)
    {
        Rect windowRect = this.getView().getWindowRect();
        Rect viewport = this.getView().getViewport();
        CategoryAngleAxis angleAxis = this.getView().getRadialModel().getAngleAxis();

        if (windowRect.getIsEmpty() || viewport.getIsEmpty() || angleAxis == null ||
            this.getView().getRadialModel().getFastItemsSource() == null ||
            this.getView().getRadialModel().getFastItemsSource().getCount() == 0)
        {
            // A size of 0 marks that nothing can be bucketed; the first and last bucket indexes
            // keep their earlier values.
            this.setBucketSize(0);
            return;
        }

        double minAngle = Math.floor(angleAxis.getMinimumViewable(viewport, windowRect));
        double maxAngle = Math.ceil(angleAxis.getMaximumViewable(viewport, windowRect));
        if (angleAxis.getIsInverted())
        {
            maxAngle = Math.ceil(angleAxis.getMinimumViewable(viewport, windowRect));
            minAngle = Math.floor(angleAxis.getMaximumViewable(viewport, windowRect));
        }

        // Wraps a range that crosses the end of the categories, so a minimum of 8 and a maximum of
        // 2 with 10 items give a maximum of 12.
        if (maxAngle < minAngle) maxAngle += angleAxis.cachedItemsCount;

        NumericRadiusAxis valueAxis = this.getView().getRadialModel().getValueAxis();
        double extentScale = .75;
        if (valueAxis != null) extentScale = valueAxis.getActualRadiusExtentScale();
        // Roughly the number of categories spanned by animationRadius pixels of circumference,
        // where the radius is half the smaller viewport side times the extent scale (0.75 without
        // a value axis). For 1000 categories (0 to 999), animationRadius 10, a 400x300 viewport
        // and scale 0.75: 1000*10/(112.5*2π) ≈ 14.1, so the size is 14; it never drops below 1.
        this.setBucketSize((int)Math.max(1,
            Math.floor((maxAngle - minAngle + 1) * animationRadius /
            ((Math.min(viewport.getWidth(), viewport.getHeight()) * .5 * extentScale) * 2 * Math.PI))));
        // Adds one bucket of margin before the first visible one, clamped at 0. In the example the
        // first bucket is max(0, 0-1) = 0 and the last is ceil(999/14) = 72.
        this.setFirstBucket((int)Math.max(0,
            Math.floor(minAngle / this.getBucketSize()) - 1));
        this.setLastBucket((int)Math.ceil(maxAngle / this.getBucketSize()));

    }

	public void cacheValues()
	{
		// Not Implemented
	}

	public void unCacheValues()
	{
		// Not Implemented
	}
}
