package com.lorvotor.mobile.controls;

class MaxSummaryCalculation implements ISummaryCalculation
{
    public com.lorvotor.mobile.controls.SummaryResult calculate(double[] values)
    {
        // An empty array returns SummaryResult.empty instead of a "Max" result. A null array
        // throws on length.
        if (values.length == 0)
        {
            return SummaryResult.empty;
        }
        double max = MathUtil.maxArray(values);
        return new SummaryResult("Max", max);
    }


}
