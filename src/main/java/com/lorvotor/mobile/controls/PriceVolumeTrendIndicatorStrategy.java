/*
 * Computes a running total over volume and close: item 0 is 0, and each later item adds the volume
 * times the close change divided by the previous close. Each term goes through the make-safe
 * function, and the volume and close columns are declared as the inputs.
 */
package com.lorvotor.mobile.controls;

class PriceVolumeTrendIndicatorStrategy extends IndicatorCalculationStrategy
{
	public PriceVolumeTrendIndicatorStrategy()
	{
	}

	public IList__1<String> basedOn(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> dependencies = new List__1<String>(new TypeInfo(String.class));
		dependencies.add("VolumeColumn");
		dependencies.add("CloseColumn");
		return dependencies;
	}

	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IList__1<Double> pviColumn = dataSource.getIndicatorColumn();
		IList__1<Double> volColumn = dataSource.getVolumeColumn();
		IList__1<Double> closeColumn = dataSource.getCloseColumn();
		int count = dataSource.getCount();
		if (count > 0)
		{
			pviColumn.setItem(0, 0.0);
		}

		double pvi = 0.0;
		for (int i = 1; i < count; i++)
		{
			Func__2<Double,Double> mSafe = supportingCalculations.getMakeSafe();
			// For example, a close moving from 10 to 11 on a volume of 100 adds 100 * 1 / 10 = 10
			// to the total.
			pvi += mSafe.invoke(volColumn.getItem(i) * (closeColumn.getItem(i) - closeColumn.getItem(i - 1)) / closeColumn.getItem(i - 1));
			pviColumn.setItem(i, pvi);
		}

		return true;
	}
}
