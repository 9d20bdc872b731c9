/*
 * Builds a percentage volume oscillator from the short and long volume average streams in the
 * supporting calculations: each row is the short average's percentage distance from the long one.
 * basedOn merges the input columns that both averages declare.
 */
package com.lorvotor.mobile.controls;

class PercentageVolumeOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));

		list.addRange(supportingCalculations.getShortVolumeOscillatorAverage().getBasedOn());
		list.addRange(supportingCalculations.getLongVolumeOscillatorAverage().getBasedOn());

		return list;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerable__1<Double> shortVolumeOscillatorAvg = supportingCalculations.getShortVolumeOscillatorAverage().getStrategy().invoke(dataSource);
		IEnumerable__1<Double> longVolumeOscillatorAvg = supportingCalculations.getLongVolumeOscillatorAverage().getStrategy().invoke(dataSource);
		IList__1<Double> ind = dataSource.getIndicatorColumn();

		int i = 0;
		double value;
		double shortPeriodValue;
		double longPeriodValue;

		IEnumerator__1<Double> itShort = shortVolumeOscillatorAvg.getEnumerator();
		IEnumerator__1<Double> itLong = longVolumeOscillatorAvg.getEnumerator();

		// Rows are paired by position and the loop ends with the shorter stream; because of &&,
		// the long enumerator is not advanced once the short one is exhausted.
		while (itShort.moveNext() && itLong.moveNext()) 
		{
			shortPeriodValue = itShort.getCurrent();
			longPeriodValue = itLong.getCurrent();

			// Short 12 and long 15 give 100 * -3 / 15 = -20; a long value of 0 yields infinity or
			// NaN in double arithmetic before makeSafe.
			value = 100 * (shortPeriodValue - longPeriodValue) / longPeriodValue;

			value = (double)supportingCalculations.getMakeSafe().invoke(value);

			ind.setItem(i, value);

			i++;
		}

		return true;
	}
}
