/*
 * Estimates touch velocity from a short ring buffer of recent samples. trackPoint writes samples
 * into a fixed array of five slots and overwrites the oldest slot once the array is full.
 * getVelocity finds the earliest and latest qualifying samples and divides the distance between
 * them by their time span. clear empties the buffer so a new gesture does not mix with old
 * samples.
 */
package com.lorvotor.mobile.controls;

class TouchVelocityTracker
{
    public static final double MinimumMovement = 5.0d;
    
    /**
     * Slots are null until written; getVelocity skips null slots.
     */
    private TouchHistoryItem[] _history;
    
    private int _touchHistoryPosition;
    
    private static final int TouchHistoryLength = 5;
    
    public TouchVelocityTracker()
    {
        super();
        _history = new TouchHistoryItem[TouchHistoryLength];
        _touchHistoryPosition = 0;
    }
    
    /**
     * A sample with a NaN coordinate is dropped entirely and does not move the write position.
     */
    public void trackPoint(final double x, final double y, final long time)
    {
        if (Double.isNaN(x) || Double.isNaN(y))
        {
            return;
        }
        
        TouchHistoryItem b = new TouchHistoryItem();
        b.setX(x);
        b.setY(y);
        b.setTime(time);
        _history[_touchHistoryPosition] = b;
        _touchHistoryPosition++;
        // Wraps the write index back to 0 after slot 4, so the sixth sample overwrites the first.
        if (_touchHistoryPosition > TouchHistoryLength - 1)
        {
            _touchHistoryPosition = 0;
        }
    }
    
    public void clear()
    {
        _touchHistoryPosition = 0;
        
        int i;
        for (i = 0; i < TouchHistoryLength; i++)
        {
            _history[i] = null;
        }
    }
    
    /**
     * Uses only samples whose time is no more than 300 after lastTime; older samples all qualify.
     * The position at the smallest time is the start point and the position at the largest time is
     * the end point. Samples with equal times keep whichever was found first.
     */
    public TouchVelocityReading getVelocity(final long lastTime)
    {
        int i;
        final int THRESHOLD = 300;
        
        double matchedMaxX = Double.NaN;
        double matchedMaxY = Double.NaN;
        long matchedMaxTime = 0;
        double matchedMinX = Double.NaN;
        double matchedMinY = Double.NaN;
        long matchedMinTime = 0;
        boolean firstItemFound = true;
        
        // Find the earliest and latest samples among the stored history
        for (i = 0; i < TouchHistoryLength; i++)
        {
            if (_history[i] != null)
            {
                if (! (_history[i].getTime()-lastTime > THRESHOLD))
                {
                    if (firstItemFound)
                    {
                        matchedMaxX = _history[i].getX();
                        matchedMinX = _history[i].getX();
                        matchedMaxY = _history[i].getY();
                        matchedMinY = _history[i].getY();
                        matchedMinTime = _history[i].getTime();
                        matchedMaxTime = _history[i].getTime();
                        firstItemFound = false;
                    }
                    else
                    {
                        if (_history[i].getTime() < matchedMinTime)
                        {
                            matchedMinX = _history[i].getX();
                            matchedMinY = _history[i].getY();
                            matchedMinTime = _history[i].getTime();
                        }

                        if (_history[i].getTime() > matchedMaxTime)
                        {
                            matchedMaxX = _history[i].getX();
                            matchedMaxY = _history[i].getY();
                            matchedMaxTime = _history[i].getTime();
                        }
                    }
                }
            }
            else
            {
                continue;
            }
        }
        
        // Returns NaN on both axes if nothing qualified (times both 0) or if all qualifying
        // samples share one time, which would otherwise divide by zero.
        if (matchedMaxTime == matchedMinTime || Double.isNaN(matchedMaxX) || Double.isNaN(matchedMinX) || Double.isNaN(matchedMaxY) || Double.isNaN(matchedMinY))
        {
            TouchVelocityReading v = new TouchVelocityReading();
            v.setX(Double.NaN);
            v.setY(Double.NaN);
            return v;
        }
        
        TouchVelocityReading v = new TouchVelocityReading();
        // For example, x = 10 at time 1000 and x = 60 at time 1100 give 50 / (100 / 1000) = 500
        // units per second.
        v.setX((matchedMaxX - matchedMinX)/  (((double)(matchedMaxTime - matchedMinTime)) / 1000.0d));
        v.setY((matchedMaxY - matchedMinY)/ (((double)(matchedMaxTime - matchedMinTime))/ 1000.0d));
        return v;
    }
}
