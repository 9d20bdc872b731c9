/*
 * Contract for a strategy that names the inputs an indicator is based on and computes one item at
 * a given index. A false result stops the item loop in ItemwiseStrategyCalculationStrategy.
 */
package com.lorvotor.mobile.controls;

abstract class ItemwiseIndicatorCalculationStrategy
{
	public abstract IList__1<String> basedOn(FinancialCalculationDataSource ds, FinancialCalculationSupportingCalculations calculations);
	public abstract boolean calculateIndicatorItem(FinancialCalculationDataSource ds, FinancialCalculationSupportingCalculations calculations, int itemIndex);
}
