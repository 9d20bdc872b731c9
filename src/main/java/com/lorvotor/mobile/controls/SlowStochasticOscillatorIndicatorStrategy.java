/*
 * Fills the indicator column with fast %K smoothed by a three-bar simple moving average; basedOn
 * reports the inputs of both the %K strategy and the SMA.
 */
package com.lorvotor.mobile.controls;

/**
 * The slow stochastic oscillator: the fast %K stream, smoothed by a simple moving average over
 * three bars.
 */
class SlowStochasticOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{
	private static final int SmoothingPeriod = 3;

	private StreamingIndicatorCalculationStrategy _percentKStrategy = new PercentKCalculationStrategy();

	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		list.addRange(_percentKStrategy.basedOn(dataSource, supportingCalculations));
		list.addRange(supportingCalculations.getSMA().getBasedOn());
		return list;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerable__1<Double> percentK = _percentKStrategy.provideStream(dataSource, supportingCalculations);
		IEnumerator__1<Double> smoothed = supportingCalculations.getSMA().getStrategy().invoke(percentK, SmoothingPeriod).getEnumerator();
		int i = 0;
		// Stops at whichever runs out first, the smoothed stream or the column, so writes never go
		// past the column's last slot and extra column cells are not written.
		while (smoothed.moveNext() && i < dataSource.getIndicatorColumn().getCount())
		{
			dataSource.getIndicatorColumn().setItem(i, smoothed.getCurrent());
			i++;
		}
		// Returns true whether or not any value was written.
		return true;
	}
}
