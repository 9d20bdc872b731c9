package com.lorvotor.mobile.controls;

/** 
 Represents a generic frame for series. Each implementation decides
 what data to store for a frame,
 and how to interpolate between the data for two frames.
*/
abstract class Frame
{
    /** 
     Interpolates between two frames using the passed progress and stores the result in this frame.
     @param progress The progress.
     @param start The start frame.
     @param end The end frame.
    */
    public abstract void interpolate(float progress, Frame start, Frame end);
    
    /**
     * One value at the progress between start and end: 100 to 200 at 0.25 gives 125.
     */
    protected static double interpolate(float progress, double start, double end)
    {
        return start + (end - start) * progress;
    }

    /** 
     A static utility method to help in the interpolation process.
     
     @param progress The progress.
     @param result The result point list. It should not be null. It is resized to the larger of the start and end counts.
     @param start The initial point list.
     @param end The final point list.
    */
    protected static void interpolate(List__1<Point> result, float progress, List__1<Point> start, List__1<Point> end)
    {
        // Counts are read once. The result list ends up with exactly max(startCount, endCount)
        // entries.
        int startCount = start.getCount();
        int endCount = end.getCount();
        double p = progress;
        double q = 1.0 - p;
        int count = Math.max(startCount, endCount);
        // Growth adds null placeholders. The loops below write every index from 0 to count - 1, so
        // none of them stays null.
        if (result.getCount() < count)
        {
            result.insertRange(result.getCount(), new Point[count - result.getCount()]);
        }
        // Shrinking drops entries left over from a longer earlier frame beyond the larger input
        // count.
        if (result.getCount() > count)
        {
            result.removeRange(count, result.getCount() - count);
        }
        // Indices both lists share get a plain linear blend: p = 0 yields start and p = 1 yields
        // end.
        for (int i = 0; i < Math.min(startCount, endCount); i++)
        {
            result.inner[i] = new Point(start.inner[i].getX() * q + end.inner[i].getX() * p, start.inner[i].getY() * q + end.inner[i].getY() * p);
        }
        // Extra end points grow out of the last start point, or out of the origin when start is
        // empty. Example: start (0,0),(10,10), end (4,4),(20,20),(30,30) at progress 0.5 gives
        // (2,2),(15,15),(20,20).
        if (startCount < endCount)
        {
            Point startPt = (startCount > 0) ? start.inner[startCount - 1] : new Point(0, 0);
            for (int i = startCount; i < endCount; i++)
            {
                result.inner[i] = new Point(startPt.getX() * q + end.inner[i].getX() * p, startPt.getY() * q + end.inner[i].getY() * p);
            }
        }
        // Extra start points collapse toward the last end point, or toward the origin when end is
        // empty.
        if (startCount > endCount)
        {
            Point endPt = (endCount > 0) ? end.inner[endCount - 1] : new Point(0, 0);
            for (int i = endCount; i < startCount; i++)
            {
                result.inner[i] = new Point(start.inner[i].getX() * q + endPt.getX() * p, start.inner[i].getY() * q + endPt.getY() * p);
            }
        }
    }
    
    /** 
     A static utility method for interpolation that scales the progress by a per-index speed.
     
     @param progress The progress.
     @param result The result point list. It should not be null. It is resized to the larger of the start and end counts.
     @param start The initial point list.
     @param end The final point list.
     @param speed Per-index factors applied to the progress; the scaled progress is capped at 1.
    */
    protected static void interpolateWithSpeed(List__1<Point> result, float progress, List__1<Point> start, List__1<Point> end, DoubleList speed)
    {
        // speed is indexed at every position below the larger of the two counts, so it must hold
        // at least that many entries. Each index gets its own effective progress, progress *
        // speed[i], capped at 1.
        int startCount = start.getCount();
        int endCount = end.getCount();
        double p;
        double q;
        int count = Math.max(startCount, endCount);
        if (result.getCount() < count)
        {
            result.insertRange(result.getCount(), new Point[count - result.getCount()]);
        }
        if (result.getCount() > count)
        {
            result.removeRange(count, result.getCount() - count);
        }
        for (int i = 0; i < Math.min(startCount, endCount); i++)
        {
            // Example: progress 0.4 with speed 3 gives 1.2, which is capped to 1, so this index
            // already sits on its end value. Speed 0.5 gives 0.2.
            p = progress * speed.inner[i];
            if (p > 1)
            {
                p = 1;
            }
            q = 1.0 - p;
            result.inner[i] = new Point(start.inner[i].getX() * q + end.inner[i].getX() * p, start.inner[i].getY() * q + end.inner[i].getY() * p);
        }
        if (startCount < endCount)
        {
            // Unmatched indices use the same anchors as the plain version: the last point of the
            // shorter list, or the origin when it is empty.
            Point startPt = (startCount > 0) ? start.inner[startCount - 1] : new Point(0, 0);
            for (int i = startCount; i < endCount; i++)
            {
                p = progress * speed.inner[i];
                if (p > 1)
                {
                    p = 1;
                }
                q = 1.0 - p;
                result.inner[i] = new Point(startPt.getX() * q + end.inner[i].getX() * p, startPt.getY() * q + end.inner[i].getY() * p);
            }
        }
        if (startCount > endCount)
        {
            Point endPt = (endCount > 0) ? end.inner[endCount - 1] : new Point(0, 0);
            for (int i = endCount; i < startCount; i++)
            {
                p = progress * speed.inner[i];
                if (p > 1)
                {
                    p = 1;
                }
                q = 1.0 - p;
                result.inner[i] = new Point(start.inner[i].getX() * q + endPt.getX() * p, start.inner[i].getY() * q + endPt.getY() * p);
            }
        }
    }
    
