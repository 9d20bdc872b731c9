/*
 * Computes a cumulative index from close and volume columns into the indicator column. The index
 * changes only on rows where volume rose from the previous row.
 */
package com.lorvotor.mobile.controls;

class PositiveVolumeIndexIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		list.add("CloseColumn");
		list.add("VolumeColumn");
		return list;
	}
	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IList__1<Double> close = dataSource.getCloseColumn();
		IList__1<Double> volume = dataSource.getVolumeColumn();
		IList__1<Double> calculated = dataSource.getIndicatorColumn();
		double lastPriceIndex = 0;
		double priceIndex = 0;
		// The first row has no previous row to compare with and is set to 0.
		if (calculated.getCount() > 0)
		{
			calculated.setItem(0, 0.0);
		}
		for (int i = 1; i < calculated.getCount(); i++)
		{
			// When volume does not rise, priceIndex is carried forward unchanged.
			if (volume.getItem(i) > volume.getItem(i - 1))
			{
				double percentCalculated = supportingCalculations.getMakeSafe().invoke((close.getItem(i) - close.getItem(i - 1)) / close.getItem(i - 1));
				// While the index is still 0, the percent change is added directly; after that it
				// is scaled by the previous index. For example, closes 10, 11 and 12.1 with rising
				// volume give 0.1 and then 0.1 + 0.1 * 0.1 = 0.11.
				if (lastPriceIndex != 0)
				{
					priceIndex += lastPriceIndex * percentCalculated;
				}
				else
				{
					priceIndex += percentCalculated;
				}
			}
			calculated.setItem(i, priceIndex);
			lastPriceIndex = priceIndex;
		}
		return true;
	}
}
