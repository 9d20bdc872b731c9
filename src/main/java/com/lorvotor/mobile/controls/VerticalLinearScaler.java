/*
 * Converts axis values to vertical pixel positions on a linear scale and back, for one value or,
 * in place, for a run of list entries. Each public method chooses its path by whether
 * params.effectiveViewportRect is empty. When it is empty, the value maps straight through the
 * zoom window into the viewport. Otherwise it is first placed in the effective viewport with the
 * unit window, and the window zoom is then applied relative to the viewport. The private pair hold
 * the core formula, which reads cachedActualMinimumValue and getActualRange() from the base class.
 */
package com.lorvotor.mobile.controls;

/**
* @hide
 */
class VerticalLinearScaler extends LinearScaler
{
    public double getUnscaledValue (  double scaledValue,  ScalerParams params)
    {
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            // Undoes the zoom step of getScaledValue: the pixel's window fraction becomes a pixel
            // in the unzoomed viewport, which is then read against the effective viewport with the
            // unit window.
            double finalScaledValue = ((params.windowRect.getTop() + params.windowRect.getHeight() * (scaledValue - params.viewportRect.getTop()) / params.viewportRect.getHeight()) * params.viewportRect.getHeight()) + params.viewportRect.getTop();
            return getUnscaledValue(finalScaledValue, NumericScaler.unitRect, params.effectiveViewportRect, params.isInverted);
        }
        else
        {
            return getUnscaledValue(scaledValue, params.windowRect, params.viewportRect, params.isInverted);
        }
    }
    
    public double getScaledValue (  double value,  ScalerParams params)
    {
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            // The value is placed in the effective viewport, wa is that pixel as a fraction of the
            // viewport, and the return applies the zoom window to wa.
            double pva = getScaledValue(value, NumericScaler.unitRect, params.effectiveViewportRect, params.isInverted);
            double wa = (pva - params.viewportRect.getTop()) / params.viewportRect.getHeight();
            return params.viewportRect.getTop() + params.viewportRect.getHeight() * (wa - params.windowRect.getTop()) / params.windowRect.getHeight(); 
        }
        else
        {
            return getScaledValue(value, params.windowRect,params. viewportRect, params.isInverted);
        }
    }
    
    public void getScaledValueList (  IList__1<Double> values,  int start,  int end,  ScalerParams params)
    {
        // Scales the values in place, with the single-value scaling inlined.
    
        Rect windowRect = params.windowRect;
        Rect viewportRect = params.viewportRect;
        Rect effectiveViewportRect = params.effectiveViewportRect;
        boolean isInverted = params.isInverted;
    
        boolean hasEffectiveViewport = !effectiveViewportRect.getIsEmpty();
    
        // Range and minimum are read once before the loop, which covers indices from start up to
        // but not including end.
        double actualRange = this.getActualRange();
        double actualMinimumValue = this.cachedActualMinimumValue;

        double effectiveViewportRectTop = effectiveViewportRect.getTop();
        double effectiveViewportRectHeight = effectiveViewportRect.getHeight();

        double windowRectTop = windowRect.getTop();
        double windowRectHeight = windowRect.getHeight();

        double viewportRectTop = viewportRect.getTop();
        double viewportRectHeight = viewportRect.getHeight();
    
        double[] valuesAsArray = ArrayAccessHelper.<Double>asDoubleArray(values);

        boolean isValuesAsArray = valuesAsArray != null;
        for (int index = start; index < end; ++index)
        {
            double value;
    
            // Performance enhancement: bypass the IList and access the array directly
            if (isValuesAsArray)
                value = valuesAsArray[index];
            else
                value = values.getItem(index);
                
            if (hasEffectiveViewport)
            {
                // inlining for getScaledValue()
                double scaledValue = (value - actualMinimumValue) / actualRange;
                if (!isInverted)
                    scaledValue = 1d - scaledValue;
                // Gives the same result as the effective-viewport branch of getScaledValue: the
                // fraction is placed in the effective viewport, expressed as a fraction of the
                // viewport, then zoomed through the window.
                double pva = viewportRectTop + ((((effectiveViewportRectTop + ((scaledValue - 0d) * effectiveViewportRectHeight / 1d)) - viewportRectTop) / viewportRectHeight) - windowRectTop) * viewportRectHeight / windowRectHeight;
    
                // Performance enhancement: bypass the IList and access the array directly
                if (isValuesAsArray)
                    valuesAsArray[index] = pva;
                else
                    values.setItem(index, pva);
            }
            else
            {
                // inlining for getScaledValue()
                double scaledValue = (value - actualMinimumValue) / actualRange;
                if (!isInverted)
                    scaledValue = 1d - scaledValue;
                double pva = viewportRectTop + (((scaledValue - windowRectTop) * viewportRectHeight) / windowRectHeight);
    
                // Performance enhancement: bypass the IList and access the array directly
                if (isValuesAsArray)
                    valuesAsArray[index] = pva;
                else
                    values.setItem(index, pva);
            }
        }
    }
    
    private double getScaledValue (
        double value,
         Rect windowRect,
         Rect viewportRect,
         boolean isInverted )
    {
        // Fraction of the actual range: minimum 0, range 100 and value 25 give 0.25. A zero range
        // gives an infinite or NaN result.
        double scaledValue = (value - this.cachedActualMinimumValue) / this.getActualRange();
        // Unless inverted, the fraction is flipped so the minimum lands at the viewport bottom.
        // Here 0.25 becomes 0.75, and with window top 0, height 1 and viewport top 10, height 200,
        // the result is 10 + 0.75 * 200 = 160.
        if (!isInverted)
            scaledValue = 1d - scaledValue;
        return viewportRect.getTop() + (scaledValue - windowRect.getTop()) * viewportRect.getHeight() / windowRect.getHeight();
    }

    private double getUnscaledValue (
        double pixelValue,
         Rect windowRect,
         Rect viewportRect,
         boolean isInverted )
    {
        // Inverse of the private getScaledValue: pixel 160 with the same rects gives 0.75, flipped
        // to 0.25, so the value is 0 + 0.25 * 100 = 25.
        double scaledValue = windowRect.getTop() + ((((pixelValue - viewportRect.getTop()) * windowRect.getHeight()) / viewportRect.getHeight()));
        if (!isInverted)
            scaledValue = 1d - scaledValue;
        return this.cachedActualMinimumValue + scaledValue * this.getActualRange();
    }
}
