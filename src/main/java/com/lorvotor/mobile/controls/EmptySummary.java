package com.lorvotor.mobile.controls;

class EmptySummary implements ISummaryCalculation
{
    @Override
	public DataLegendSummaryResult calculate(double[] values)
    {
        // Ignores the values, even null or empty ones, and always returns DataLegendSummaryResult.empty.
        return DataLegendSummaryResult.empty;
    }
}
