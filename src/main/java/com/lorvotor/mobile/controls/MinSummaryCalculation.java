package com.lorvotor.mobile.controls;

class MinSummaryCalculation implements ISummaryCalculation
{
    public com.lorvotor.mobile.controls.SummaryResult calculate(double[] values)
    {
        // An empty array returns SummaryResult.empty instead of a "Min" result. A null array
        // throws on length.
        if (values.length == 0)
        {
            return SummaryResult.empty;
        }
        double min = MathUtil.minArray(values);
        return new SummaryResult("Min", min);
    }


}
