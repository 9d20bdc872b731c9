/*
 * Adapts a per-item strategy to the whole-range calculation contract. basedOn is forwarded
 * unchanged, and calculateIndicator runs calculateIndicatorItem over each item in the range. The
 * item strategy must be set before either method is called.
 */
package com.lorvotor.mobile.controls;

class ItemwiseStrategyCalculationStrategy  extends IndicatorCalculationStrategy
{
	private ItemwiseIndicatorCalculationStrategy _itemwiseStrategy;
	public ItemwiseIndicatorCalculationStrategy setItemwiseStrategy(ItemwiseIndicatorCalculationStrategy value)
	{
		this._itemwiseStrategy = value;
		return value;
	}
	public ItemwiseIndicatorCalculationStrategy getItemwiseStrategy()
	{
		return this._itemwiseStrategy;
	}

	public IList__1<String> basedOn(FinancialCalculationDataSource ds, FinancialCalculationSupportingCalculations calculations)
	{
		return this.getItemwiseStrategy().basedOn(ds, calculations);
	}

	public boolean calculateIndicator(FinancialCalculationDataSource ds, FinancialCalculationSupportingCalculations calculations)
	{
		boolean result = true;

		// Covers indices from calculateFrom up to, but not including, calculateFrom plus
		// calculateCount. For example, from 5 with count 3 it visits 5, 6 and 7. It stops at the
		// first false, and a count of 0 returns true.
		for (int i = ds.getCalculateFrom(); i < ds.getCalculateFrom() + ds.getCalculateCount(); i++)
		{
			result = this.getItemwiseStrategy().calculateIndicatorItem(ds, calculations, i);

			if (!result)
			{
				return false;
			}
		}

		return result;
	}
}
