package com.lorvotor.mobile.controls;

/**
 * The negative volume index: it changes only on bars where volume fell, by the close's percent
 * change; other bars carry the previous value, and the first bar is 0.
 */
class NegativeVolumeIndexIndicatorStrategy extends IndicatorCalculationStrategy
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
		if (calculated.getCount() > 0)
		{
			calculated.setItem(0, 0.0);
		}
		for (int i = 1; i < calculated.getCount(); i++)
		{
			if (volume.getItem(i) < volume.getItem(i - 1))
			{
				double percentCalculated = supportingCalculations.getMakeSafe().invoke((close.getItem(i) - close.getItem(i - 1)) / close.getItem(i - 1));
				// While the index is still 0 the percentage itself is added, as multiplying by 0
				// would hold it at 0.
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