    /** 
     A static utility method to help in the interpolation process.
     
     @param progress The progress.
     @param result The result value list. It should not be null. It is resized to the larger of the start and end counts.
     @param start The initial value list.
     @param end The final value list.
    */
    protected static void interpolate(DoubleList result, float progress, DoubleList start, DoubleList end)
    {
        // This follows the point version, with 0 as the anchor when one list is empty. Example:
        // start [2], end [4, 8] at progress 0.25 gives [2.5, 3.5].
        double value = 0;
        int startCount = start.getCount();
        int endCount = end.getCount();
        double p = progress;
        double q = 1.0 - p;
        int count = Math.max(startCount, endCount);
        if (result.getCount() < count)
        {
            double[] temp = new double[count - result.getCount()];
			// The bound is re-read on each pass, but result's count does not change until
			// insertRange, so every new slot is covered.
			for (int i = 0; i < count - result.getCount(); i++)
			{
				temp[i] = 0;
			}
            result.insertRange(result.getCount(), temp);
        }
        if (result.getCount() > count)
        {
            result.removeRange(count, result.getCount() - count);
        }
        for (int i = 0; i < Math.min(startCount, endCount); i++)
        {
            result.inner[i] = start.inner[i] * q + end.inner[i] * p;
        }
        if (startCount < endCount)
        {
            value = (startCount > 0) ? start.inner[startCount - 1] : 0;
            for (int i = startCount; i < endCount; i++)
            {
                result.inner[i] = value * q + end.inner[i] * p;
            }
        }
        if (startCount > endCount)
        {
            value = (endCount > 0) ? end.inner[endCount - 1] : 0;
            for (int i = endCount; i < startCount; i++)
            {
                result.inner[i] = start.inner[i] * q + value * p;
            }
        }
    }
    
    /** 
     A static utility method for interpolation that scales the progress by a per-index speed.
     
     @param progress The progress.
     @param result The result value list. It should not be null. It is resized to the larger of the start and end counts.
     @param start The initial value list.
     @param end The final value list.
     @param speed Per-index factors applied to the progress; the scaled progress is capped at 1.
    */
    protected static void interpolateWithSpeed(DoubleList result, float progress, DoubleList start, DoubleList end, DoubleList speed)
    {
        // This is the speed-scaled double version. speed needs an entry for every index below the
        // larger count, and each scaled progress is capped at 1.
        int startCount = start.getCount();
        int endCount = end.getCount();
        int count = Math.max(startCount, endCount);
        double p;
        double q;
        if (result.getCount() < count)
        {
            double[] temp = new double[count - result.getCount()];
			for (int i = 0; i < count - result.getCount(); i++)
			{
				temp[i] = 0;
			}
            result.insertRange(result.getCount(), temp);
        }
        if (result.getCount() > count)
        {
            result.removeRange(count, result.getCount() - count);
        }
        for (int i = 0; i < Math.min(startCount, endCount); i++)
        {
            p = progress * speed.inner[i];
            if (p > 1)
            {
                p = 1;
            }
            q = 1.0 - p;
            result.inner[i] = start.inner[i] * q + end.inner[i] * p;
        }
        if (startCount < endCount)
        {
            double startValue = (startCount > 0) ? start.inner[startCount - 1] : 0;
            for (int i = startCount; i < endCount; i++)
            {
                p = progress * speed.inner[i];
                if (p > 1)
                {
                    p = 1;
                }
                q = 1.0 - p;
                result.inner[i] = startValue * q + end.inner[i] * p;
            }
        }
        if (startCount > endCount)
        {
            double endValue = (endCount > 0) ? end.inner[endCount - 1] : 0;
            for (int i = endCount; i < startCount; i++)
            {
                p = progress * speed.inner[i];
                if (p > 1)
                {
                    p = 1;
                }
                q = 1.0 - p;
                result.inner[i] = start.inner[i] * q + endValue * p;
            }
        }
    }
}
