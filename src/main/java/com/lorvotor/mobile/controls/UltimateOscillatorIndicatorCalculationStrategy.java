/*
 * Computes the ultimate oscillator. Buying pressure, the close minus the true low, and the true
 * range are each summed over 7, 14 and 28 periods. The three pressure-to-range ratios are blended
 * with weights 4, 2 and 1, and the result is scaled by 100.
 */
package com.lorvotor.mobile.controls;

class UltimateOscillatorIndicatorCalculationStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		// Dependencies are the true low's inputs, the close column, the true range's inputs and
		// those of the moving sum.
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		list.addRange(dataSource.getTrueLow().getBasedOn());
		list.add("CloseColumn");
		list.addRange(dataSource.getTrueRange().getBasedOn());
		list.addRange(supportingCalculations.getMovingSum().getBasedOn());
		return list;
	}

	protected DoubleList buyingPressure(FinancialCalculationDataSource dataSource)
	{
		DoubleList bp = new DoubleList();
		IEnumerator__1<Double> enumerator = dataSource.getTrueLow().getEnumerator();
		// Index i pairs each true low with the close at the same position, so the result is as
		// long as the true low series.
		for (int i = 0; enumerator.moveNext(); i++)
		{
			bp.add(dataSource.getCloseColumn().getItem(i) - enumerator.getCurrent());
		}
		return bp;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerable__1<Double> buyingPressure = ListCaster.toIEnumerableDouble(buyingPressure(dataSource));
		CalculatedColumn trueRange = dataSource.getTrueRange();

		IEnumerator__1<Double> bpSum7 = supportingCalculations.getMovingSum().getStrategy().invoke(buyingPressure, 7).getEnumerator();
		IEnumerator__1<Double> trSum7 = supportingCalculations.getMovingSum().getStrategy().invoke(trueRange, 7).getEnumerator();

		IEnumerator__1<Double> bpSum14 = supportingCalculations.getMovingSum().getStrategy().invoke(buyingPressure, 14).getEnumerator();
		IEnumerator__1<Double> trSum14 = supportingCalculations.getMovingSum().getStrategy().invoke(trueRange, 14).getEnumerator();

		IEnumerator__1<Double> bpSum28 = supportingCalculations.getMovingSum().getStrategy().invoke(buyingPressure, 28).getEnumerator();
		IEnumerator__1<Double> trSum28 = supportingCalculations.getMovingSum().getStrategy().invoke(trueRange, 28).getEnumerator();

		// All six enumerators advance together, and the loop ends as soon as any one of them runs
		// out.
		for (int i = 0; bpSum7.moveNext()
			&& trSum7.moveNext()
			&& bpSum14.moveNext()
			&& trSum14.moveNext()
			&& bpSum28.moveNext()
			&& trSum28.moveNext(); i++)
		{
			// The weights sum to 7, so ratios 0.5, 0.6 and 0.7 give (2 + 1.2 + 0.7) / 7 × 100 ≈
			// 55.7; makeSafe is applied to the weighted sum before the division.
			double uo = 100.0
				* (supportingCalculations.getMakeSafe().invoke(4.0 * (bpSum7.getCurrent() / trSum7.getCurrent())
					+ 2.0 * (bpSum14.getCurrent() / trSum14.getCurrent()) + bpSum28.getCurrent() / trSum28.getCurrent()) / 7.0);

			dataSource.getIndicatorColumn().setItem(i, uo);
		}
		return true;
	}
}
