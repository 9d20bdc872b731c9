/*
 * Fills the indicator column with the typical price column, copied value by value at matching
 * indices, and declares the typical column's inputs as its own dependencies.
 */
package com.lorvotor.mobile.controls;

class TypicalPriceIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn( FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		// A fresh list is returned each call, so callers may change it without touching the
		// column's list.
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
        list.addRange(dataSource.getTypicalColumn().getBasedOn());
        return list;
	}

	@Override
	public boolean calculateIndicator( FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerator__1<Double> values = dataSource.getTypicalColumn().getEnumerator();

		// Index i follows the enumerator, so only as many rows are written as the typical column
		// yields.
		for (int i = 0; values.moveNext(); i++)
		{
			dataSource.getIndicatorColumn().setItem(i, values.getCurrent());
		}
		return true;
	}

}
