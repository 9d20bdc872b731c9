package com.lorvotor.mobile.controls;

class EmptySummary implements ISummaryCalculation
{
    @Override
	public SummaryResult calculate(double[] values)
    {
        // Ignores the values, even null or empty ones, and always returns SummaryResult.empty.
        return SummaryResult.empty;
    }
}
