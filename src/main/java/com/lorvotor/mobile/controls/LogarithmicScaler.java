/*
 * Extends the numeric scaler with cached natural logarithms of the actual minimum and maximum. The
 * cached values are refreshed when a property-change notification names either value. It computes
 * the axis range through AutoRangeCalculator in logarithmic mode, using the axis's own base.
 * Subclasses read the cached logs rather than calling Math.log each time.
 */
package com.lorvotor.mobile.controls;

abstract class LogarithmicScaler extends NumericScaler
{
    /**
     * Natural log of the actual minimum; Math.log gives negative infinity for 0 and NaN for
     * negative values.
     */
    private double _logActualMinimumValue;

    public double setLogActualMinimumValue(double value)
    {
        this._logActualMinimumValue = value;
        return value;
    }

    public double getLogActualMinimumValue()
    {
        return this._logActualMinimumValue;
    }
    private double _logActualMaximumValue;

    public double setLogActualMaximumValue(double value)
    {
        this._logActualMaximumValue = value;
        return value;
    }

    public double getLogActualMaximumValue()
    {
        return this._logActualMaximumValue;
    }

    @Override
    protected void onPropertyChanged(String propertyName, Object previousValue, Object newValue)
    {
        // The base handler runs first, so the actual minimum and maximum read below already
        // reflect the change.
        super.onPropertyChanged(propertyName, previousValue, newValue);
        // Needed because switching on a null String throws a NullPointerException.
        if (propertyName == null)
        {
            return;
        }
        switch (propertyName)
        {
            case "ActualMinimumValue":
            {
                // The cache is refreshed only when a change notification arrives, so it does not
                // follow values set without one.
                this.setLogActualMinimumValue(Math.log(this.getActualMinimumValue()));
            }
            break;
            case "ActualMaximumValue":
            {
                this.setLogActualMaximumValue(Math.log(this.getActualMaximumValue()));
            }
            break;
        }
    }

    @Override
    public void calculateRange(NumericAxisBase axis, double minimumValue, double maximumValue, ByRefParam<Double> actualMinimumValue, ByRefParam<Double> actualMaximumValue)
    {
        // Copies the inputs into a closure object, and the anonymous invoker passes them to
        // AutoRangeCalculator through fresh by-ref holders. Both outputs start at 0. The true flag
        // and the axis's logarithm base select logarithmic range calculation, and the results are
        // copied back into the caller's holders.
        CalculateRangeClosure closure = new CalculateRangeClosure();
        closure.axis = axis;
        closure.minimumValue = minimumValue;
        closure.maximumValue = maximumValue;
        closure.actualMinimumValue = 0;
        closure.actualMaximumValue = 0;

        new Object(){
            public void invoke()
            {
                ByRefParam<Double> innerMin = new ByRefParam<Double>(closure.actualMinimumValue);
                ByRefParam<Double> innerMax = new ByRefParam<Double>(closure.actualMaximumValue);
                AutoRangeCalculator.calculateRange(closure.axis, closure.minimumValue, closure.maximumValue, true, closure.axis.getLogarithmBase(), innerMin, innerMax);
                closure.actualMinimumValue = innerMin.value;
                closure.actualMaximumValue = innerMax.value;
            }
        }.invoke();
    actualMinimumValue.value=closure.actualMinimumValue;
    actualMaximumValue.value=closure.actualMaximumValue;
}


    /**
     * Carries the inputs and outputs of one calculateRange call between the method body and its
     * inner anonymous invoker.
     */
    class CalculateRangeClosure
    {

        public NumericAxisBase axis;
        public double minimumValue;
        public double maximumValue;
        public double actualMinimumValue;
        public double actualMaximumValue;
    }

}
