/*
 * Fills the indicator column with the exponential moving average of the true range over the data
 * source's period, using the EMA strategy from the supporting calculations; basedOn lists the
 * columns that the true range and the EMA each depend on.
 */
package com.lorvotor.mobile.controls;

/**
 * The average true range: the exponential moving average, over the period, of each bar's true
 * range.
 */
class AverageTrueRangeIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		list.addRange(dataSource.getTrueRange().getBasedOn());
		list.addRange(supportingCalculations.getEMA().getBasedOn());
		return list;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerator__1<Double> average = supportingCalculations.getEMA().getStrategy().invoke(dataSource.getTrueRange(), dataSource.getPeriod()).getEnumerator();
		int i = 0;
		// Writing stops at whichever ends first, the average or the indicator column, so a shorter
		// average leaves the remaining slots untouched; the method always reports success.
		while (average.moveNext() && i < dataSource.getIndicatorColumn().getCount())
		{
			dataSource.getIndicatorColumn().setItem(i, average.getCurrent());
			i++;
		}
		return true;
	}
}
