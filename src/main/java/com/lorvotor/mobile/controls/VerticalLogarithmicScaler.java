/*
 * Converts axis values to vertical pixel positions on a logarithmic scale and back. It uses the
 * same effective-viewport and zoom-window handling as the linear vertical scaler, but takes the
 * fraction in log space between getLogActualMinimumValue and getLogActualMaximumValue.
 */
package com.lorvotor.mobile.controls;

/**
* @hide
 */
class VerticalLogarithmicScaler extends LogarithmicScaler
{
    public double getUnscaledValue (  double scaledValue,  ScalerParams params)
    {
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            // Removes the window zoom to get a pixel in the unzoomed viewport before reading it
            // against the effective viewport.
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
            double pva = getScaledValue(value, NumericScaler.unitRect, params.effectiveViewportRect, params.isInverted);
            double wa = (pva - params.viewportRect.getTop()) / params.viewportRect.getHeight();
            return params.viewportRect.getTop() + params.viewportRect.getHeight() * (wa - params.windowRect.getTop()) / params.windowRect.getHeight(); 
        }
        else
        {
            return getScaledValue(value, params.windowRect,params. viewportRect, params.isInverted);
        }
    }
    
    private double getScaledValue (
        double value,
         Rect windowRect,
         Rect viewportRect,
         boolean isInverted )
    {
        // NaN passes through unchanged as NaN.
        if (Double.isNaN(value))
            return Double.NaN;
        
        // Math.log is undefined for zero and negative values, so those are placed at
        // cachedActualMinimumValue instead.
        double min =
            (value <= 0) ? this.cachedActualMinimumValue : value;
        
        // Position of ln(value) between the log bounds: with bounds ln 1 and ln 100, value 10
        // gives 0.5.
        double scaledValue = 
            (Math.log(min) - this.getLogActualMinimumValue()) /
            (this.getLogActualMaximumValue() - this.getLogActualMinimumValue());
        
        if (!isInverted)
            scaledValue = 1.0d - scaledValue;
        
        return viewportRect.getTop() + viewportRect.getHeight() * (scaledValue - windowRect.getTop()) / windowRect.getHeight();
    }
    
    private double getUnscaledValue (
        double pixelValue,
         Rect windowRect,
         Rect viewportRect,
         boolean isInverted )
    {
        double scaledValue = windowRect.getTop() + windowRect.getHeight() * (pixelValue - viewportRect.getTop()) / viewportRect.getHeight();
        if (!isInverted)
            scaledValue = 1d - scaledValue;
        // Math.exp undoes the Math.log taken when scaling, so with the same bounds a fraction of
        // 0.5 returns 10.
        return Math.exp(scaledValue * (this.getLogActualMaximumValue() - this.getLogActualMinimumValue()) + this.getLogActualMinimumValue());
    }
}
