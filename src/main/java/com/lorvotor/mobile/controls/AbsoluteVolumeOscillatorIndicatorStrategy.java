/*
 * Computes the absolute volume oscillator, row by row, as the short volume average minus the long
 * one, and writes the results into the indicator column.
 */
package com.lorvotor.mobile.controls;

class AbsoluteVolumeOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{

	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> controlUsage = new List__1<String>(new TypeInfo(String.class));
		
		// The inputs are whatever the short and long averages depend on, with the short average's
		// added first.
		controlUsage.addRange(supportingCalculations.getShortVolumeOscillatorAverage().getBasedOn());
		
		controlUsage.addRange(supportingCalculations.getLongVolumeOscillatorAverage().getBasedOn());
		
		return controlUsage;
	
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerator__1<Double> shortEnum = supportingCalculations.getShortVolumeOscillatorAverage().getStrategy().invoke(dataSource).getEnumerator();
		IEnumerator__1<Double> longEnum = supportingCalculations.getLongVolumeOscillatorAverage().getStrategy().invoke(dataSource).getEnumerator();
	
		IList__1 indicatorColumn = dataSource.getIndicatorColumn();
		
		// Stops when either sequence ends, so with 5 short and 3 long values only rows 0 to 2 are
		// written.
		for (int i = 0; shortEnum.moveNext() && longEnum.moveNext(); ++i)
		{
			// For example, 120 minus 100 gives 20, and makeSafe is applied before the value is
			// stored.
			double vo = shortEnum.getCurrent() - longEnum.getCurrent();
			vo = supportingCalculations.getMakeSafe().invoke(vo);
			indicatorColumn.setItem(i, vo);
		}
		
		return true;
	
	}

}
