package com.lorvotor.mobile.controls;

class MaxSummaryCalculation implements ISummaryCalculation
{
    public DataLegendSummaryResult calculate(double[] values)
    {
        // An empty array returns DataLegendSummaryResult.empty instead of a "Max" result. A null array
        // throws on length.
        if (values.length == 0)
        {
            return DataLegendSummaryResult.empty;
        }
        double max = MathUtil.maxArray(values);
        return new DataLegendSummaryResult("Max", max);
    }


}
