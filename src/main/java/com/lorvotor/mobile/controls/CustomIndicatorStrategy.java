/*
 * A no-op calculation strategy: calculateIndicator reports success without touching the data, and
 * basedOn returns a new empty list on each call, so CustomIndicator's handlers do the real work.
 */
package com.lorvotor.mobile.controls;

class CustomIndicatorStrategy extends IndicatorCalculationStrategy
{
	public boolean calculateIndicator( FinancialCalculationDataSource indicatorDataSource,
			FinancialCalculationSupportingCalculations supportingCalculations) {
		return true;

	}

	public  IList__1<String> basedOn( FinancialCalculationDataSource indicatorDataSource,  FinancialCalculationSupportingCalculations supportingCalculations) {

		IList__1<String> result = new List__1<String>(new TypeInfo(String.class));


		return result;
	}
}
