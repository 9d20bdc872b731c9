/*
 * Mutable holder for the parameters of one trend resolution pass: a first and last bucket, a
 * bucket size, viewport and window rectangles, a resolution and an offset. Each setter returns the
 * value it stores so it can be used inside an expression. Until they are set, fields keep Java
 * defaults, zero for numbers and null for the rectangles.
 */
package com.lorvotor.mobile.controls;

class TrendResolutionParams
{
    public TrendResolutionParams()
    {
    }
    private int _firstBucket;
    public int setFirstBucket(int value)
    {
        this._firstBucket = value;
        return value;
    }
    public int getFirstBucket()
    {
        return this._firstBucket;
    }
    private int _lastBucket;
    public int setLastBucket(int value)
    {
        this._lastBucket = value;
        return value;
    }
    public int getLastBucket()
    {
        return this._lastBucket;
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
    private Rect _viewport;
    public Rect setViewport(Rect value)
    {
        this._viewport = value;
        return value;
    }
    public Rect getViewport()
    {
        return this._viewport;
    }
    private Rect _window;
    public Rect setWindow(Rect value)
    {
        this._window = value;
        return value;
    }
    public Rect getWindow()
    {
        return this._window;
    }
    private double _resolution;
    /**
     * flattenTrendLine passes this value to Flattener.flatten as the resolution for thinning
     * points.
     */
    public double setResolution(double value)
    {
        this._resolution = value;
        return value;
    }
    public double getResolution()
    {
        return this._resolution;
    }
    private double _offset;
    public double setOffset(double value)
    {
        this._offset = value;
        return value;
    }
    public double getOffset()
    {
        return this._offset;
    }
}
