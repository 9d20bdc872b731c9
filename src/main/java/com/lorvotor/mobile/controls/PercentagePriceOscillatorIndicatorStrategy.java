/*
 * Builds a percentage price oscillator from the short and long moving-average streams in the
 * supporting calculations: each row is the short average's percentage distance from the long one.
 * basedOn merges the input columns that both averages declare.
 */
package com.lorvotor.mobile.controls;

class PercentagePriceOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));

		list.addRange(supportingCalculations.getShortPriceOscillatorAverage().getBasedOn());
		list.addRange(supportingCalculations.getLongPriceOscillatorAverage().getBasedOn());

		return list;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IList__1<Double> ind = dataSource.getIndicatorColumn();
		IEnumerable__1<Double> shortPriceOscillatorAvg = supportingCalculations.getShortPriceOscillatorAverage().getStrategy().invoke(dataSource);
		IEnumerable__1<Double> longPriceOscillatorAvg = supportingCalculations.getLongPriceOscillatorAverage().getStrategy().invoke(dataSource);

		int i = 0;
		double value;
		double shortPeriodValue;
		double longPeriodValue;

		IEnumerator__1<Double> itShort = shortPriceOscillatorAvg.getEnumerator();
		IEnumerator__1<Double> itLong = longPriceOscillatorAvg.getEnumerator();

		// Rows are paired by position and the loop stops at the end of the shorter stream; because
		// of &&, the long enumerator is not advanced once the short one ends.
		while (itShort.moveNext() && itLong.moveNext()) 
		{
			shortPeriodValue = itShort.getCurrent();
			longPeriodValue = itLong.getCurrent();

			// Short 11 and long 10 give 100 * 1 / 10 = 10; a long value of 0 yields infinity or
			// NaN in double arithmetic, which then goes through makeSafe.
			value = 100 * (shortPeriodValue - longPeriodValue) / longPeriodValue;

			value = (double)supportingCalculations.getMakeSafe().invoke(value);

			ind.setItem(i, value);

			i++;
		}

		return true;
	}
}
