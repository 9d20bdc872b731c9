package com.lorvotor.mobile.controls;

/**
 * The moving averages and sums of the chart engine over value streams. The averages themselves
 * are the ones of com.lorvotor.mobilechart.TrendCalculators; this class hands the streams to them
 * as arrays and back.
 */
class TrendCalculators
{
	private static double[] toArray(IEnumerable__1<Double> values)
	{
		DoubleList list = new DoubleList();
		IEnumerator__1<Double> enumerator = values.getEnumerator();
		while (enumerator.moveNext())
		{
			Double value = enumerator.getCurrent();
			list.add(value == null ? Double.NaN : value);
		}
		double[] result = new double[list.getCount()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = list.getItem(i);
		}
		return result;
	}

	private static IEnumerable__1<Double> toStream(double[] values)
	{
		List__1<Double> list = new List__1<Double>(new TypeInfo(Double.class));
		for (int i = 0; i < values.length; i++)
		{
			list.add(values[i]);
		}
		return list;
	}

	public static IEnumerable__1<Double> sMA(IEnumerable__1<Double> values, int period)
	{
		return toStream(com.lorvotor.mobilechart.TrendCalculators.sMA(toArray(values), period));
	}

	public static IEnumerable__1<Double> eMA(IEnumerable__1<Double> values, int period)
	{
		return toStream(com.lorvotor.mobilechart.TrendCalculators.eMA(toArray(values), period));
	}

	public static IEnumerable__1<Double> mMA(IEnumerable__1<Double> values, int period)
	{
		return toStream(com.lorvotor.mobilechart.TrendCalculators.mMA(toArray(values), period));
	}

	public static IEnumerable__1<Double> wMA(IEnumerable__1<Double> values, int period)
	{
		return toStream(com.lorvotor.mobilechart.TrendCalculators.wMA(toArray(values), period));
	}

	public static IEnumerable__1<Double> cMA(IEnumerable__1<Double> values)
	{
		return toStream(com.lorvotor.mobilechart.TrendCalculators.cMA(toArray(values)));
	}

	public static IEnumerable__1<Double> movingSum(IEnumerable__1<Double> values, int period)
	{
		return toStream(com.lorvotor.mobilechart.TrendCalculators.movingSum(toArray(values), period));
	}

	/**
	 * The population standard deviation of the last period values (of fewer while the window
	 * fills), from the window's simple moving average; NaN values are left out.
	 */
	public static IEnumerable__1<Double> sTDEV(IEnumerable__1<Double> values, int period)
	{
		double[] y = toArray(values);
		double[] average = com.lorvotor.mobilechart.TrendCalculators.sMA(y, period);
		double[] result = new double[y.length];
		for (int i = 0; i < y.length; i++)
		{
			double sum = 0;
			int count = 0;
			for (int j = Math.max(0, i - period + 1); j <= i; j++)
			{
				if (!Double.isNaN(y[j]))
				{
					double difference = y[j] - average[i];
					sum += difference * difference;
					count++;
				}
			}
			result[i] = count == 0 ? Double.NaN : Math.sqrt(sum / count);
		}
		return toStream(result);
	}
}
