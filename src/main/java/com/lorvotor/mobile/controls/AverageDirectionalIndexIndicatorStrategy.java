package com.lorvotor.mobile.controls;

/**
 * The average directional index. Each bar's upward move (high over the previous high) and downward
 * move (previous low over the low) count only when positive and greater than the other. Their
 * exponential averages over the period, divided by that of the true range, give the directional
 * indicators +DI and -DI (in percent); the index is the average of 100 |+DI - -DI| / (+DI + -DI).
 */
class AverageDirectionalIndexIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		list.add("HighColumn");
		list.add("LowColumn");
		list.addRange(dataSource.getTrueRange().getBasedOn());
		list.addRange(supportingCalculations.getEMA().getBasedOn());
		return list;
	}

	private static DoubleList toList(IEnumerable__1<Double> values)
	{
		DoubleList list = new DoubleList();
		IEnumerator__1<Double> enumerator = values.getEnumerator();
		while (enumerator.moveNext())
		{
			list.add(enumerator.getCurrent());
		}
		return list;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IList__1<Double> high = dataSource.getHighColumn();
		IList__1<Double> low = dataSource.getLowColumn();
		IList__1<Double> calculated = dataSource.getIndicatorColumn();
		int count = calculated.getCount();
		int period = dataSource.getPeriod();
		SupportingCalculationStrategy average = supportingCalculations.getEMA().getStrategy();
		Func__2<Double, Double> makeSafe = supportingCalculations.getMakeSafe();

		List__1<Double> upMoves = new List__1<Double>(new TypeInfo(Double.class));
		List__1<Double> downMoves = new List__1<Double>(new TypeInfo(Double.class));
		for (int i = 0; i < count; i++)
		{
			double up = 0;
			double down = 0;
			if (i > 0)
			{
				double highChange = high.getItem(i) - high.getItem(i - 1);
				double lowChange = low.getItem(i - 1) - low.getItem(i);
				up = highChange > lowChange && highChange > 0 ? highChange : 0;
				down = lowChange > highChange && lowChange > 0 ? lowChange : 0;
			}
			upMoves.add(up);
			downMoves.add(down);
		}

		DoubleList trueRange = toList(average.invoke(dataSource.getTrueRange(), period));
		DoubleList upAverage = toList(average.invoke(upMoves, period));
		DoubleList downAverage = toList(average.invoke(downMoves, period));

		List__1<Double> directionalMoves = new List__1<Double>(new TypeInfo(Double.class));
		for (int i = 0; i < count; i++)
		{
			double range = i < trueRange.getCount() ? trueRange.getItem(i) : Double.NaN;
			double plus = makeSafe.invoke(100.0 * upAverage.getItem(i) / range);
			double minus = makeSafe.invoke(100.0 * downAverage.getItem(i) / range);
			double sum = plus + minus;
			directionalMoves.add(sum == 0 ? 0.0 : makeSafe.invoke(100.0 * Math.abs(plus - minus) / sum));
		}

		IEnumerator__1<Double> index = average.invoke(directionalMoves, period).getEnumerator();
		int i = 0;
		while (index.moveNext() && i < count)
		{
			calculated.setItem(i, index.getCurrent());
			i++;
		}
		return true;
	}
}
