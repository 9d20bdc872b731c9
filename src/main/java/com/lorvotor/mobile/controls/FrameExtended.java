package com.lorvotor.mobile.controls;

abstract class FrameExtended
{
    /**
     * Argument order differs from BrushUtil.getInterpolation, which takes start, progress, end,
     * mode.
     */
    private static Brush interpolateBrushes(double progress, Brush start, Brush end, InterpolationMode mode)
    {
        return BrushUtil.getInterpolation(start, progress, end, mode);
    }
    
    /**
     * One brush at the progress between start and end.
     */
    public static Brush interpolate(float progress, Brush start, Brush end, InterpolationMode mode)
    {
        return interpolateBrushes(progress, start, end, mode);
    }

    /** 
     A static utility method to help in the interpolation process.
     
     @param progress The progress.
     @param result The result brush list. It should not be null. It is resized to the larger of the start and end counts.
     @param end The final brushes list.
     @param start The initial brushes list.
     @param mode The method of interpolation between brushes.
    */
    public static void interpolate(List__1<Brush> result, float progress, List__1<Brush> start, List__1<Brush> end, InterpolationMode mode)
    {
        // Brushes are matched by index, like the point lists. Slots added on growth get fresh
        // Brush placeholders, and the loops below replace every one of them.
        int startCount = start.getCount();
        int endCount = end.getCount();
        int count = Math.max(startCount, endCount);
        double p = progress;
        if (result.getCount() < count)
        {
            Brush[] temp = new Brush[count - result.getCount()];
			for (int i = 0; i < count - result.getCount(); i++)
			{
				temp[i] = new Brush();
			}
            result.insertRange(result.getCount(), temp);
        }
        if (result.getCount() > count)
        {
            result.removeRange(count, result.getCount() - count);
        }
        // This is the anchor for an empty side: a brush with fill "transparent". A list growing
        // from nothing is interpolated from it, and a list shrinking to nothing is interpolated
        // toward it.
        Brush transparent = new Object() {
            public Brush invoke() {
                Brush temp = new Brush();
                temp.setFill("transparent");
                return temp;
            }
        }.invoke();
        int i = 0;
        while (i < Math.min(startCount, endCount))
        {
            result.inner[i] = interpolateBrushes(p, start.inner[i], end.inner[i], mode);
            i++;
        }
        if (startCount < endCount)
        {
            Brush startBrush = (startCount > 0) ? start.inner[startCount - 1] : transparent;
            i = startCount;
            while (i < endCount)
            {
                result.inner[i] = interpolateBrushes(p, startBrush, end.inner[i], mode);
                i++;
            }
        }
        if (startCount > endCount)
        {
            Brush endBrush = (endCount > 0) ? end.inner[endCount - 1] : transparent;
            i = endCount;
            while (i < startCount)
            {
                result.inner[i] = interpolateBrushes(p, start.inner[i], endBrush, mode);
                i++;
            }
        }
    }
}
