/*
 * Computes on-balance volume: starting from the first volume, each later volume is added when the
 * close rose and subtracted when it fell, and the running total for every index is written to the
 * indicator column.
 */
package com.lorvotor.mobile.controls;

class OnBalanceVolumeIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource d, FinancialCalculationSupportingCalculations s)
	{
		List__1<String> result = new List__1<String>(new TypeInfo(String.class));
		
		result.add("CloseColumn");

		result.add("VolumeColumn");

		return result;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource d, FinancialCalculationSupportingCalculations s)
	{
		// Get columns
		IList__1<Double> closeColumn = d.getCloseColumn();
		IList__1<Double> volumeColumn = d.getVolumeColumn();
		IList__1<Double> resultColumn = d.getIndicatorColumn();

		// A missing column gives zero iterations; otherwise only indices present in both columns
		// are processed. For example, closes 10, 12, 11, 11 with volumes 100, 50, 30, 20 give 100,
		// 150, 120, 120.
		int count = (closeColumn != null && volumeColumn != null) ? Math.min(closeColumn.getCount(), volumeColumn.getCount()) : 0;

		double value = 0;

		// Calculate OBV
		for (int i = 0; i < count; i++)
		{
			if (i == 0)
			{
				value = volumeColumn.getItem(i);

				resultColumn.setItem(i, value);

				continue;
			}

			double currentClose = closeColumn.getItem(i);

			double previousClose = closeColumn.getItem(i - 1);

			// An unchanged close, or a NaN difference, casts to 0, matches no case, and leaves the
			// total unchanged.
			switch ((int)Math.signum(currentClose - previousClose))
			{
				case -1:
					value = value - volumeColumn.getItem(i);
					break;
				case 1:
					value = value + volumeColumn.getItem(i);
					break;
			}

			resultColumn.setItem(i, value);
		}

		return true;
	}
}
