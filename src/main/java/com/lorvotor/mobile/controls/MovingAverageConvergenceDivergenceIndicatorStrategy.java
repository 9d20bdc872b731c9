/*
 * Computes MACD indicator values: the difference between a short-period and a long-period
 * exponential average of the typical price column.
 */
package com.lorvotor.mobile.controls;

class MovingAverageConvergenceDivergenceIndicatorStrategy extends IndicatorCalculationStrategy
{
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		// The dependencies are the typical column's own inputs plus those of the EMA calculation.
		list.addRange(dataSource.getTypicalColumn().getBasedOn());
		list.addRange(supportCalculations.getEMA().getBasedOn());
		return list;
	}

	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportCalculations)
	{
		CalculatedColumn typicalColumn = dataSource.getTypicalColumn();
		IList__1<Double> results = dataSource.getIndicatorColumn();
		int shortPeriod = dataSource.getShortPeriod();
		int longPeriod = dataSource.getLongPeriod();
		int i = 0;
		// Both averages are taken over the same typical column, one with the short period and one
		// with the long period.
		IEnumerator__1<Double> smaFastEnumerator = supportCalculations.getEMA().getStrategy().invoke(typicalColumn, shortPeriod).getEnumerator();
		IEnumerator__1<Double> smaSlowEnumerator = supportCalculations.getEMA().getStrategy().invoke(typicalColumn, longPeriod).getEnumerator();
		// The two sequences advance in step and stop as soon as either ends. Each result is fast
		// minus slow passed through makeSafe; e.g. 12.5 and 11.0 give 1.5 at the same index.
		while (smaFastEnumerator.moveNext() && smaSlowEnumerator.moveNext())
		{
			results.setItem(i, (double)supportCalculations.getMakeSafe().invoke((double)smaFastEnumerator.getCurrent() - (double)smaSlowEnumerator.getCurrent()));
			i++;
		}
		return true;
	}
}
