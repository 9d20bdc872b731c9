/*
 * Maps values to vertical pixel positions as a percent change from a reference value, and maps
 * pixels back to values. getScaledValue turns a value into a percent of params.getReferenceValue()
 * and places it linearly in the range given by cachedActualMinimumValue and getActualRange(). It
 * then applies the viewport and zoom window, and getUnscaledValue runs these steps backwards. The
 * range itself comes from AutoRangeCalculator, using the axis given to the constructor.
 */
package com.lorvotor.mobile.controls;

/**
* @hide
 */
class VerticalPercentChangeScaler extends NumericScaler
{
    private PercentChangeYAxis setAxis(PercentChangeYAxis value)
    {
        this._axis = value;
        return value;
    }

    private PercentChangeYAxis getAxis()
    {
        return this._axis;
    }

    private PercentChangeYAxis _axis;

    public VerticalPercentChangeScaler( PercentChangeYAxis axis)
    {
        this.setAxis(axis);
    }

    /**
 @hide
    */
    public void calculateRange( NumericAxisBase axis,  double minimumValue,  double maximumValue, ByRefParam<Double> actualMinimumValue, ByRefParam<Double> actualMaximumValue)
    {
        PercentChangeYAxis percent = this.getAxis();

        // The caller's values are copied into fresh holders and passed with the stored percent
        // axis rather than the axis argument; the results are then copied back.
        ByRefParam<Double> tempMin = new ByRefParam<Double>(actualMinimumValue.value);
        ByRefParam<Double> tempMax = new ByRefParam<Double>(actualMaximumValue.value);
        AutoRangeCalculator.calculateRange(percent, minimumValue, maximumValue, false, -1, tempMin, tempMax);
        actualMinimumValue.value = tempMin.value; 
        actualMaximumValue.value = tempMax.value;
    }

    /**
 @hide
    */
    public double getScaledValue( double value,  ScalerParams params)
    {
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            double pva = getScaledPercentageValueHelper(value, NumericScaler.unitRect, params.effectiveViewportRect, params.getReferenceValue(), params.isInverted);
            double wa = (pva - params.viewportRect.getTop()) / params.viewportRect.getHeight();
            return params.viewportRect.getTop() + params.viewportRect.getHeight() * (wa - params.windowRect.getTop()) / params.windowRect.getHeight();
        }
        else
        {
            return getScaledPercentageValueHelper(value, params.windowRect,params. viewportRect, params.getReferenceValue(), params.isInverted);
        }
    }

    private double getScaledPercentageValueHelper( double value,  Rect windowRect,  Rect viewportRect,  double referenceValue,  boolean isInverted)
    {
        double changedValue = value;
        if (!Double.isNaN(referenceValue))
        {
            // Math.abs keeps a rise positive when the reference is negative: reference 50 with
            // value 60 gives 20, and reference -50 with value -40 also gives 20. A NaN reference
            // leaves the value raw, and a zero reference gives an infinite or NaN result.
            changedValue = ((value - referenceValue) / Math.abs(referenceValue)) * 100;
        }
        double scaledValue = (changedValue - this.cachedActualMinimumValue) / this.getActualRange();
        if (!isInverted)
        {
            scaledValue = 1d - scaledValue;
        }
        return viewportRect.getTop() + viewportRect.getHeight() * (scaledValue - windowRect.getTop()) / windowRect.getHeight();
    }

    /**
 @hide
    */
    public double getUnscaledValue( double scaledValue,  ScalerParams params)
    {
        double referenceValue = params.getReferenceValue();
        
        double wa = params.windowRect.getTop() + params.windowRect.getHeight() * (scaledValue - params.viewportRect.getTop()) / params.viewportRect.getHeight();
        // With an effective viewport, the window fraction is turned into an unzoomed pixel and
        // then into a fraction of the effective viewport.
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            double pva = params.viewportRect.getTop() + params.viewportRect.getHeight() * wa;
            wa = NumericScaler.unitRect.getTop() + NumericScaler.unitRect.getHeight() * (pva - params.effectiveViewportRect.getTop()) / params.effectiveViewportRect.getHeight();
        }
        if (!params.isInverted)
        {
            wa = 1 - wa;
        }
        double returnValue = this.cachedActualMinimumValue + wa * this.getActualRange();
        if (!Double.isNaN(referenceValue))
        {
            // Turns the percent back into a value: 20 with reference 50 gives 20 * 50 / 100 + 50 =
            // 60.
            returnValue = returnValue * (Math.abs(referenceValue)) / 100 + referenceValue;
        }
        return returnValue;
    }
}
