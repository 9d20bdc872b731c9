/*
 * Sums an array of values into one summary labelled "Total"; for example {2, 3.5} gives 5.5.
 */
package com.lorvotor.mobile.controls;

class SumSummaryCalculation
	implements ISummaryCalculation
{
    public DataLegendSummaryResult calculate(double[] values)
    {

        // Empty input returns the shared empty result, not a zero total.
        if (values.length == 0)
        {
            return DataLegendSummaryResult.empty;
        }

        double sum = 0;

        for (int i = 0; i < values.length; i++)
        {
            sum += values[i];
        }

        return new DataLegendSummaryResult("Total", sum);
    }
}
