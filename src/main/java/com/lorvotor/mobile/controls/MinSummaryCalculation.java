package com.lorvotor.mobile.controls;

class MinSummaryCalculation implements ISummaryCalculation
{
    public DataLegendSummaryResult calculate(double[] values)
    {
        // An empty array returns DataLegendSummaryResult.empty instead of a "Min" result. A null array
        // throws on length.
        if (values.length == 0)
        {
            return DataLegendSummaryResult.empty;
        }
        double min = MathUtil.minArray(values);
        return new DataLegendSummaryResult("Min", min);
    }


}
